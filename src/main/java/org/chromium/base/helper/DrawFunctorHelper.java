/*
 * Finds by reflection, once at class load, the platform hooks that draw a native GL or WebView
 * functor into a hardware Canvas, and exposes static calls that invoke whichever hooks were found.
 * The static initializer looks up the hardware canvas class and its drawGLFunctor2 and
 * callDrawGLFunction variants. On Android Q and later it then runs initDrawWebViewFunctor, and
 * class loading fails with a RuntimeException if that returns false. drawWebViewFunctor prefers
 * the WebViewDelegate path and falls back to RecordingCanvas. All cached Method fields are static
 * and shared by every caller.
 */
package org.chromium.base.helper;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.chromium.base.utils.HiddenApiReflectUtil;

/**
 * This helper class collect the Android version with DrawFunctor related.
 */
@SuppressLint("SoonBlockedPrivateApi")
public final class DrawFunctorHelper {
    private static final String TAG = "DrawFunctorHelper";

    private static Class<?> hwCanvasClass;
    private static Method methodDrawGLFunctor2;
    private static Method methodCallDrawGLFunctionInt;
    private static Method methodCallDrawGLFunctionLong;
    private static Method methodWebViewDelegateDrawWebViewFunctor;
    private static Method methodDrawWebViewFunctor;
    private static Method methodDrawFunctorGetFunctionTable;
    private static Object webviewDelegate;
    /**
     * Once true, drawWebViewFunctor skips the WebViewDelegate attempt. It is set on the first call
     * where that attempt is unavailable or throws, and it is never cleared.
     */
    private static boolean sUseHackMethod;
    static {
        // The do/while(false) lets break skip every canvas method lookup when neither hardware
        // canvas class loads, which leaves all three GL method fields null.
        do {
            try {
                hwCanvasClass = Class.forName("android.view.HardwareCanvas");
            } catch (Throwable e) {
                try {
                    hwCanvasClass = Class.forName("android.view.DisplayListCanvas");
                } catch (Throwable e2) {
                    break;
                }
            }
            try {
                methodDrawGLFunctor2 = hwCanvasClass.getMethod("drawGLFunctor2", long.class,
                        Runnable.class);
            } catch (Throwable e) {
                // The missing drawGLFunctor2 is logged only from Android N up; below N the failure
                // is silent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Log.e(TAG, "init drawGLFunctor2", e);
                }
            }
            // int
            try {
                // The int-argument variant is tried first, and the long variants are looked up
                // only when it is absent, so at most one of the Int and Long fields is set.
                methodCallDrawGLFunctionInt = hwCanvasClass.getMethod("callDrawGLFunction", int.class);
            } catch (Throwable e) {
                // long
                try {
                    methodCallDrawGLFunctionLong = hwCanvasClass.getMethod("callDrawGLFunction", long.class);
                } catch (Throwable e2) {
                    // long 2
                    try {
                        // callDrawGLFunction2 goes into the same Long field, so
                        // callDrawGLFunction(Canvas, long) treats both names alike.
                        methodCallDrawGLFunctionLong = hwCanvasClass.getMethod("callDrawGLFunction2",
                                long.class);
                    } catch (Throwable e3) {
                        // ignore
                    }
                }
            }
        } while (false);

        Log.e(TAG,
                "init"
                        + ", sdk level: " + Build.VERSION.SDK_INT
                        + ", drawGLFunInt: " + methodCallDrawGLFunctionInt
                        + ", drawGLFunLong: " + methodCallDrawGLFunctionLong
                        + ", drawGLFun2: " + methodDrawGLFunctor2);

