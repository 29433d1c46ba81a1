/*
 * Pairs a MoPub ViewBinder with the id of the container that receives Five's main view, and is
 * built through its Builder. The layout id is copied from the inner binder at construction so the
 * renderer can inflate the layout directly.
 */
package com.mopub.nativeads;

import java.util.Map;

public class FiveViewBinder {

    private final ViewBinder mpViewBinder;

    /**
     * Package-private so the renderer reads it directly; it is a copy of the inner binder's
     * layoutId.
     */
    final int layoutId;

    private final int videoViewContainerId;

    protected FiveViewBinder(Builder builder) {
        this.layoutId = builder.mpViewBinder.layoutId;
        this.mpViewBinder = builder.mpViewBinder;
        this.videoViewContainerId = builder.videoViewContainerId;
    }

    public ViewBinder getMpViewBinder() {
        return mpViewBinder;
    }

    public int getVideoViewContainerId() {
        return videoViewContainerId;
    }

    public Map<String, Integer> getExtras() {
        return mpViewBinder.extras;
    }

    public static class Builder {

        final ViewBinder mpViewBinder;

        /**
         * Stays 0 when setVideoViewContainerId is never called.
         */
        private int videoViewContainerId;

        /**
         * Constructs a builder around the given MoPub {@link ViewBinder}.
         *
         * @param mpViewBinder {@link ViewBinder} to be attached.
         */
        public Builder(ViewBinder mpViewBinder) {
            this.mpViewBinder = mpViewBinder;
        }

        /**
         * Returns the same builder so calls can be chained before build.
         */
        public Builder setVideoViewContainerId(int videoViewContainerId) {
            this.videoViewContainerId = videoViewContainerId;
            return this;
        }

        public FiveViewBinder build() {
            return new FiveViewBinder(this);
        }
    }
}
