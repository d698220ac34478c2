/*
 * Loads the native library and wraps one native stream handle created from an EGL context and an
 * output texture. Through it callers render frames, register callbacks, set typed parameters by
 * string key, and load, start and stop an algorithm graph. Instance methods return -1, false or
 * null while the handle is 0, which is the state after destroy. create returns null instead of an
 * instance when native initialisation fails. The StringDef annotations list the keys that each
 * typed setter accepts.
 */
package com.bririlin.quaramera.jni;

import com.bririlin.elvelia.jni.TextureInfo;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.StringDef;

@Keep
public class QuarameraNative {

    /**
     * Keys accepted by setIntValue; lint checks annotated arguments against this list.
     */
    @StringDef({
            STREAM_NAME_BLACK_DETECT,
            STREAM_NAME_DETECT_RECT,
            STREAM_NAME_RECT_SELECTED,
            STREAM_NAME_QUIZ_PREVIEW_RECT,
            STREAM_NAME_QUIZ_SEARCHING,
            STREAM_NAME_QUIZ_DETECT_CENTER_Y,
            STREAM_NAME_RECT_HIDDEN
    })
    public @interface INT_PARAM_NAME {
    }

    /**
     * Keys accepted by setRectValue. All three also appear in the int list, so the same key can be
     * set with either type.
     */
    @StringDef({
            STREAM_NAME_DETECT_RECT,
            STREAM_NAME_RECT_SELECTED,
            STREAM_NAME_QUIZ_PREVIEW_RECT
    })
    public @interface FLOAT_ARRAY_PARAM_NAME {
    }

    /**
     * Keys accepted by setFloatValue; only the action key is listed.
     */
    @StringDef({
            ACTION_NAME_CHANGE_DETECT_LAYER_STATE,
    })
    public @interface FLOAT_PARAM_NAME {
    }

    public static final String STREAM_NAME_BLACK_DETECT = "black_detect";
    public static final String STREAM_NAME_DETECT_RECT = "detect_rect";
    public static final String STREAM_NAME_RECT_SELECTED = "rect_selected";
    public static final String STREAM_NAME_QUIZ_PREVIEW_RECT = "quiz_preview_rect";
    public static final String STREAM_NAME_QUIZ_SEARCHING = "quiz_detect_searching";
    public static final String STREAM_NAME_QUIZ_DETECT_CENTER_Y = "quiz_detect_center_y";
    public static final String STREAM_NAME_RECT_HIDDEN = "rect_hidden";
    public static final String ACTION_NAME_CHANGE_DETECT_LAYER_STATE =
            "action_change_detect_layer_show_state";

    /**
     * This static method does not load the library itself, so it needs the library loaded already,
     * for example through create.
     */
    public static native boolean nativeIsAlgStreamEnable();

    private long mHandle = 0;

    private QuarameraNative(long nativeHandle) {
        mHandle = nativeHandle;
    }

    public static QuarameraNative create(long eglContext, int textureId, int textureWidth,
            int textureHeight) {
        Log.e("Quaramera", "java create " + eglContext + " outTextureId :" + textureId
                + "（" + textureWidth + ", " + textureHeight + ")");
        try {
            loadLibrary();
        } catch (Exception e) {
            throw e;

        }
        // Only a nonzero handle produces an instance.
        long nativeHandle = nativeInit(eglContext, textureId, textureWidth, textureHeight);
        if (nativeHandle == 0) {
            return null;
        }
        return new QuarameraNative(nativeHandle);
    }

    public void destroy() {
        // A second destroy returns here because the handle was reset to 0 the first time.
        if (mHandle == 0) {
            return;
        }
        Log.getStackTraceString(new Throwable());
        nativeDestroy(mHandle);
        mHandle = 0;
    }

    public static void loadLibrary() {
        // System.loadLibrary maps the name to the platform library file. Repeated calls for an
        // already loaded library do nothing further.
        System.loadLibrary("quaramera");
    }

