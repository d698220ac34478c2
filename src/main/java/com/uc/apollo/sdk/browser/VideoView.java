/*
 * Exposes a video widget whose implementation class is found by name at run time, and drives it
 * entirely through reflection. The nested Lazy holder looks up that class, its two-argument
 * constructor and each forwarded method once, when one of its fields is first read. Each instance
 * keeps the underlying widget object in mSibling, and every instance method passes it to
 * ReflectUtil.call together with the matching cached Method. The static activity and back-key
 * methods first check that the class can be loaded at all. getController also wraps the returned
 * controller and caches that wrapper for reuse.
 */
package com.uc.apollo.sdk.browser;

import android.net.Uri;
import android.view.View;

import com.uc.apollo.media.MediaPlayerController;
import com.uc.apollo.util.ReflectUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

public class VideoView {

    /**
     * Class name shared by Lazy.init and envReady, so both look up the same widget class.
     */
    private static String CLS_NAME = "com.uc.apollo.widget.VideoView";

    /**
     * The JVM initializes this holder, and so runs init, on the first read of any of its fields.
     * Nothing is looked up until a VideoView is built or a method is forwarded.
     */
    private static class Lazy {

        private static Class<?> sCls;

        private static Constructor<Object> sCtor;

        private static Method sAsView;

        private static Method sCanPause;

        private static Method sCanSeekBackward;

        private static Method sCanSeekForward;

        private static Method sDestroy;

        private static Method sEnterFullScreen;

        private static Method sEnterFullScreenWithOrientation;

        private static Method sGetBufferPercentage;

        private static Method sGetController;

        private static Method sGetCurrentPosition;

        private static Method sGetDuration;

        private static Method sGetMediaView;

        private static Method sHideControls;

        private static Method sIsPlaying;

        private static Method sOnActivityPause;

        private static Method sOnActivityResume;

        private static Method sPause;

        private static Method sSeekTo;

        private static Method sSetFullScreenExecutor;

        private static Method sSetIgnoreBackKeyEvent;

        private static Method sSetTitleAndPageURI;

        private static Method sSetVideoURI;

        private static Method sStart;

        private static Method sSuspend;

        static {
            init();
        }

        /**
         * Resolves the members in sequence inside one try block. If a lookup throws, the exception
         * is dropped and every field after it stays null, while fields already assigned keep their
         * values. sCls is assigned before any member lookup can fail.
         */
        private static void init() {
            try {
                Class<?> cls = ReflectUtil.getClass(CLS_NAME);
                sCls = cls;
                // The (boolean, Object) constructor matches the first public VideoView
                // constructor, which passes the detached flag and the MediaView's underlying
                // object.
                sCtor = (Constructor<Object>) ReflectUtil.getCtor2(cls, boolean.class, Object.class);
                sStart = ReflectUtil.getMethod2(cls, "start");
                sPause = ReflectUtil.getMethod2(cls, "pause");
                sGetController = ReflectUtil.getMethod2(cls, "getController");
                sSeekTo = ReflectUtil.getMethod2(cls, "seekTo", int.class);
                sIsPlaying = ReflectUtil.getMethod2(cls, "isPlaying");
                sDestroy = ReflectUtil.getMethod2(cls, "destroy");
                sEnterFullScreenWithOrientation = ReflectUtil.getMethod2(cls, "enterFullScreenWithOrientation", int.class);
                sEnterFullScreen = ReflectUtil.getMethod2(cls, "enterFullScreen", boolean.class);
                sGetDuration = ReflectUtil.getMethod2(cls, "getDuration");
                sGetCurrentPosition = ReflectUtil.getMethod2(cls, "getCurrentPosition");
                sGetBufferPercentage = ReflectUtil.getMethod2(cls, "getBufferPercentage");
                sCanPause = ReflectUtil.getMethod2(cls, "canPause");
                sCanSeekBackward = ReflectUtil.getMethod2(cls, "canSeekBackward");
                sCanSeekForward = ReflectUtil.getMethod2(cls, "canSeekForward");
                sSuspend = ReflectUtil.getMethod2(cls, "suspend");
                sAsView = ReflectUtil.getMethod2(cls, "asView");
                sSetFullScreenExecutor = ReflectUtil.getMethod2(cls, "setFullScreenExecutor", Object.class);
                sOnActivityPause = ReflectUtil.getMethod2(cls, "onActivityPause");
                sOnActivityResume = ReflectUtil.getMethod2(cls, "onActivityResume");
                sGetMediaView = ReflectUtil.getMethod2(cls, "getMediaView");
                sSetTitleAndPageURI = ReflectUtil.getMethod2(cls, "setTitleAndPageURI", String.class, String.class);
                sSetVideoURI = ReflectUtil.getMethod2(cls, "setVideoURI", Uri.class, Map.class);
                sSetIgnoreBackKeyEvent = ReflectUtil.getMethod2(cls, "setIgnoreBackKeyEvent", boolean.class);
                sHideControls = ReflectUtil.getMethod(cls, "hideControls", new Class[]{boolean.class});
            } catch (Exception exception) {
                // ignore
            }
        }
    }

    /**
     * Wrapper last built by getController. It is reused while the widget keeps returning the same
     * controller, and replaced when a different one comes back.
     */
    private MediaPlayerController.ReflectImpl mMediaPlayerController;

    /**
     * Underlying widget instance, used as the receiver of every forwarded instance call.
     */
    private Object mSibling;

    /**
     * Reading Lazy.sCtor here triggers the Lazy lookups. The widget is built from the MediaView's
     * underlying object, so mediaView must not be null.
     */
    public VideoView(boolean detached, MediaView mediaView) {
        mSibling = ReflectUtil.newObject(Lazy.sCtor, detached, mediaView.getSibling());
    }

