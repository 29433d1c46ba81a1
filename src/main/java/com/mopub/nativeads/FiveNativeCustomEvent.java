/*
 * Loads a Five native ad for a MoPub slot and turns Five's listener callbacks into MoPub events.
 * loadNativeAd reads FIVE_SLOT_ID from the server extras and fails at once with a configuration
 * error when the key is absent. Otherwise it creates the FiveAdNative, registers itself as
 * listener and starts an async load. onFiveAdLoad wraps the ad, passes it to MoPub and keeps the
 * notifier later used for clicks and a single impression. Errors before load become MoPub
 * failures, and errors after load are only logged.
 */
package com.mopub.nativeads;

import android.content.Context;

import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdListener;
import com.five_corp.ad.FiveAdNative;
import com.mopub.common.logging.MoPubLog;

import java.util.Map;

public class FiveNativeCustomEvent extends CustomEventNative implements FiveAdListener {

    private static final String ADAPTER_NAME = "FiveNativeCustomEvent";

    private FiveAdNative fiveAd;
    private CustomEventNative.CustomEventNativeListener nativeListener;
    private FiveNativeAd.AdEventNotifier adEventNotifier;
    private String slotId;

    /**
     * Separates load errors, which fail the MoPub request, from later errors, which are only
     * logged as show failures.
     */
    private boolean isLoaded = false;
    /**
     * Keeps impressions to one per instance, although two different callbacks can report one.
     */
    private boolean isImpressed = false;

    @Override
    protected void loadNativeAd(final Context context,
                                final CustomEventNative.CustomEventNativeListener nativeListener,
                                final Map<String, Object> localExtras,
                                final Map<String, String> serverExtras) {
        // Only a missing key, which yields null, fails here; any present value is used as the slot
        // id.
        slotId = serverExtras.get("FIVE_SLOT_ID");

        if (slotId == null) {
            final NativeErrorCode errorCode = NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR;
            nativeListener.onNativeAdFailed(errorCode);

            MoPubLog.log(MoPubLog.AdapterLogEvent.LOAD_FAILED, ADAPTER_NAME, errorCode);
            MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME,
                    "server extras should contain FIVE_SLOT_ID");

            return;
        }

        fiveAd = new FiveAdNative(context, slotId);
        // The listener is stored only past the slot check, so the early failure above reports
        // through the parameter directly.
        this.nativeListener = nativeListener;
        // The listener is set before the load starts so that the load's callbacks reach this
        // object.
        fiveAd.setListener(this);
        fiveAd.loadAdAsync();
        MoPubLog.log(slotId, MoPubLog.AdapterLogEvent.LOAD_ATTEMPTED, ADAPTER_NAME);
    }

    /**
     * Called from both onFiveAdStart and onFiveAdImpressionImage; only the first call reports. It
     * needs adEventNotifier from onFiveAdLoad.
     */
    private void logImpression() {
        if (!isImpressed) {
            isImpressed = true;
            adEventNotifier.notifyAdImpressed();
        }
    }

    /**
     * Several Five codes share one MoPub code; for example, NO_CACHED_AD and SUPPRESSED both give
     * EMPTY_AD_RESPONSE, and any code not listed gives UNSPECIFIED.
     */
    private static NativeErrorCode toNativeErrorCode(FiveAdListener.ErrorCode code) {
        switch (code) {
            case NO_CACHED_AD:
            case SUPPRESSED:
                return NativeErrorCode.EMPTY_AD_RESPONSE;
            case NO_FILL:
                return NativeErrorCode.NETWORK_NO_FILL;
            case CONTENT_UNAVAILABLE:
            case STORAGE_ERROR:
            case INVALID_STATE:
            case INTERNAL_ERROR:
                return NativeErrorCode.NETWORK_INVALID_STATE;
            case BAD_APP_ID:
            case BAD_SLOT_ID:
            case UNSUPPORTED_OS_VERSION:
                return NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR;
            case PLAYER_ERROR:
                return NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR;
            case NETWORK_ERROR:
                return NativeErrorCode.CONNECTION_ERROR;
            default:
                return NativeErrorCode.UNSPECIFIED;
        }
    }

    @Override
    public void onFiveAdLoad(FiveAdInterface ad) {
        MoPubLog.log(slotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME,
                "load");

        MoPubLog.log(slotId, MoPubLog.AdapterLogEvent.LOAD_SUCCESS, ADAPTER_NAME);
        // Set before MoPub is told, so any error from here on is treated as a show failure.
        isLoaded = true;
        // The wrapper uses the FiveAdNative created at load, not the ad argument.
        FiveNativeAd fiveNativeAd = new FiveNativeAd(fiveAd);
        // Stored before onNativeAdLoaded so that click and impression callbacks find a notifier.
        adEventNotifier = fiveNativeAd.getEventNotifier();
        nativeListener.onNativeAdLoaded(fiveNativeAd);
    }

    @Override
    public void onFiveAdViewThrough(FiveAdInterface ad) {
        MoPubLog.log(slotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME,
                "view through");
    }

    @Override
    public void onFiveAdError(FiveAdInterface ad, FiveAdListener.ErrorCode code) {
        MoPubLog.log(slotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME,
                "error [code: " + code.toInt() + ", name: " + code.name() + "]");

        // Example: NO_FILL before load logs LOAD_FAILED and reports NETWORK_NO_FILL; the same code
        // after load only logs SHOW_FAILED.
        if (isLoaded) {
            MoPubLog.log(slotId, MoPubLog.AdapterLogEvent.SHOW_FAILED, ADAPTER_NAME);
        } else {
            MoPubLog.log(slotId, MoPubLog.AdapterLogEvent.LOAD_FAILED, ADAPTER_NAME);
            nativeListener.onNativeAdFailed(toNativeErrorCode(code));
        }
    }

    @Override
    public void onFiveAdStart(FiveAdInterface ad) {
        MoPubLog.log(slotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME,
                "start");

        // Whichever of start or image impression arrives first reports the impression; the other
        // then does nothing.
        logImpression();
    }

    @Override
    public void onFiveAdReplay(FiveAdInterface ad) {
        MoPubLog.log(slotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME,
                "replay");
    }

    @Override
    public void onFiveAdImpressionImage(FiveAdInterface ad) {
        MoPubLog.log(slotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME,
                "impression image");

        logImpression();
    }

    @Override
    public void onFiveAdClose(FiveAdInterface ad) {
        MoPubLog.log(slotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME,
                "close");
    }

    @Override
    public void onFiveAdClick(FiveAdInterface ad) {
        MoPubLog.log(slotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME,
                "click");
        // Unlike impressions, clicks are not deduplicated, so each Five click is logged and
        // reported again.
        MoPubLog.log(slotId, MoPubLog.AdapterLogEvent.CLICKED, ADAPTER_NAME);

        // Relies on onFiveAdLoad having set adEventNotifier.
        adEventNotifier.notifyAdClicked();
    }

    @Override
    public void onFiveAdPause(FiveAdInterface ad) {
        MoPubLog.log(slotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME,
                "pause");
    }

    @Override
    public void onFiveAdResume(FiveAdInterface ad) {
        MoPubLog.log(slotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME,
                "resume");
    }

    @Override
    public void onFiveAdRecover(FiveAdInterface ad) {
        MoPubLog.log(slotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME,
                "recover");
    }

    @Override
    public void onFiveAdStall(FiveAdInterface ad) {
        MoPubLog.log(slotId, MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME,
                "stall");
    }
}