    public <T> int addCallback(String key, IQuarameraCallback<T> callback,
            Class<T> objectClass) {
        if (mHandle == 0) {
            return -1;
        }
        // The class object tells native code what type of value to pass to onResult. -1 means
        // there is no handle; other values come from native code.
        return nativeAddCallback(mHandle, key, callback, objectClass);
    }

    public float[] getDetectPoints() {
        if (mHandle == 0) {
            return null;
        }
        return nativeGetDetectPoints(mHandle);
    }

    public boolean render(int textureId, int textureWidth, int textureHeight,
            long renderTimeStamp, TextureInfo result) {
        if (mHandle == 0) {
            return false;
        }
        // Example: a textureId of -1 or a width of 0 returns false without a native call.
        // Otherwise true is returned whatever native rendering did, and result is handed to native
        // code.
        if (textureId == -1 || textureWidth <= 0 || textureHeight <= 0) {
            return false;
        }
        nativeRender(mHandle, textureId, textureWidth, textureHeight, renderTimeStamp, result);
        return true;
    }

    public int initUpipe(Context context, String jsonFileName) {
        // Each of the handle, the context and the file name must be present, or -1 is returned
        // before any native call.
        if (mHandle == 0 || context == null || TextUtils.isEmpty(jsonFileName)) {
            return -1;
        }
        return nativeInitUPipe(mHandle, context, jsonFileName);
    }

    public int setAlgGraphData(String graphFileName, String searchPath) {
        // Both names must be non-empty. Unlike the detector classes, file existence is not checked
        // here.
        if (mHandle == 0 || TextUtils.isEmpty(graphFileName) || TextUtils.isEmpty(searchPath)) {
            return -1;
        }
        return nativeSetAlgGraph(mHandle, graphFileName, searchPath);
    }

    public int releaseAlg() {
        if (mHandle == 0) {
            return -1;
        }
        return nativeReleaseAlg(mHandle);
    }

    public int startGraph() {
        if (mHandle == 0) {
            return -1;
        }
        return nativeStartAlg(mHandle);
    }

    public int stopGraph() {
        if (mHandle == 0) {
            return -1;
        }
        return nativeStopAlg(mHandle);
    }

    public static native long nativeInit(long eglContext, int textureId, int textureWidth,
            int textureHeight);

    public static native void nativeDestroy(long handle);

    public static native float[] nativeGetDetectPoints(long handle);

    public native static void nativeRender(
            long handle,
            int textureId,
            int width,
            int height,
            long renderTimeStamp,
            TextureInfo info
    );

    public native static int nativeAddCallback(long handle, String key, Object callback, Class<?> objectClass);

    public native static int nativeSetParam(long handle, String key, Object value, Class<?> objectClass);

    public native static int nativeInitUPipe(long handle, Context context, String jsonPath);

    public native static int nativeSetAlgGraph(long handle, String graphFileName, String searchPath);

    public native static int nativeReleaseAlg(long handle);

    public native static int nativeStartAlg(long handle);

    public native static int nativeStopAlg(long handle);

    public int setFloatValue(@FLOAT_PARAM_NAME String key, float offset) {
        if (mHandle == 0) {
            return -1;
        }
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        // The float is boxed to Float and its class is passed, so native code reads the value by
        // that type. setRectValue and setIntValue do the same with float[] and Integer.
        return nativeSetParam(mHandle, key, offset, Float.class);
    }

    public int setRectValue(@FLOAT_ARRAY_PARAM_NAME String key, float[] rect) {
        if (mHandle == 0) {
            return -1;
        }
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        return nativeSetParam(mHandle, key, rect, float[].class);
    }

    public int setIntValue(@INT_PARAM_NAME String key, int value) {
        if (mHandle == 0) {
            return -1;
        }
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        return nativeSetParam(mHandle, key, value, Integer.class);
    }
}
