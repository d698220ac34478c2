/*
 * Decorator around another ArFrameProcessor. While debug is set, detect, track, dispatchAction and
 * dispatchEvent first call ImagePreconnector.preconnectImageHost() and then forward their
 * arguments unchanged. getResults always forwards directly. debug starts false, so a newly built
 * wrapper passes every call through.
 */
package com.alrivik.feature.study.main;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import app.study.oss.ImagePreconnector;
import camera.frame.FrameCallback;
import com.alrivik.brivanix.cache.CacheItem;

public class DebugArFrameProcessor implements ArFrameProcessor {

    private final ArFrameProcessor delegate;

    /**
     * Defaults to false until setDebug is called.
     */
    private boolean debug;

    public DebugArFrameProcessor(ArFrameProcessor delegate) {
        this.delegate = delegate;
    }

    public ArFrameProcessor getDelegate() {
        return delegate;
    }

    /**
     * Returns this so it can be chained right after the constructor.
     */
    public DebugArFrameProcessor setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }


    @Override
    public void detect(@Nullable float[] matrix, boolean param, ValueCallback<CacheItem.BitmapCache> cb) {
        // The preconnect runs on the caller's thread before the delegate sees the frame.
        if (debug) {
            ImagePreconnector.preconnectImageHost();
        }
        delegate.detect(matrix, param, cb);
    }

    @Override
    public void track(@Nullable @org.jetbrains.annotations.Nullable float[] matrix, boolean param) {
        if (debug) {
            ImagePreconnector.preconnectImageHost();
        }
        delegate.track(matrix, param);
    }

    @Override
    public void dispatchAction(RegionRequest region, int actionId, FrameCallback cb) {
        if (debug) {
            ImagePreconnector.preconnectImageHost();
        }
        delegate.dispatchAction(region, actionId, cb);
    }

    @Override
    public void dispatchEvent(RegionRequest region, FrameCallback cb) {
        if (debug) {
            ImagePreconnector.preconnectImageHost();
        }
        delegate.dispatchEvent(region, cb);
    }

    /**
     * Forwards with no preconnect, whatever debug is set to.
     */
    @Override
    public MutableLiveData<CacheItem.BitmapCache> getResults() {
        return delegate.getResults();
    }
}