        // Android Q
        if (isAtLeastQ()) {
            // A false result throws from the static initializer, so this class fails to initialize
            // and every later use of it errors.
            if (!initDrawWebViewFunctor()){
                Log.e(TAG, "initReflect failed and fallback to software");
                throw new RuntimeException("Android Q init failed!");
            }
        } else if (methodCallDrawGLFunctionInt == null
                && methodCallDrawGLFunctionLong == null
                && methodDrawGLFunctor2 == null) {
            StringBuilder builder = new StringBuilder();
            builder.append("DrawGL function not found.");
            builder.append(", hwCanvasClass:").append(hwCanvasClass);
            builder.append(", function class loader");
            builder.append(":").append(hwCanvasClass != null ?
                    hwCanvasClass.getClassLoader() : "null");

            Log.e(TAG, builder.toString());
            new RuntimeException("DrawGL function not found");
        }
    }

    /**
     * Tries the cached WebViewDelegate instance first. When that pair is unset or its call throws,
     * it uses RecordingCanvas.drawWebViewFunctor on the canvas itself. If neither Method is set,
     * the call does nothing.
     */
    public static void drawWebViewFunctor(Canvas canvas, int functor) {

        if (!sUseHackMethod) {
            if (methodWebViewDelegateDrawWebViewFunctor != null && webviewDelegate != null) {
                try {
                    Object[] args = new Object[2];
                    args[0] = canvas;
                    args[1] = functor;
                    methodWebViewDelegateDrawWebViewFunctor.invoke(webviewDelegate, args);
                    return;
                } catch (Exception e) {
                    Log.e(TAG, "call WebViewDelegate.drawWebViewFunctor failed", e);
                }
            }

            sUseHackMethod = true;
        }

        if (methodDrawWebViewFunctor != null) {
            try {
                methodDrawWebViewFunctor.invoke(canvas, functor);
            } catch (Throwable e) {
                Log.e(TAG, "call RecordingCanvas.drawWebViewFunctor failed", e);
            }
        }

    }

    /**
     * Invokes the static nativeGetFunctionTable found by initDrawWebViewFunctor and unboxes its
     * Long result. Returns 0 when that method was not found or the call throws.
     */
    public static long getFunctionTable() {
        long retVal = 0;
        if (methodDrawFunctorGetFunctionTable != null) {
            try {
                retVal = (long) methodDrawFunctorGetFunctionTable.invoke(null, null);
            } catch (Exception e) {
                Log.e(TAG, "call DrawFunctor.nativeGetFunctionTable() failed", e);
            }
        }
        return retVal;
    }

    /**
     * Resolves the hooks in order. First comes a WebViewDelegate instance with its
     * drawWebViewFunctor(Canvas, int). Next is DrawFunctor.nativeGetFunctionTable from the WebView
     * provider's class loader. Last, only when the delegate pair is incomplete, comes
     * RecordingCanvas.drawWebViewFunctor through HiddenApiReflectUtil. Returns true when the
     * delegate pair is set, or when the RecordingCanvas lookup runs without throwing; the function
     * table result does not affect the return value.
     */
    public static boolean initDrawWebViewFunctor() {
        try {
            // getDeclaredConstructor is itself invoked reflectively, and the no-argument
            // constructor it returns is made accessible before newInstance is called.
            Method m = java.lang.Class.class.getDeclaredMethod("getDeclaredConstructor",
                    Class[].class);
            m.setAccessible(true);
            Constructor construct = (Constructor) m.invoke(java.lang.Class.forName(
                    "android.webkit.WebViewDelegate"), new Object[]{new Class[]{}});
            construct.setAccessible(true);
            webviewDelegate = construct.newInstance();

            Class[] parameterTypes = new Class[2];
            parameterTypes[0] = Canvas.class;
            parameterTypes[1] = int.class;
            methodWebViewDelegateDrawWebViewFunctor = java.lang.Class.forName(
                    "android.webkit.WebViewDelegate").getMethod("drawWebViewFunctor",
                    parameterTypes);
            methodWebViewDelegateDrawWebViewFunctor.setAccessible(true);
        } catch (Exception e) {
            Log.e(TAG, "initDrawWebViewFunctor failed", e);
        }

        try {
            Class factoryClass = Class.forName("android.webkit.WebView");
            Method getFactory = factoryClass.getDeclaredMethod("getFactory", null);
            getFactory.setAccessible(true);
            Object result = getFactory.invoke(null, null);
            Class WebViewFactoryProvider = Class.forName("android.webkit.WebViewFactoryProvider");
            Method getWebViewClassLoader = WebViewFactoryProvider.getDeclaredMethod("getWebViewClassLoader", null);
            getWebViewClassLoader.setAccessible(true);
            ClassLoader classLoader = (ClassLoader) getWebViewClassLoader.invoke(result, null);

            try {
                // First tries the loader that defined the provider class loader's own class; if
                // that throws, the block below loads DrawFunctor from the provider loader itself.
                Class webViewChromium = classLoader.getClass().getClassLoader().loadClass("com.android.webview.chromium.DrawFunctor");
                methodDrawFunctorGetFunctionTable = webViewChromium.getDeclaredMethod("nativeGetFunctionTable", null);
            } catch (Exception e) {
                Log.e(TAG, "fail to get DrawFunctorGetFunctionTable using no filtered class loader", e);
            }

            // An exception from this second attempt reaches the outer catch and leaves the field
            // null, so getFunctionTable returns 0.
            if (methodDrawFunctorGetFunctionTable == null) {
                Class webViewChromium = classLoader.loadClass("com.android.webview.chromium.DrawFunctor");
                methodDrawFunctorGetFunctionTable =
                        webViewChromium.getDeclaredMethod("nativeGetFunctionTable", null);
            }

            methodDrawFunctorGetFunctionTable.setAccessible(true);

        } catch (Exception e) {
            Log.e(TAG, "get nativeGetFunctionTable failed", e);
        }

        if (methodWebViewDelegateDrawWebViewFunctor != null && webviewDelegate != null) {
            return true;
        }

        // cleanup, don't crash when fail
        methodWebViewDelegateDrawWebViewFunctor = null;
        webviewDelegate = null;

        // dispatch to hidden api hack
        if (HiddenApiReflectUtil.a()) {
            try {
                if (methodDrawWebViewFunctor == null) {
                    Class<?> RecordingCanvasClass = Class.forName("android.graphics.RecordingCanvas");
                    methodDrawWebViewFunctor = HiddenApiReflectUtil.a(RecordingCanvasClass,
                            "drawWebViewFunctor",
                            int.class);
                    return true;
                }

            } catch (Throwable e) {
                Log.e(TAG, "HiddenApiReflectUtil exec failed", e);
            }
        }

        return false;
    }

    /**
     * A one-letter preview codename from Q to Z counts as Q or later even when SDK_INT is still
     * below 29. For example, codename "R" returns true at once, while "REL" has three letters and
     * falls through to the SDK_INT test.
     */
    private static boolean isAtLeastQ() {
        String releaseVersion = Build.VERSION.CODENAME;
        if (releaseVersion.length() == 1
                && releaseVersion.charAt(0) >= 'Q' && releaseVersion.charAt(0) <= 'Z') {
            return true;
        }
        return Build.VERSION.SDK_INT >= 29;
    }

    /**
     * Hands the native functor handle and the release callback to drawGLFunctor2. It throws
     * AssertionError when that method was not found at class load, while an exception from the
     * call itself is only logged.
     */
    public static void callDrawGLFunction(Canvas canvas, long mNativeDrawGLFunctor,
            Runnable releasedCallback) {
        if (methodDrawGLFunctor2 == null) {
            throw new AssertionError("drawGLFunctor2 is only support above Android N");
        }

        try {
            methodDrawGLFunctor2.invoke(canvas, mNativeDrawGLFunctor, releasedCallback);
        } catch (Throwable e) {
            Log.e(TAG, "call Canvas.drawGLFunctor2 failed", e);
        }
    }

    /**
     * Uses the int variant when present, narrowing functor to its low 32 bits, and otherwise the
     * long variant. Returns 0 when neither is set, when the call throws, or when the long variant
     * yields null.
     */
    public static int callDrawGLFunction(Canvas canvas, long functor) {
        if (methodCallDrawGLFunctionInt != null) {
            try {
                Object result = methodCallDrawGLFunctionInt.invoke(canvas, ((int) functor));
                // The int variant may return a Boolean, which is mapped to 1 or 0, or an Integer,
                // which is returned as is.
                if (result instanceof Boolean) {
                    return ((boolean) result ? 1 : 0);
                }
                return ((Integer) result);
            } catch (Throwable e) {
                Log.e(TAG, "call HardwareCanvas.callDrawGLFunction failed", e);
            }
        } else if (methodCallDrawGLFunctionLong != null) {
            try {
                Object result = methodCallDrawGLFunctionLong.invoke(canvas, functor);
                if (result != null) {
                    return ((int) result);
                }
            } catch (Throwable e) {
                Log.e(TAG, "call HardwareCanvas.callDrawGLFunction failed", e);
            }
        }
        return 0;
    }
}
