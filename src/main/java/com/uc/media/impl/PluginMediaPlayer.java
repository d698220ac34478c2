/*
 * Adapts an external player object to the BasicMediaPlayer contract by reflection. Every command
 * is routed through the plugin's execute(String, int, int, Object) method, which the constructor
 * finds and requires. The constructor also registers a MediaPlayerPluginImpl$1 as the plugin's
 * listener. Base-class fields such as mState, mSurface, mSurfaceRequired and mCurrentPosition
 * decide when commands are forwarded, so overrides call super before or after the plugin call in
 * the order shown.
 */
package com.uc.media.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;

import com.uc.media.LogHelper;
import com.uc.media.MediaPlayer;
import com.uc.media.MediaSource;
import com.uc.media.util.MediaLog;
import com.uc.media.util.ReflectUtil2;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * 视频播放器：反射调用方式
 */
public final class PluginMediaPlayer extends BasicMediaPlayer {
    /**
     * Resolved once in the constructor and never null afterwards; every forwarded command goes
     * through it.
     */
    public final Method executeMethod;
    public final Object player;
    public Object tag;

    public PluginMediaPlayer(int id, boolean flag, Object player) {
        super(id, flag);
        MediaPlayerPluginImpl$1 mediaPlayerPluginImpl$1 = new MediaPlayerPluginImpl$1(this);
        // Only checked when assertions are enabled: the object must be an external plugin, not one
        // of this library's own MediaPlayer instances.
        assert !(player instanceof MediaPlayer);
        if (player.getClass().getName().equals("com.uc.media.plugins.apollo.MediaPlayerFactoryImpl")) {
            // mType is 5 only when the class name exactly matches the factory implementation name;
            // any other plugin class gets 7.
            mType = 5;
        } else {
            mType = 7;
        }
        this.player = player;
        executeMethod = ReflectUtil2.findMethod(player.getClass(), "execute", String.class, Integer.TYPE, Integer.TYPE, Object.class);
        if (executeMethod == null) {
            // Fails fast at construction instead of on the first command.
            throw new RuntimeException(player + " must implement Object execute(String cmdID, int arg1, int arg2, Object obj)");
        }
        ReflectUtil2.invokeMethod(Void.class, player, ReflectUtil2.findMethod(player.getClass(), "setListener", Object.class), mediaPlayerPluginImpl$1);
    }

    @Override
    public final void prepareAsync() {
        super.prepareAsync();
        ReflectUtil2.invokeMethod(Object.class, player, executeMethod, "release", 0, 0, null);
    }

    @Override
    public final boolean isPlaying() {
        return (Boolean) ReflectUtil2.invokeMethod(Boolean.TYPE, player, executeMethod, "needSurface", 0, 0, null);
    }

    @Override
    public final void pause() {
        ReflectUtil2.invokeMethod(Object.class, player, executeMethod, "pause", 0, 0, null);
        super.pause();
    }

    @Override
    public final void stop() {
        super.stop();
        ReflectUtil2.invokeMethod(Object.class, player, executeMethod, "prepareAsync", 0, 0, null);
    }

    @Override
    public final int getPlayerKind() {
        Object invokeMethod = ReflectUtil2.invokeMethod(Object.class, player, executeMethod, "getCurrentPosition", 0, 0, null);
        if (invokeMethod instanceof Integer) {
            return ((Integer) invokeMethod).intValue();
        }
        if (invokeMethod instanceof Long) {
            return ((Long) invokeMethod).intValue();
        }
        return 0;
    }

    @Override
    public final void setSurface(Surface surface) {
        // Acts only when mSurfaceRequired is false and the surface really changes. While mState is
        // 5, the plugin is paused before the swap and started again once a non-null surface is
        // attached.
        if (!mSurfaceRequired && !isSameSurface(mSurface, surface)) {
            super.setSurface(surface);
            if (mSurface != null && mState == 5) {
                ReflectUtil2.invokeMethod(Object.class, player, executeMethod, "pause", 0, 0, null);
                onPrepared((MediaPlayer) this);
            }
            ReflectUtil2.invokeMethod(Object.class, player, executeMethod, "setSurface", 0, 0, surface);
            mSurface = surface;
            if (surface != null && mState == 5) {
                onPaused(this);
                ReflectUtil2.invokeMethod(Object.class, player, executeMethod, "start", 0, 0, null);
            }
        }
    }

    @Override
    public final void start() {
        // The base-class gate start5() decides first. The plugin is started only when
        // mSurfaceRequired is set or a surface is attached; otherwise the start happens in
        // setSurface once a surface arrives in state 5.
        if (!start5()) {
            return;
        }
        if (player != null) {
            if (mSurfaceRequired || mSurface != null) {
                ReflectUtil2.invokeMethod(Object.class, player, executeMethod, "start", 0, 0, null);
            }
        }
    }

    @Override
    public final void setVolume(float leftVolume, float rightVolume) {
        // Both channel volumes travel together as a Float[] in the object slot, since execute's
        // int slots take no floats.
        ReflectUtil2.invokeMethod(Object.class, player, executeMethod, "setVolume", 0, 0, new Float[]{Float.valueOf(leftVolume), Float.valueOf(rightVolume)});
    }

    @Override
    public final void seekTo(long position) {
        // Seeks closer than 500 to mCurrentPosition are skipped. Example: at 10000, a target of
        // 10300 (difference 300) is ignored, while 11000 (difference 1000) is forwarded. The
        // target is narrowed to int, so values above Integer.MAX_VALUE wrap.
        if (Math.abs(position - mCurrentPosition) >= 500L) {
            LogHelper.appendAndLog(new StringBuilder("seekTo ").append(position).append("/").append(mCurrentPosition).append("/"), mSelectedTrack, "MediaPlayerBasic");
            ReflectUtil2.invokeMethod(Object.class, player, executeMethod, "seekTo", Integer.valueOf((int) position), 0, null);
            return;
        }
        MediaLog.writeLog("MediaPlayerBasic", 5, "seekTo was ignored - want/current " + position + "/" + mCurrentPosition);
        // new Handler() binds to the calling thread's Looper, so this path needs a thread that has
        // one; a SeekRetryRunnable for this player is posted there.
        new Handler().post(new SeekRetryRunnable(this));
    }

    @Override
    public final void setDataSource(Context context, MediaSource source) throws IOException {
        MediaLog.info("MediaPlayerBasic", "setDataSource - " + source);
        Uri uri = source.uri;
        // A URI source sends the context, URI and headers (null when absent); otherwise
        // fileDescriptor must be set and is sent with its offset and length.
        if (uri != null) {
            if (source.headers != null) {
                ReflectUtil2.invokeMethod(Object.class, player, executeMethod, "setDataSource", 0, 0, new Object[]{context, source.uri, source.headers});
            } else {
                ReflectUtil2.invokeMethod(Object.class, player, executeMethod, "setDataSource", 0, 0, new Object[]{context, source.uri, null});
            }
        } else {
            ReflectUtil2.invokeMethod(Object.class, player, executeMethod, "setDataSource", 0, 0, new Object[]{source.fileDescriptor.getFileDescriptor(), Long.valueOf(source.fileOffset), Long.valueOf(source.fileLength)});
        }
        super.setDataSource(context, source);
    }

    @Override
    public final Object invoke(String cmd, Serializable obj) {
        // Generic passthrough: arg1 and arg2 are always 0, and the result comes back unconverted.
        return ReflectUtil2.invokeMethod(Object.class, player, executeMethod, cmd, 0, 0, obj);
    }
}
