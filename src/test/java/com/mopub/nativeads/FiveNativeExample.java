/*
 * Provides a runnable example and the shared helpers the adapter test imports. Heard records what
 * MoPub and the app are told. load builds the server answer naming FiveNativeCustomEvent with the
 * slot id and passes it through CustomEventNativeAdapter. show wraps the loaded ad in a NativeAd
 * with the renderer chosen by the registry, then creates, renders and prepares its view. Both load
 * and show idle the main looper before returning, so the stub's posted callbacks have already
 * landed. showOneAd runs serve, load, show and a click in that order and prints what the view
 * holds.
 */
package com.mopub.nativeads;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.five_corp.ad.CreativeType;
import com.five_corp.ad.FiveAdNative;
import com.mopub.network.AdResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: plays the host's part for one ad, as MoPub's SDK does once its server names
 * FiveNativeCustomEvent, and as an app does with FiveNativeAdRenderer. Run it with
 * mvn -q test -Dtest=FiveNativeExample
 */
@RunWith(RobolectricTestRunner.class)
public class FiveNativeExample {

    /**
     * What MoPub and the app hear.
     */
    static class Heard implements CustomEventNative.CustomEventNativeListener,
            NativeAd.MoPubNativeEventListener {
        /**
         * Kept in load order, so index 0 is the first ad loaded in a test.
         */
        final List<BaseNativeAd> loaded = new ArrayList<BaseNativeAd>();
        /**
         * Every failure is kept in order, which lets tests compare whole lists and spot duplicate
         * reports.
         */
        final List<NativeErrorCode> failed = new ArrayList<NativeErrorCode>();
        /**
         * Counted from NativeAd's app-facing events, not from the custom event's listener.
         */
        int impressions;
        int clicks;

        @Override
        public void onNativeAdLoaded(BaseNativeAd nativeAd) {
            loaded.add(nativeAd);
        }

        @Override
        public void onNativeAdFailed(NativeErrorCode errorCode) {
            failed.add(errorCode);
        }

        @Override
        public void onImpression(View view) {
            impressions++;
        }

        @Override
        public void onClick(View view) {
            clicks++;
        }
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the tasks posted to the main looper that are due now, such as the stub's load answers,
     * impressions and icon bitmaps. Until then the main looper holds them.
     */
    static void runMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * FIVE_SLOT_ID is the key the custom event is expected to read; the test with an empty map
     * expects a configuration error.
     */
    static Map<String, String> slotExtras(String slotId) {
        return Collections.singletonMap("FIVE_SLOT_ID", slotId);
    }

    /**
     * Loads the ad of a slot through MoPub's CustomEventNativeAdapter, from the answer that MoPub's
     * server would send.
     */
    static void load(String slotId, Heard heard) {
        // Only the base ad class name and the server extras are set, which is all this load path
        // uses from the response.
        AdResponse adResponse = new AdResponse.Builder()
                .setBaseAdClassName(FiveNativeCustomEvent.class.getName())
                .setServerExtras(slotExtras(slotId))
                .build();
        // The adapter creates the custom event from the class name in the response and hands it
        // the server extras. The result reaches heard as a load or a failure.
        new CustomEventNativeAdapter(heard)
                .loadNativeAd(context(), new HashMap<String, Object>(), adResponse);
        // The stub answers only on the main looper, so heard holds the outcome once this returns.
        runMainLooper();
    }

    static FiveViewBinder fullBinder() {
        // Binds every field the Five layout has. The video container id is set on FiveViewBinder,
        // outside MoPub's ViewBinder.
        return new FiveViewBinder.Builder(new ViewBinder.Builder(R.layout.five_native_ad)
                .titleId(R.id.title)
                .textId(R.id.text)
                .callToActionId(R.id.call_to_action)
                .sponsoredTextId(R.id.sponsored)
                .iconImageId(R.id.icon)
                .privacyInformationIconImageId(R.id.privacy_icon)
                .build())
                .setVideoViewContainerId(R.id.video_container)
                .build();
    }

    /**
     * Wraps the loaded ad with the renderer that MoPub's registry picks, then creates, renders and
     * prepares its view as the app does.
     */
    static View show(BaseNativeAd baseNativeAd, FiveViewBinder viewBinder, Heard heard) {
        // The only renderer registered is Five's, so the registry has nothing else to pick for
        // this ad.
        AdRendererRegistry registry = new AdRendererRegistry();
        registry.registerAdRenderer(new FiveNativeAdRenderer(viewBinder));
        // The impression and click tracker URL lists are empty, so NativeAd has no tracking URLs
        // to fire.
        NativeAd nativeAd = new NativeAd(context(), new ArrayList<String>(), new ArrayList<String>(),
                "example-ad-unit", baseNativeAd, registry.getRendererForAd(baseNativeAd));
        nativeAd.setMoPubNativeEventListener(heard);
        // Create, render, then prepare is the order an app follows: prepare works on a view that
        // already shows the ad.
        View adView = nativeAd.createAdView(context(), null);
        nativeAd.renderAdView(adView);
        nativeAd.prepare(adView);
        // Lets posted impression and icon callbacks arrive before the view is returned, which the
        // impression count and icon checks rely on.
        runMainLooper();
        return adView;
    }

    static String text(View adView, int id) {
        // Throws if the id is missing from the layout or is not a TextView.
        return ((TextView) adView.findViewById(id)).getText().toString();
    }

    static boolean imageSet(View adView, int id) {
        // Only a BitmapDrawable counts, so an empty view or another drawable type gives false.
        return ((ImageView) adView.findViewById(id)).getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void showOneAd() {
        FiveAdNative.serve("example-slot", CreativeType.IMAGE, "Fresh beans every week",
                "Roasted to order and sent to your door.", "Subscribe", "Corner Roasters");
        Heard heard = new Heard();
        load("example-slot", heard);
        // A failed load prints the error codes and ends the example instead of failing the test.
        if (heard.loaded.isEmpty()) {
            System.out.println("Load failed: " + heard.failed);
            return;
        }
        FiveNativeAd ad = (FiveNativeAd) heard.loaded.get(0);
        View adView = show(ad, fullBinder(), heard);
        adView.findViewById(R.id.call_to_action).performClick();
        // Runs anything the click posted before the counts are printed.
        runMainLooper();

        ViewGroup container = adView.findViewById(R.id.video_container);
        System.out.println("Title:          " + text(adView, R.id.title));
        System.out.println("Text:           " + text(adView, R.id.text));
        System.out.println("Call to action: " + text(adView, R.id.call_to_action));
        System.out.println("Sponsored:      " + text(adView, R.id.sponsored));
        System.out.println("Video ad:       " + ad.isVideoAd());
        System.out.println("Main view shown in its container: "
                + (container.getChildAt(0) == ad.getVideoView()));
        System.out.println("Icon set: " + imageSet(adView, R.id.icon)
                + ", privacy icon set: " + imageSet(adView, R.id.privacy_icon));
        System.out.println("The app heard " + heard.impressions + " impression(s) and "
                + heard.clicks + " click(s).");
    }
}
