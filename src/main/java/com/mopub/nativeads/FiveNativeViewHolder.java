package com.mopub.nativeads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Data class for holding a {@link FiveNativeAd}'s views.
 */
public class FiveNativeViewHolder {
    /**
     * Standard MoPub views come from this static holder; only the video container is looked up
     * here.
     */
    private final StaticNativeViewHolder mpViewHolder;

    private final View mainView;

    private final ViewGroup videoViewContainer;

    protected FiveNativeViewHolder(StaticNativeViewHolder mpViewHolder,
                                   ViewGroup videoViewContainer) {
        this.mpViewHolder = mpViewHolder;
        // The main view is read once, at construction.
        this.mainView = mpViewHolder.mainView;
        this.videoViewContainer = videoViewContainer;
    }

    public static FiveNativeViewHolder fromViewBinder(View view,
                                                      FiveViewBinder viewBinder) {
        StaticNativeViewHolder mpViewHolder =
                StaticNativeViewHolder.fromViewBinder(view, viewBinder.getMpViewBinder());
        // Null when the layout has no view with this id, and the renderer then leaves out the Five
        // main view. The assignment throws if the view found is not a ViewGroup.
        ViewGroup videoViewContainer = view.findViewById(viewBinder.getVideoViewContainerId());

        return new FiveNativeViewHolder(mpViewHolder, videoViewContainer);
    }

    public View getMainView() {
        return mainView;
    }

    public TextView getTitleView() {
        return mpViewHolder.titleView;
    }

    public TextView getTextView() {
        return mpViewHolder.textView;
    }

    public TextView getCallToActionView() {
        return mpViewHolder.callToActionView;
    }

    public TextView getSponsoredTextView() {
        return mpViewHolder.sponsoredTextView;
    }

    public ViewGroup getVideoViewContainer() {
        return videoViewContainer;
    }

    public ImageView getIconImageView() {
        return mpViewHolder.iconImageView;
    }

    public ImageView getPrivacyInformationIconImageView() {
        return mpViewHolder.privacyInformationIconImageView;
    }
}
