/*
 * Wraps a loaded FiveAdNative as a MoPub BaseNativeAd. The text getters read straight from the
 * Five object, while the main view and the two image loaders hand Five's view and bitmaps to the
 * renderer. View registration is passed on to Five. The prepare, clear and destroy hooks do
 * nothing here. AdEventNotifier lets the custom event, which holds only the notifier, trigger this
 * ad's click and impression notifications.
 */
package com.mopub.nativeads;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.five_corp.ad.CreativeType;
import com.five_corp.ad.FiveAdNative;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FiveNativeAd extends BaseNativeAd implements FiveNativeAdProps {

    private final FiveAdNative fiveAd;
    /**
     * Starts empty and nothing in this class fills it, so getExtra returns null for every key
     * unless a caller adds entries to the map that getExtras returns.
     */
    private final Map<String, Object> extras;

    public FiveNativeAd(FiveAdNative fiveAd) {
        this.fiveAd = fiveAd;
        this.extras = new HashMap<String, Object>();
    }

    @Override
    public void prepare(View view) {

    }

    @Override
    public void clear(View view) {

    }

    @Override
    public void destroy() {

    }

    /**
     * Each call builds a new notifier bound to this ad; the custom event keeps the one it gets at
     * load time.
     */
    public AdEventNotifier getEventNotifier() {
        return new AdEventNotifier(this);
    }

    /**
     * The privacy icon view may be null when the layout lacks one; it is passed to Five as given,
     * along with the list of clickable views.
     */
    public void registerViewForInteraction(View mainView, View privacyInformationIconView,
                                           List<View> clickableViews) {
        fiveAd.registerViews(mainView, privacyInformationIconView, clickableViews);
    }

    @Override
    public String getTitle() {
        return fiveAd.getAdTitle();
    }

    @Override
    public String getText() {
        return fiveAd.getDescriptionText();
    }

    @Override
    public String getCallToAction() {
        return fiveAd.getButtonText();
    }

    @Override
    public String getSponsored() {
        return fiveAd.getAdvertiserName();
    }

    public boolean isVideoAd() {
        // Only the MOVIE creative type counts as video; every other type returns false.
        return fiveAd.getCreativeType() == CreativeType.MOVIE;
    }

    public View getVideoView() {
        // Returns Five's own main view whatever the creative type; the renderer moves this view
        // into its container.
        return fiveAd.getAdMainView();
    }

    public void loadIconImageAsync(final ImageView imageView) {
        // The callback holds the ImageView and sets whatever bitmap Five passes, whenever Five
        // calls back.
        fiveAd.loadIconImageAsync(new FiveAdNative.LoadImageCallback() {
            @Override
            public void onImageLoad(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    public void loadInformationIconImageAsync(final ImageView imageView) {
        fiveAd.loadInformationIconImageAsync(new FiveAdNative.LoadImageCallback() {
            @Override
            public void onImageLoad(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public Object getExtra(String key) {
        return extras.get(key);
    }

    @Override
    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * Gives the custom event a handle for reporting clicks and impressions on this ad without
     * keeping the ad itself.
     */
    public static class AdEventNotifier {

        private final FiveNativeAd adAdapter;

        public AdEventNotifier(FiveNativeAd adAdapter) {
            this.adAdapter = adAdapter;
        }

        public void notifyAdClicked() {
            adAdapter.notifyAdClicked();
        }

        public void notifyAdImpressed() {
            adAdapter.notifyAdImpressed();
        }

    }
}
