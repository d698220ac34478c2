// Stand-in for the media-player SDK's listener type (not served by any registry): the callbacks a player reports
// to the views and adapters that watch it. ReflectImpl forwards them to an object of another class loader that has
// methods of the same names and parameter types.
package com.uc.apollo.media;

import android.net.Uri;

import java.io.FileDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public interface MediaPlayerListener {
    void setSibling(Object sibling);

    Object getSibling();

    void onPrepareBegin();

    void onPrepared(int duration, int width, int height);

    void onStart();

    void onSeekTo(int msec);

    void onSeekComplete();

    void onPause();

    void onStop();

    void onCompletion();

    void onReset();

    void onRelease();

    void onError(int what, int extra, String message);

    void onInfo(int what, int extra, long value, String message, HashMap<String, String> info);

    void onDurationChanged(int duration);

    void onVideoSizeChanged(int width, int height);

    void onEnterFullScreen(boolean fullScreen);

    void onMessage(int what, int arg1, Object obj);

    void onSetDataSource(String title, String url, Uri uri, Map<String, String> headers);

    void onSetDataSource(FileDescriptor fd, long offset, long length);

    /** Forwards every callback by reflection to the wrapped object (its sibling). */
    class ReflectImpl implements MediaPlayerListener {
        private Object mSibling;

        protected ReflectImpl(Object sibling) {
            mSibling = sibling;
        }

        public static ReflectImpl create(Object sibling) {
            return sibling == null ? null : new ReflectImpl(sibling);
        }

        /** The listener the given object wraps, when it reports one through its own getSibling(). */
        public static MediaPlayerListener getSibling(Object o) {
            if (o == null) {
                return null;
            }
            if (o instanceof ReflectImpl) {
                Object s = ((ReflectImpl) o).mSibling;
                return s instanceof MediaPlayerListener ? (MediaPlayerListener) s : null;
            }
            Object s = call(o, "getSibling", new Class<?>[0]);
            return s instanceof MediaPlayerListener ? (MediaPlayerListener) s : null;
        }

        static Object call(Object target, String name, Class<?>[] types, Object... args) {
            if (target == null) {
                return null;
            }
            try {
                Method m = target.getClass().getMethod(name, types);
                m.setAccessible(true);
                return m.invoke(target, args);
            } catch (Exception e) {
                return null;
            }
        }

        private void fwd(String name, Class<?>[] types, Object... args) {
            call(mSibling, name, types, args);
        }

        @Override public void setSibling(Object sibling) { mSibling = sibling; }
        @Override public Object getSibling() { return mSibling; }
        @Override public void onPrepareBegin() { fwd("onPrepareBegin", new Class<?>[0]); }
        @Override public void onPrepared(int duration, int width, int height) {
            fwd("onPrepared", new Class<?>[]{int.class, int.class, int.class}, duration, width, height);
        }
        @Override public void onStart() { fwd("onStart", new Class<?>[0]); }
        @Override public void onSeekTo(int msec) { fwd("onSeekTo", new Class<?>[]{int.class}, msec); }
        @Override public void onSeekComplete() { fwd("onSeekComplete", new Class<?>[0]); }
        @Override public void onPause() { fwd("onPause", new Class<?>[0]); }
        @Override public void onStop() { fwd("onStop", new Class<?>[0]); }
        @Override public void onCompletion() { fwd("onCompletion", new Class<?>[0]); }
        @Override public void onReset() { fwd("onReset", new Class<?>[0]); }
        @Override public void onRelease() { fwd("onRelease", new Class<?>[0]); }
        @Override public void onError(int what, int extra, String message) {
            fwd("onError", new Class<?>[]{int.class, int.class, String.class}, what, extra, message);
        }
        @Override public void onInfo(int what, int extra, long value, String message, HashMap<String, String> info) {
            fwd("onInfo", new Class<?>[]{int.class, int.class, long.class, String.class, HashMap.class},
                    what, extra, value, message, info);
        }
        @Override public void onDurationChanged(int duration) {
            fwd("onDurationChanged", new Class<?>[]{int.class}, duration);
        }
        @Override public void onVideoSizeChanged(int width, int height) {
            fwd("onVideoSizeChanged", new Class<?>[]{int.class, int.class}, width, height);
        }
        @Override public void onEnterFullScreen(boolean fullScreen) {
            fwd("onEnterFullScreen", new Class<?>[]{boolean.class}, fullScreen);
        }
        @Override public void onMessage(int what, int arg1, Object obj) {
            fwd("onMessage", new Class<?>[]{int.class, int.class, Object.class}, what, arg1, obj);
        }
        @Override public void onSetDataSource(String title, String url, Uri uri, Map<String, String> headers) {
            fwd("onSetDataSource", new Class<?>[]{String.class, String.class, Uri.class, Map.class}, title, url, uri, headers);
        }
        @Override public void onSetDataSource(FileDescriptor fd, long offset, long length) {
            fwd("onSetDataSource", new Class<?>[]{FileDescriptor.class, long.class, long.class}, fd, offset, length);
        }
    }
}