    /**
     * Wraps an already built widget object as is. The Lazy lookups wait until the first forwarded
     * call.
     */
    public VideoView(Object sibling) {
        mSibling = sibling;
    }

    public VideoView(MediaView mediaView) {
        this(false, mediaView);
    }

    /**
     * Checks on every call whether the widget class can be loaded, independent of whether Lazy has
     * been initialized.
     */
    private static boolean envReady() {
        return ReflectUtil.getClassSliently(CLS_NAME) != null;
    }

    /**
     * These static calls have no widget instance to target, so they pass the class (or null, in
     * setIgnoreBackKeyEvent) as the receiver. They are skipped entirely when envReady is false.
     */
    public static void onActivityPause() {
        if (envReady()) {
            ReflectUtil.call(void.class, Lazy.sCls, Lazy.sOnActivityPause);
        }
    }

    public static void onActivityResume() {
        if (envReady()) {
            ReflectUtil.call(void.class, Lazy.sCls, Lazy.sOnActivityResume);
        }
    }

    public static void setIgnoreBackKeyEvent(boolean enable) {
        if (envReady()) {
            ReflectUtil.call(void.class, null, Lazy.sSetIgnoreBackKeyEvent, enable);
        }
    }

    public View asView() {
        return ReflectUtil.call(View.class, mSibling, Lazy.sAsView);
    }

    public boolean canPause() {
        return ReflectUtil.call(boolean.class, mSibling, Lazy.sCanPause);
    }

    public boolean canSeekBackward() {
        return ReflectUtil.call(boolean.class, mSibling, Lazy.sCanSeekBackward);
    }

    public boolean canSeekForward() {
        return ReflectUtil.call(boolean.class, mSibling, Lazy.sCanSeekForward);
    }

    public void destroy() {
        ReflectUtil.call(void.class, mSibling, Lazy.sDestroy);
    }

    public void enterFullScreen(boolean landscape) {
        ReflectUtil.call(void.class, mSibling, Lazy.sEnterFullScreen, landscape);
    }

    public void enterFullScreenWithOrientation(int orientation) {
        ReflectUtil.call(void.class, mSibling, Lazy.sEnterFullScreenWithOrientation, orientation);
    }

    public int getBufferPercentage() {
        return ReflectUtil.call(int.class, mSibling, Lazy.sGetBufferPercentage);
    }

    /**
     * Resolves the controller in order. Null stays null, and an object that already is a
     * MediaPlayerController is returned as is. One equal to the cached wrapper's sibling gets that
     * wrapper back, and one whose own sibling is a MediaPlayerController gets that sibling.
     * Anything else gets a new ReflectImpl wrapper, which is then cached. For example, two calls
     * that receive the same raw controller create one wrapper, and the second call takes the
     * cached branch.
     */
    public MediaPlayerController getController() {
        Object controller = ReflectUtil.call(Object.class, mSibling, Lazy.sGetController);
        if (controller == null) {
            return null;
        }
        if (controller instanceof MediaPlayerController) {
            return (MediaPlayerController) controller;
        }

        // The raw controller is compared with equals, so a wrapper is reused only when the widget
        // hands back an equal controller.
        if (mMediaPlayerController != null && mMediaPlayerController.getSibling().equals(controller)) {
            return mMediaPlayerController;
        }

        Object sibling = MediaPlayerController.ReflectImpl.getSibling(controller);
        if (sibling instanceof MediaPlayerController) {
            return (MediaPlayerController) sibling;
        }

        mMediaPlayerController = MediaPlayerController.ReflectImpl.create(controller);
        return mMediaPlayerController;
    }

    public int getCurrentPosition() {
        return ReflectUtil.call(int.class, mSibling, Lazy.sGetCurrentPosition);
    }

    public int getDuration() {
        return ReflectUtil.call(int.class, mSibling, Lazy.sGetDuration);
    }

    /**
     * The raw media view object is wrapped again through MediaView.create on every call, with null
     * as the second argument.
     */
    public MediaView getMediaView() {
        return MediaView.create(ReflectUtil.call(Object.class, mSibling, Lazy.sGetMediaView), null);
    }

    public void hideControls(boolean hide) {
        ReflectUtil.call(void.class, mSibling, Lazy.sHideControls, hide);
    }

    public boolean isPlaying() {
        return ReflectUtil.call(boolean.class, mSibling, Lazy.sIsPlaying);
    }

    public void pause() {
        ReflectUtil.call(void.class, mSibling, Lazy.sPause);
    }

    public void seekTo(int msec) {
        ReflectUtil.call(void.class, mSibling, Lazy.sSeekTo, msec);
    }

    /**
     * The executor is passed directly, since the reflected method declares an Object parameter.
     */
    public void setFullScreenExecutor(FullScreenExecutor fullScreenExecutor) {
        ReflectUtil.call(void.class, mSibling, Lazy.sSetFullScreenExecutor, fullScreenExecutor);
    }

    public void setTitleAndPageURI(String title, String pageUri) {
        ReflectUtil.call(void.class, mSibling, Lazy.sSetTitleAndPageURI, title, pageUri);
    }

    /**
     * The map is forwarded as given, matching the reflected setVideoURI(Uri, Map) signature.
     */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        ReflectUtil.call(void.class, mSibling, Lazy.sSetVideoURI, uri, headers);
    }

    public void start() {
        ReflectUtil.call(void.class, mSibling, Lazy.sStart);
    }

    public void suspend() {
        ReflectUtil.call(void.class, mSibling, Lazy.sSuspend);
    }
}
