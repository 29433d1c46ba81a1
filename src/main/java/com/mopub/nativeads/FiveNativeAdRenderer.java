/*
 * Renders a FiveNativeAd into a layout described by a FiveViewBinder. createAdView inflates the
 * layout without attaching it. renderAdView finds or builds the view holder for that view and
 * fills the text fields through NativeRendererHelper. It then moves Five's main view into its
 * container, starts the icon loads and registers the clickable views with Five. The holder cache
 * has weak keys, so a recycled view reuses its holder and the holder can be collected with its
 * view.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.common.util.Views;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class FiveNativeAdRenderer implements MoPubAdRenderer<FiveNativeAd> {

    private final FiveViewBinder viewBinder;
    private final WeakHashMap<View, FiveNativeViewHolder> viewHolderCache;

    public FiveNativeAdRenderer(FiveViewBinder viewBinder) {
        this.viewBinder = viewBinder;
        viewHolderCache = new WeakHashMap<View, FiveNativeViewHolder>();
    }

    /**
     * The holder is built once per view, so findViewById lookups run only the first time a given
     * view is rendered.
     */
    private FiveNativeViewHolder getViewHolder(View view) {
        FiveNativeViewHolder nativeViewHolder = viewHolderCache.get(view);
        if (nativeViewHolder == null) {
            nativeViewHolder = FiveNativeViewHolder.fromViewBinder(view, viewBinder);
            viewHolderCache.put(view, nativeViewHolder);
        }
        return nativeViewHolder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        // With attachToRoot false, the parent only supplies layout params and the caller attaches
        // the returned view.
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view, FiveNativeAd fiveNativeAd) {
        FiveNativeViewHolder viewHolder = getViewHolder(view);
        renderAdViewHolder(viewHolder, fiveNativeAd);
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        // Only FiveNativeAd instances are accepted, matching the type that renderAdView expects.
        return nativeAd instanceof FiveNativeAd;
    }

    private void renderAdViewHolder(FiveNativeViewHolder viewHolder,
                                    FiveNativeAd fiveNativeAd) {
        // List of views to register for interaction.
        final List<View> viewsToRegister = new ArrayList<View>();

        // Set main view clickable.
        final View mainView = viewHolder.getMainView();
        // The main view is always registered, and the CTA is added only when the layout has one,
        // so the list holds one or two views.
        mainView.setClickable(true);
        viewsToRegister.add(mainView);

        // Title
        NativeRendererHelper.addTextView(viewHolder.getTitleView(),
                fiveNativeAd.getTitle());

        // Text
        NativeRendererHelper.addTextView(viewHolder.getTextView(),
                fiveNativeAd.getText());

        // CTA button
        final TextView callToActionView = viewHolder.getCallToActionView();
        // A layout without a CTA view skips both the button setup and its registration.
        if (callToActionView != null) {
            // Handle a click on the CTA button.
            NativeRendererHelper.addCtaButton(callToActionView,
                    mainView, fiveNativeAd.getCallToAction());
            viewsToRegister.add(callToActionView);
        }


        // Sponsored
        NativeRendererHelper.addSponsoredView(fiveNativeAd.getSponsored(),
                viewHolder.getSponsoredTextView());

        // Ad main view
        final ViewGroup videoViewContainer = viewHolder.getVideoViewContainer();
        if (videoViewContainer != null) {
            // A recycled container drops the last ad's main view. Android throws if a child that
            // already has a parent is added again, so the Five main view leaves its old container.
            final View videoView = fiveNativeAd.getVideoView();
            videoViewContainer.removeAllViews();
            Views.removeFromParent(videoView);
            videoViewContainer.addView(videoView);
        }

        // Ad icon
        final ImageView iconImageView = viewHolder.getIconImageView();
        // A null icon view skips the async load, so no callback is left holding a view.
        if (iconImageView != null) {
            fiveNativeAd.loadIconImageAsync(iconImageView);
        }

        // Privacy information icon
        final ImageView privacyInformationIconImageView =
                viewHolder.getPrivacyInformationIconImageView();
        // A null view is skipped here but is still passed to registerViewForInteraction below as
        // null.
        if (privacyInformationIconImageView != null) {
            fiveNativeAd.loadInformationIconImageAsync(privacyInformationIconImageView);
        }

        // Matches the binder's extra view ids against the ad's extras map, which FiveNativeAd
        // creates empty.
        NativeRendererHelper.updateExtras(viewHolder.getMainView(),
                viewBinder.getExtras(),
                fiveNativeAd.getExtras());

        // Registration runs after the text is filled and the Five main view is placed in its
        // container.
        fiveNativeAd.registerViewForInteraction(mainView,
                privacyInformationIconImageView, viewsToRegister);

        // Show the ad view
        mainView.setVisibility(View.VISIBLE);
    }

}
