/*
 * Adapts the platform android.media.MediaPlayer to the browser MediaPlayer interface. Each
 * instance creates one platform player and forwards playback calls to it directly. Every
 * setDataSource first registers this object as all six platform callbacks. Each callback then
 * passes the event on to the listener stored in MediaPlayerBase, with this object as the source.
 * mPrepared is set by onPrepared and cleared by onError and release, and release also unregisters
 * the callbacks so no later event reaches the listeners.
 */
package com.uc.apollo.sdk.browser.impl;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;
import java.util.Objects;

public class MediaPlayerSystemImpl extends MediaPlayerBase implements android.media.MediaPlayer.OnBufferingUpdateListener,
                                                                      android.media.MediaPlayer.OnCompletionListener,
                                                                      android.media.MediaPlayer.OnErrorListener,
                                                                      android.media.MediaPlayer.OnPreparedListener,
                                                                      android.media.MediaPlayer.OnSeekCompleteListener,
                                                                      android.media.MediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = "ucmedia.MediaPlayerSystem";

    /**
     * Created once in the constructor and never replaced.
     */
    private android.media.MediaPlayer mImpl;

    /**
     * Backs prepared(). It is true from onPrepared until onError (only when an error listener is
     * set) or release clears it.
     */
    private boolean mPrepared;

    public MediaPlayerSystemImpl() {
        mImpl = new android.media.MediaPlayer();
    }

    /**
     * Called at the start of every setDataSource overload, so events raised during preparation
     * already reach this object.
     */
    private void beforeSetDataSource() {
        mImpl.setOnBufferingUpdateListener(this);
        mImpl.setOnCompletionListener(this);
        mImpl.setOnErrorListener(this);
        mImpl.setOnPreparedListener(this);
        mImpl.setOnSeekCompleteListener(this);
        mImpl.setOnVideoSizeChangedListener(this);
    }

    /**
     * Undoes beforeSetDataSource and resets the prepared flag.
     */
    private void onRelease() {
        mPrepared = false;
        mImpl.setOnBufferingUpdateListener(null);
        mImpl.setOnCompletionListener(null);
        mImpl.setOnErrorListener(null);
        mImpl.setOnPreparedListener(null);
        mImpl.setOnSeekCompleteListener(null);
        mImpl.setOnVideoSizeChangedListener(null);
    }

    /**
     * Releases the platform player only. onRelease is not called, so callbacks stay registered and
     * mPrepared keeps its value.
     */
    @Override
    public void destroy() {
        try {
            mImpl.release();
        } catch (Throwable t) {
        }
    }

    @Override
    public int getCurrentPosition() {
        return mImpl.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mImpl.getDuration();
    }

    @Override
    public com.uc.apollo.sdk.browser.MediaPlayer getImplement() {
        return this;
    }

    @Override
    public int getVideoHeight() {
        return mImpl.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mImpl.getVideoWidth();
    }

    @Override
    public boolean isPlaying() {
        return mImpl.isPlaying();
    }

    /**
     * Callbacks pass this adapter rather than the platform player mp, so listeners see the browser
     * MediaPlayer.
     */
    @Override public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
        if (mOnBufferingUpdateListener == null) {
            return;
        }
        mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
    }

    @Override public void onCompletion(android.media.MediaPlayer mp) {
        if (mOnCompletionListener == null) {
            return;
        }
        mOnCompletionListener.onCompletion(this);
    }

    /**
     * With no error listener it returns false without touching mPrepared. The platform player then
     * treats the error as unhandled and goes on to call onCompletion. The empty string fills the
     * listener's message argument.
     */
    @Override
    public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
        if (mOnErrorListener == null) {
            return false;
        }
        mPrepared = false;
        return mOnErrorListener.onError(this, what, extra, "");
    }

    @Override
    public void onPrepared(android.media.MediaPlayer mp) {
        // Set before the listener runs, so prepared() already returns true inside onPrepared.
        mPrepared = true;
        if (mp != null) {
            mp.getDuration();
            mp.getVideoWidth();
            mp.getVideoHeight();
        }
        if (mOnPreparedListener == null) {
            return;
        }
        mOnPreparedListener.onPrepared(this);
    }

    @Override
    public void onSeekComplete(android.media.MediaPlayer mp) {
        if (mOnSeekCompleteListener == null) {
            return;
        }
        mOnSeekCompleteListener.onSeekComplete(this);
    }

    @Override
    public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
        if (mOnVideoSizeChangedListener == null) {
            return;
        }
        mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
    }

    @Override
    public void pause() {
        mImpl.pause();
    }

    @Override
    public void prepareAsync() {
        mImpl.prepareAsync();
    }

    @Override
    public boolean prepared() {
        return mPrepared;
    }

    /**
     * Errors from the platform release are swallowed, and then the callbacks are unregistered. The
     * result is always false.
     */
    @Override
    public boolean release() {
        try {
            mImpl.release();
        } catch (Throwable t) {
        }
        onRelease();
        return false;
    }

    /**
     * Errors from the platform reset are swallowed, and mPrepared keeps its value.
     */
    @Override
    public void reset() {
        try {
            mImpl.reset();
        } catch (Throwable t) {
        }
    }

    /**
     * The value is passed unchanged to the platform seekTo, which takes milliseconds.
     */
    @Override
    public void seekTo(int sec) {
        mImpl.seekTo(sec);
    }

    /**
     * An IOException here is dropped without any error callback, unlike in the FileDescriptor
     * overload.
     */
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers,
                              String videoUri, String originalVideoUrl) {
        beforeSetDataSource();
        Objects.toString(uri);
        try {
            mImpl.setDataSource(context, uri, headers);
        } catch (IOException e) {
        }
    }

    @Override
    public void setSurface(Surface surface) {
        Objects.toString(surface);
        mImpl.setSurface(surface);
    }

    @Override
    public void setVolume(float left, float right) {
        mImpl.setVolume(left, right);
    }

    @Override
    public void start() {
        mImpl.start();
    }

    /**
     * An IOException becomes an onError call with MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO. A set
     * error listener hears of it, and mPrepared is cleared.
     */
    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) {
        beforeSetDataSource();
        try {
            mImpl.setDataSource(fd, offset, length);
        } catch (IOException e) {
            onError(mImpl, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /**
     * This overload lets an IOException reach the caller instead of reporting it.
     */
    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        beforeSetDataSource();
        Objects.toString(uri);
        mImpl.setDataSource(context, uri);
    }
}
