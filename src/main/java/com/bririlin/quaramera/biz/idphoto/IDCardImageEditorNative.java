/*
 * Wraps a native ID-card image editor behind plain Java calls. The constructor keeps the render
 * pointer and creates the native editor, and each public method passes the editor handle to a
 * static native call. The String overloads decode image paths through ImageSizeReader and then
 * reuse the Bitmap overloads, so both kinds of input pass the same checks.
 */
package com.bririlin.quaramera.biz.idphoto;

import android.graphics.Bitmap;

import imagesize.ImageSizeReader;

public class IDCardImageEditorNative {

    /**
     * Handle from nativeCreateEditor; it is the first argument of every native call except
     * nativeInit, where it comes second after the render pointer.
     */
    private long mIDCardImageEditorNativePtr;
    /**
     * Passed on only by nativeInit; no other call uses it.
     */
    private long mQuarameraRenderNativePtr;

    public IDCardImageEditorNative(long quarameraRenderNativePtr) {
        mQuarameraRenderNativePtr = quarameraRenderNativePtr;
        // nativeCreateEditor is an instance native, so the native editor exists as soon as the
        // constructor returns.
        mIDCardImageEditorNativePtr = nativeCreateEditor();
    }

    private native static void nativeAddWaterMark(long p, Bitmap bitmap);

    private native long nativeCreateEditor();

    private native static void nativeExportBitmap(long p, IExportCallback callback);

    private native static void nativeInit(long quarameraRenderNativePtr, long editorPtr, Bitmap bitmap, Bitmap bitmap2, int[] intArray, float[] floatArray, float[] floatArray2, int value, float[] points);

    private native static void nativeRemoveWaterMark(long p);

    private native static void nativeUpdateBackground(long p, float red, float green, float blue, float alpha);

    private native static void nativeUpdateIDCardImage(long p, Bitmap bitmap, Bitmap bitmap2);

    public void addWaterMark(Bitmap bitmap) {
        nativeAddWaterMark(mIDCardImageEditorNativePtr, bitmap);
    }

    public void exportIDCard(IExportCallback callback) {
        nativeExportBitmap(mIDCardImageEditorNativePtr, callback);
    }

    public void init(Bitmap bitmap, Bitmap bitmap2, int[] intArray, float[] floatArray, float[] floatArray2, int value, float[] points) {
        // the native side expects exactly 8 point coordinates
        if (points == null || points.length != 8) {
            // A wrong point count returns silently, with no native call and no error, so the
            // editor stays uninitialised; for example, 6 values or a null array are dropped here.
            return;
        }
        nativeInit(mQuarameraRenderNativePtr, mIDCardImageEditorNativePtr, bitmap, bitmap2, intArray, floatArray, floatArray2, value, points);
    }

    public void removeWaterMark() {
        nativeRemoveWaterMark(mIDCardImageEditorNativePtr);
    }

    public void updateBackgroundColor(float red, float green, float blue, float alpha) {
        nativeUpdateBackground(mIDCardImageEditorNativePtr, red, green, blue, alpha);
    }

    public void updateIDCardImage(Bitmap bitmap, Bitmap bitmap2) {
        nativeUpdateIDCardImage(mIDCardImageEditorNativePtr, bitmap, bitmap2);
    }

    /**
     * Decodes both images through ImageSizeReader before delegating; a failed decode reaches
     * native code as whatever decodeBitmap returns.
     */
    public void updateIDCardImage(String image, String image2) {
        updateIDCardImage(ImageSizeReader.decodeBitmap(image), ImageSizeReader.decodeBitmap(image2));
    }

    public void init(String image, String image2, int[] intArray, float[] floatArray, float[] floatArray2, int value, float[] points) {
        // Both images are decoded before the point check runs, so a call with 6 points still pays
        // for two decodes and then does nothing.
        init(ImageSizeReader.decodeBitmap(image), ImageSizeReader.decodeBitmap(image2), intArray, floatArray, floatArray2, value, points);
    }
}
