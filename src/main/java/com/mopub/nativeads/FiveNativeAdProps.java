package com.mopub.nativeads;

import java.util.Map;

/**
 * The content of a Five native ad that a renderer or the app reads.
 */
public interface FiveNativeAdProps {

    String getTitle();

    String getText();

    String getCallToAction();

    String getSponsored();

    Object getExtra(String key);

    Map<String, Object> getExtras();
}
