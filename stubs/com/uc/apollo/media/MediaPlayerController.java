// Stand-in for the media-player SDK's controller type (not served by any registry): the commands a player view
// sends to whoever drives playback (the web page's player or an adapter). ReflectImpl forwards them to an object of
// another class loader that has methods of the same names and parameter types.
package com.uc.apollo.media;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import java.lang.reflect.Method;
import java.util.Map;

public interface MediaPlayerController {
    void setSibling(Object sibling);

    Object getSibling();

    boolean execCommand(int command, int arg1, int arg2, Object obj);

    void setVideoURI(Uri uri, Map<String, String> headers);

    void setTitleAndPageURI(String title, String pageUri);

    void prepareAsync();

    void preload();

    boolean isPreload();

    void start();

    void pause();

    void stop();

    void destroy();

    void seekTo(int msec);

    void seekTo(int msec, boolean fromUser);

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    int getVideoWidth();

    int getVideoHeight();

    Bitmap getCurrentVideoFrame();

    void getCurrentVideoFrame(Rect rect, int flag);

    void setAudioMode(boolean audioMode);

    void setBGPlaying(boolean playing);

    boolean isFullScreen();

    void enterFullScreen(boolean fullScreen);

    void enterLittleWin();

    void enterLittleWin(String source);

    void enterLittleWin(int x, int y, int width, int height);

    void enterLittleWin(int x, int y, int width, int height, int flags);

    void enterLittleWin(int x, int y, int width, int height, String source);

    void exitLittleWin(int reason);

    /** Forwards every command by reflection to the wrapped object (its sibling). */
    class ReflectImpl implements MediaPlayerController {
        private Object mSibling;

        protected ReflectImpl(Object sibling) {
            mSibling = sibling;
        }

        public static ReflectImpl create(Object sibling) {
            return sibling == null ? null : new ReflectImpl(sibling);
        }

        /** The controller the given object wraps, when it reports one through its own getSibling(). */
        public static MediaPlayerController getSibling(Object o) {
            if (o == null) {
                return null;
            }
            Object s = o instanceof ReflectImpl ? ((ReflectImpl) o).mSibling : call(o, "getSibling", new Class<?>[0]);
            return s instanceof MediaPlayerController ? (MediaPlayerController) s : null;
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

        private Object fwd(String name, Class<?>[] types, Object... args) {
            return call(mSibling, name, types, args);
        }

        private static final Class<?>[] NONE = new Class<?>[0];

        private boolean bool(Object o) {
            return o instanceof Boolean && (Boolean) o;
        }

        private int num(Object o) {
            return o instanceof Integer ? (Integer) o : 0;
        }

        @Override public void setSibling(Object sibling) { mSibling = sibling; }
        @Override public Object getSibling() { return mSibling; }
        @Override public boolean execCommand(int command, int arg1, int arg2, Object obj) {
            return bool(fwd("execCommand", new Class<?>[]{int.class, int.class, int.class, Object.class}, command, arg1, arg2, obj));
        }
        @Override public void setVideoURI(Uri uri, Map<String, String> headers) {
            fwd("setVideoURI", new Class<?>[]{Uri.class, Map.class}, uri, headers);
        }
        @Override public void setTitleAndPageURI(String title, String pageUri) {
            fwd("setTitleAndPageURI", new Class<?>[]{String.class, String.class}, title, pageUri);
        }
        @Override public void prepareAsync() { fwd("prepareAsync", NONE); }
        @Override public void preload() { fwd("preload", NONE); }
        @Override public boolean isPreload() { return bool(fwd("isPreload", NONE)); }
        @Override public void start() { fwd("start", NONE); }
        @Override public void pause() { fwd("pause", NONE); }
        @Override public void stop() { fwd("stop", NONE); }
        @Override public void destroy() { fwd("destroy", NONE); }
        @Override public void seekTo(int msec) { fwd("seekTo", new Class<?>[]{int.class}, msec); }
        @Override public void seekTo(int msec, boolean fromUser) {
            fwd("seekTo", new Class<?>[]{int.class, boolean.class}, msec, fromUser);
        }
        @Override public boolean isPlaying() { return bool(fwd("isPlaying", NONE)); }
        @Override public int getCurrentPosition() { return num(fwd("getCurrentPosition", NONE)); }
        @Override public int getDuration() { return num(fwd("getDuration", NONE)); }
        @Override public int getVideoWidth() { return num(fwd("getVideoWidth", NONE)); }
        @Override public int getVideoHeight() { return num(fwd("getVideoHeight", NONE)); }
        @Override public Bitmap getCurrentVideoFrame() {
            Object o = fwd("getCurrentVideoFrame", NONE);
            return o instanceof Bitmap ? (Bitmap) o : null;
        }
        @Override public void getCurrentVideoFrame(Rect rect, int flag) {
            fwd("getCurrentVideoFrame", new Class<?>[]{Rect.class, int.class}, rect, flag);
        }
        @Override public void setAudioMode(boolean audioMode) { fwd("setAudioMode", new Class<?>[]{boolean.class}, audioMode); }
        @Override public void setBGPlaying(boolean playing) { fwd("setBGPlaying", new Class<?>[]{boolean.class}, playing); }
        @Override public boolean isFullScreen() { return bool(fwd("isFullScreen", NONE)); }
        @Override public void enterFullScreen(boolean fullScreen) {
            fwd("enterFullScreen", new Class<?>[]{boolean.class}, fullScreen);
        }
        @Override public void enterLittleWin() { fwd("enterLittleWin", NONE); }
        @Override public void enterLittleWin(String source) { fwd("enterLittleWin", new Class<?>[]{String.class}, source); }
        @Override public void enterLittleWin(int x, int y, int width, int height) {
            fwd("enterLittleWin", new Class<?>[]{int.class, int.class, int.class, int.class}, x, y, width, height);
        }
        @Override public void enterLittleWin(int x, int y, int width, int height, int flags) {
            fwd("enterLittleWin", new Class<?>[]{int.class, int.class, int.class, int.class, int.class}, x, y, width, height, flags);
        }
        @Override public void enterLittleWin(int x, int y, int width, int height, String source) {
            fwd("enterLittleWin", new Class<?>[]{int.class, int.class, int.class, int.class, String.class}, x, y, width, height, source);
        }
        @Override public void exitLittleWin(int reason) { fwd("exitLittleWin", new Class<?>[]{int.class}, reason); }
    }
}
