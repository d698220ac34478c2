/*
 * Wraps a DLNA player control dialog class that is loaded by name and driven through reflection.
 * The Lazy holder resolves the class, its Context constructor and four methods once. If a lookup
 * throws, the fields after it stay null. The instance methods do nothing when the dialog object or
 * the method they need is missing.
 */
package com.uc.apollo.sdk.browser.dlna;

import android.content.Context;

import com.uc.apollo.media.dlna.MediaPlayerControl;
import com.uc.apollo.util.ReflectUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class DLNAPlayerControllerDialog {

    private Object mImpl;

    private static class Lazy {

        private static Class<?> sCls;

        private static Constructor<Object> sCtor;

        private static Method sSetCancelable;

        private static Method sShow;

        private static Method sSetMediaPlayerControl;

        private static Method sValid;

        static {
            try {
                sCls = ReflectUtil.getClass2("com.uc.apollo.media.dlna.DLNAPlayerControllerDialog");
                sCtor = (Constructor<Object>) ReflectUtil.getCtor2(sCls, Context.class);
                sSetCancelable = ReflectUtil.getMethod2(sCls, "setCancelable", boolean.class);
                sShow = ReflectUtil.getMethod2(sCls, "show");
                sSetMediaPlayerControl = ReflectUtil.getMethod2(sCls, "setMediaPlayerControl", Object.class);
                sValid = ReflectUtil.getMethod2(sCls, "valid");
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    /**
     * Reading Lazy.sCtor here triggers the one-time lookups. The created dialog object becomes
     * mImpl for all later calls.
     */
    public DLNAPlayerControllerDialog(Context context) {
        mImpl = ReflectUtil.newObject(Lazy.sCtor, context);
    }

    /**
     * Static check, run with a null receiver and no dialog instance.
     */
    public static boolean valid() {
        return ReflectUtil.call(boolean.class, null, Lazy.sValid);
    }

    public void setCancelable(boolean flag) {
        // Same guard in each instance method: a failed construction or an unresolved method turns
        // the call into a no-op.
        if (mImpl == null || Lazy.sSetCancelable == null) {
            return;
        }
        ReflectUtil.call(void.class, mImpl, Lazy.sSetCancelable, flag);
    }

    public void setMediaPlayerControl(MediaPlayerControl mediaPlayerControl) {
        if (mImpl == null || Lazy.sSetMediaPlayerControl == null) {
            return;
        }
        ReflectUtil.call(void.class, mImpl, Lazy.sSetMediaPlayerControl, mediaPlayerControl);
    }

    public void show() {
        if (mImpl == null || Lazy.sShow == null) {
            return;
        }
        ReflectUtil.call(void.class, mImpl, Lazy.sShow);
    }
}
