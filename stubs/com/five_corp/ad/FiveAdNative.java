// Stand-in for the ad network's SDK, which is not to be had here (see README). No ad server is reached:
// serve() puts up the ad that a slot serves, and loadAdAsync answers from it on the main looper.
package com.five_corp.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FiveAdNative implements FiveAdInterface {

    public interface LoadImageCallback {
        void onImageLoad(Bitmap bitmap);
    }

    private record Ad(CreativeType type, String title, String descriptionText, String buttonText,
                      String advertiserName) {
    }

    private static final Map<String, Ad> servedAds = new HashMap<>();

    private final Context context;
    private final String slotId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FiveAdListener listener;
    private Ad ad;
    private View adMainView;

    public FiveAdNative(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
    }

    public static void serve(String slotId, CreativeType type, String title, String descriptionText,
                             String buttonText, String advertiserName) {
        servedAds.put(slotId, new Ad(type, title, descriptionText, buttonText, advertiserName));
    }

    public void setListener(FiveAdListener listener) {
        this.listener = listener;
    }

    public void loadAdAsync() {
        mainHandler.post(() -> {
            ad = servedAds.get(slotId);
            if (ad == null) {
                listener.onFiveAdError(this, FiveAdListener.ErrorCode.NO_FILL);
            } else {
                listener.onFiveAdLoad(this);
            }
        });
    }

    /**
     * Clicks on the clickable views reach the listener; the ad counts as shown once registered.
     */
    public void registerViews(View mainView, View informationIconView, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(clicked -> listener.onFiveAdClick(this));
        }
        mainHandler.post(() -> {
            if (ad.type() == CreativeType.MOVIE) {
                listener.onFiveAdStart(this);
            } else {
                listener.onFiveAdImpressionImage(this);
            }
        });
    }

    public String getAdTitle() {
        return ad.title();
    }

    public String getDescriptionText() {
        return ad.descriptionText();
    }

    public String getButtonText() {
        return ad.buttonText();
    }

    public String getAdvertiserName() {
        return ad.advertiserName();
    }

    public CreativeType getCreativeType() {
        return ad.type();
    }

    /**
     * A plain placeholder of one colour, the same view on every call.
     */
    public View getAdMainView() {
        if (adMainView == null) {
            adMainView = new View(context);
            adMainView.setBackgroundColor(Color.DKGRAY);
            adMainView.setMinimumHeight(180);
        }
        return adMainView;
    }

    public void loadIconImageAsync(LoadImageCallback callback) {
        postImage(callback, Color.BLUE);
    }

    public void loadInformationIconImageAsync(LoadImageCallback callback) {
        postImage(callback, Color.LTGRAY);
    }

    /**
     * The icons are solid 16 by 16 bitmaps made here, unlike the real SDK, which loads the ad's
     * own icon images.
     */
    private void postImage(LoadImageCallback callback, int color) {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        mainHandler.post(() -> callback.onImageLoad(bitmap));
    }
}
