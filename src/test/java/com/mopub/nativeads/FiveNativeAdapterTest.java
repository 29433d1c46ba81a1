/*
 * Robolectric tests drive the Five native adapter against the stub SDK. Each test first puts up an
 * ad for a slot with FiveAdNative.serve. It then loads that ad, either through MoPub's
 * CustomEventNativeAdapter (the load helper) or straight into a FiveNativeCustomEvent. Last, it
 * renders the ad and checks what the Heard recorder caught. The stub answers loads, icons and
 * impressions by posting to the main looper, so a test sees those results only after
 * runMainLooper, or after load or show, which idle the looper themselves. Several tests call the
 * custom event's FiveAdListener methods directly to fake SDK events at a chosen moment.
 */
package com.mopub.nativeads;

import static com.mopub.nativeads.FiveNativeExample.context;
import static com.mopub.nativeads.FiveNativeExample.fullBinder;
import static com.mopub.nativeads.FiveNativeExample.imageSet;
import static com.mopub.nativeads.FiveNativeExample.load;
import static com.mopub.nativeads.FiveNativeExample.runMainLooper;
import static com.mopub.nativeads.FiveNativeExample.show;
import static com.mopub.nativeads.FiveNativeExample.slotExtras;
import static com.mopub.nativeads.FiveNativeExample.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.five_corp.ad.CreativeType;
import com.five_corp.ad.FiveAdListener;
import com.five_corp.ad.FiveAdNative;
import com.mopub.common.logging.MoPubLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FiveNativeAdapterTest {

    /**
     * JUnit 4 makes a new test-class instance for each test method, so every test starts with
     * empty lists and zero counts. This one recorder serves both as the custom event's listener
     * and as the app's event listener.
     */
    private final FiveNativeExample.Heard heard = new FiveNativeExample.Heard();

    /**
     * A custom event loaded as CustomEventNativeAdapter loads it, but within the test's reach.
     */
    private FiveNativeCustomEvent loadDirectly(String slotId) {
        // The looper is not idled here, so the stub's posted load answer waits until the caller
        // runs the looper. Callbacks invoked before that count as coming before the load.
        FiveNativeCustomEvent customEvent = new FiveNativeCustomEvent();
        // A null slot id sends an empty server-extras map, so FIVE_SLOT_ID is absent. Local extras
        // are always empty.
        customEvent.loadNativeAd(context(), heard, new HashMap<String, Object>(),
                slotId == null ? new HashMap<String, String>() : slotExtras(slotId));
        return customEvent;
    }

    @Test
    public void loadsRendersAndReportsImpressionAndClick() {
        FiveAdNative.serve("slot-image", CreativeType.IMAGE, "Title", "Text", "Open", "Maker");
        load("slot-image", heard);
        FiveNativeAd ad = (FiveNativeAd) heard.loaded.get(0);
        View adView = show(ad, fullBinder(), heard);

        assertEquals("Title", text(adView, R.id.title));
        assertEquals("Text", text(adView, R.id.text));
        assertEquals("Open", text(adView, R.id.call_to_action));
        // The sponsored field is expected to be the advertiser name after a prefix, so "Maker"
        // shows as "Sponsored by Maker".
        assertEquals("Sponsored by Maker", text(adView, R.id.sponsored));
        // The ad's main view is expected as the container's first child, proving the renderer
        // placed it there.
        assertSame(ad.getVideoView(), ((ViewGroup) adView.findViewById(R.id.video_container)).getChildAt(0));
        // Both icons count as set only once the stub's posted bitmaps have arrived; show idles the
        // looper so they have.
        assertTrue(imageSet(adView, R.id.icon) && imageSet(adView, R.id.privacy_icon));
        assertEquals(View.VISIBLE, adView.getVisibility());
        // An IMAGE creative is expected to report false; the MOVIE test below expects true.
        assertFalse(ad.isVideoAd());
        // Exactly one impression is expected, which catches an impression reported twice on the
        // way from SDK to app.
        assertEquals(1, heard.impressions);

        // The stub's click listener on each registered clickable view should surface here as one
        // app click.
        adView.findViewById(R.id.call_to_action).performClick();
        assertEquals(1, heard.clicks);

        // A recycled view shows only the next ad's main view; an ad shown again moves its own.
        FiveAdNative.serve("slot-next", CreativeType.IMAGE, "Next", "Text", "Open", "Maker");
        load("slot-next", heard);
        FiveNativeAd next = (FiveNativeAd) heard.loaded.get(1);
        FiveNativeAdRenderer renderer = new FiveNativeAdRenderer(fullBinder());
        // Re-rendering the first ad's view with the next ad must replace the container's child,
        // not add a second one.
        renderer.renderAdView(adView, next);
        ViewGroup container = adView.findViewById(R.id.video_container);
        assertEquals(1, container.getChildCount());
        assertSame(next.getVideoView(), container.getChildAt(0));
        // A view can have only one parent in Android, so rendering the next ad into a fresh view
        // must move its main view out of the first container.
        View secondView = renderer.createAdView(context(), null);
        renderer.renderAdView(secondView, next);
        assertSame(secondView.findViewById(R.id.video_container), next.getVideoView().getParent());
    }

    @Test
    public void missingSlotIdFailsAtOnceAndRequestsNothing() {
        // No looper run is needed: a missing slot id is expected to fail synchronously.
        loadDirectly(null);
        assertEquals(Arrays.asList(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR), heard.failed);

        // Idling afterwards would deliver any posted load. The counts below show none was made.
        runMainLooper();
        assertEquals(1, heard.failed.size());
        assertTrue(heard.loaded.isEmpty());
    }

    @Test
    public void errorsBeforeLoadReachMoPubAsNativeErrorCodes() {
        // The stub answers NO_FILL for a slot nothing was served to, which should reach MoPub as
        // NETWORK_NO_FILL.
        load("slot-without-ad", heard);
        assertEquals(Arrays.asList(NativeErrorCode.NETWORK_NO_FILL), heard.failed);

        heard.failed.clear();
        FiveAdListener.ErrorCode[] codes = {FiveAdListener.ErrorCode.NO_CACHED_AD,
                FiveAdListener.ErrorCode.CONTENT_UNAVAILABLE, FiveAdListener.ErrorCode.BAD_SLOT_ID,
                FiveAdListener.ErrorCode.PLAYER_ERROR, FiveAdListener.ErrorCode.NETWORK_ERROR};
        // Each iteration makes a fresh custom event whose load is never answered. Each error
        // therefore arrives before load, and one code is expected per error, in array order.
        for (FiveAdListener.ErrorCode code : codes) {
            loadDirectly("slot-without-ad").onFiveAdError(null, code);
        }
        // The expected mapping, pair by pair: NO_CACHED_AD to EMPTY_AD_RESPONSE,
        // CONTENT_UNAVAILABLE to NETWORK_INVALID_STATE, BAD_SLOT_ID to
        // NATIVE_ADAPTER_CONFIGURATION_ERROR, PLAYER_ERROR to NATIVE_RENDERER_CONFIGURATION_ERROR,
        // NETWORK_ERROR to CONNECTION_ERROR.
        assertEquals(Arrays.asList(NativeErrorCode.EMPTY_AD_RESPONSE,
                NativeErrorCode.NETWORK_INVALID_STATE,
                NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR,
                NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR,
                NativeErrorCode.CONNECTION_ERROR), heard.failed);
    }

    @Test
    public void errorAfterLoadIsOnlyLogged() {
        FiveAdNative.serve("slot-loaded", CreativeType.IMAGE, "Title", "Text", "Open", "Maker");
        FiveNativeCustomEvent customEvent = loadDirectly("slot-loaded");
        // Idling delivers onFiveAdLoad, so the ad is loaded before the error below.
        runMainLooper();

        // Before load, PLAYER_ERROR would be reported as NATIVE_RENDERER_CONFIGURATION_ERROR;
        // after load, no failure may reach MoPub.
        customEvent.onFiveAdError(null, FiveAdListener.ErrorCode.PLAYER_ERROR);
        assertEquals(1, heard.loaded.size());
        assertTrue(heard.failed.isEmpty());
    }

    @Test
    public void videoStartAndImageImpressionGiveOneImpression() {
        FiveAdNative.serve("slot-movie", CreativeType.MOVIE, "Title", "Text", "Play", "Maker");
        FiveNativeCustomEvent customEvent = loadDirectly("slot-movie");
        runMainLooper();
        FiveNativeAd ad = (FiveNativeAd) heard.loaded.get(0);
        // A one-element array gives the anonymous listener a counter it can change while the local
        // stays final.
        final int[] impressions = {0};
        ad.setNativeEventListener(new BaseNativeAd.NativeEventListener() {
            @Override
            public void onAdImpressed() {
                impressions[0]++;
            }

            @Override
            public void onAdClicked() {
            }
        });
        FiveNativeAdRenderer renderer = new FiveNativeAdRenderer(fullBinder());
        renderer.renderAdView(renderer.createAdView(context(), null), ad);
        // Runs any impression callback that rendering caused the stub to post.
        runMainLooper();
        // Fires the image impression as well. The assertion below expects the two signals together
        // to give a single impression.
        customEvent.onFiveAdImpressionImage(null);

        assertEquals(1, impressions[0]);
        assertTrue(ad.isVideoAd());
    }

    @Test
    public void layoutWithoutCtaContainerOrIconsStillRendersAndTakesClicks() {
        FiveAdNative.serve("slot-plain", CreativeType.IMAGE, "Title", "Text", "Open", "Maker");
        load("slot-plain", heard);
        FiveNativeAd ad = (FiveNativeAd) heard.loaded.get(0);
        // Binds only title and text, with no call-to-action, icon or video container ids.
        FiveViewBinder plainBinder = new FiveViewBinder.Builder(
                new ViewBinder.Builder(R.layout.five_native_ad)
                        .titleId(R.id.title)
                        .textId(R.id.text)
                        .build())
                .build();
        View adView = show(ad, plainBinder, heard);

        assertEquals("Title", text(adView, R.id.title));
        assertEquals("Text", text(adView, R.id.text));
        // The layout still holds a call-to-action view, but with no id bound it is expected to
        // stay empty.
        assertEquals("", text(adView, R.id.call_to_action));
        // Without a container id the main view is expected to be attached nowhere.
        assertNull(ad.getVideoView().getParent());
        assertFalse(imageSet(adView, R.id.icon));

        // With no call-to-action bound, a click on the root ad view is still expected to be
        // reported.
        adView.performClick();
        assertEquals(1, heard.clicks);
    }

    @Test
    public void playbackEventsAreLoggedWithTheSlotId() {
        final List<String> logged = new ArrayList<String>();
        // The logger joins the identifier and message with a space, so each entry reads "slot-id
        // message".
        MoPubLog.addLogger((className, methodName, identifier, message) ->
                logged.add(identifier + " " + message), MoPubLog.LogLevel.DEBUG);
        FiveNativeCustomEvent customEvent = loadDirectly("slot-events");
        // Drops the lines logged during the load, leaving only the playback events.
        logged.clear();

        customEvent.onFiveAdViewThrough(null);
        customEvent.onFiveAdReplay(null);
        customEvent.onFiveAdClose(null);
        customEvent.onFiveAdPause(null);
        customEvent.onFiveAdResume(null);
        customEvent.onFiveAdRecover(null);
        customEvent.onFiveAdStall(null);
        List<String> expected = new ArrayList<String>();
        for (String event : Arrays.asList("view through", "replay", "close", "pause", "resume",
                "recover", "stall")) {
            // The slot id is expected as the log identifier, followed by a fixed prefix and the
            // event name, e.g. "slot-events Adapter FiveNativeCustomEvent Log - view through".
            expected.add("slot-events Adapter FiveNativeCustomEvent Log - " + event);
        }
        assertEquals(expected, logged);
    }
}
