/*
 * Holds the native ID photo editor handle and passes it to the private native methods. The
 * constructor creates the editor, and onDestroy frees it and sets both handles to zero. Only
 * setFlipDirection and updateBeautyParams check for a zero handle; every other method forwards
 * whatever handle it holds. The DIRECTION enum turns flip choices into the integer codes the
 * native side receives.
 */
package com.bririlin.quaramera.biz.idphoto;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class IDPhotoEditorNative {
    /**
     * Created in the constructor and set to 0 by onDestroy; every native call except nativeInit
     * gets it as its first argument.
     */
    private long mNativeIDPhotoEditor;
    /**
     * Passed only to nativeInit, ahead of the editor handle.
     */
    private long mNativeQuarameraPtr;

    /**
     * The codes sent to native are 0, 3 and 4, not the enum ordinals; FLIP_Y has ordinal 2 but
     * sends 4 through getValue.
     */
    public enum DIRECTION {
        NO(0),
        FLIP_X(3),
        FLIP_Y(4);

        private final int value;

        DIRECTION(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    IDPhotoEditorNative(long quarConfigPtr) {
        mNativeQuarameraPtr = quarConfigPtr;
        mNativeIDPhotoEditor = nativeCreateEditor();
    }

    private native long nativeCreateEditor();

    private native void nativeDestroy(long ptr);

    private native void nativeExportBatchIDPhoto(long ptr, IExportCallback callback);

    private native void nativeExportIDPhoto(long ptr, IExportCallback callback, boolean isBatch);

    /**
     * Returns the native float array unchanged; this class gives its length no meaning.
     */
    private native float[] nativeGetPreviewLayerROI(long ptr);

    /**
     * Arguments match by position, not by name: init passes bodyImage as clothes, headImage as
     * human, headPositionVector as profile, and inputRect as previewSize.
     */
    private native void nativeInit(long nativeQuarConfig,
                                   long nativeEditor,
                                   Bitmap origin,
                                   Bitmap clothes,
                                   Bitmap human,
                                   float[] profile,
                                   int[] previewSize,
                                   int[] outputSize,
                                   IDPhotoDrawable photoDrawable,
                                   Bitmap whitenBitmap,
                                   float whitening,
                                   float smoothing,
                                   float ruddy,
                                   float sharpness,
                                   float brightness);

    /**
     * IDPhotoEditor reads a null result as a failed batch export.
     */
    private native Bitmap[] nativeMultiExportIDPhoto(long ptr, IDPhotoDrawable[] dpd);

    private native void nativeSetBackgroundColor(long ptr, IDPhotoDrawable drawable);

    /**
     * Positions differ from nativeInit: setIDPhoto passes bodyImage into the human slot and
     * headImage into the clothes slot.
     */
    private native void nativeSetIDPhoto(long ptr, Bitmap origin, Bitmap human, Bitmap clothes, float[] profile, int[] outputSize);

    private native void nativeUpdateBeautyParams(long ptr, float whitening, float smoothing, float ruddy, float sharpness, float brightness);

    private native void nativeUpdateDirection(long ptr, int direction);

    private native void nativeUpdatePreviewSize(long ptr, int width, int height);

    void exportBatchIDPhoto(IExportCallback callback) {
        nativeExportBatchIDPhoto(mNativeIDPhotoEditor, callback);
    }

    void exportIDPhoto(IExportCallback callback, boolean isBatch) {
        nativeExportIDPhoto(mNativeIDPhotoEditor, callback, isBatch);
    }

    float[] getPreviewLayerROI() {
        return nativeGetPreviewLayerROI(mNativeIDPhotoEditor);
    }

    void init(Bitmap idPhoto, Bitmap bodyImage, Bitmap headImage, float[] headPositionVector, int[] inputRect, int[] outputSize, IDPhotoDrawable photoDrawable, Bitmap whitenBitmap, float whitening, float smoothing, float ruddy, float sharpness, float brightness) {
        nativeInit(mNativeQuarameraPtr, mNativeIDPhotoEditor, idPhoto, bodyImage, headImage, headPositionVector, inputRect, outputSize, photoDrawable, whitenBitmap, whitening, smoothing, ruddy, sharpness, brightness);
    }

    Bitmap[] multiExportIDPhoto(IDPhotoDrawable[] drawables) {
        return nativeMultiExportIDPhoto(mNativeIDPhotoEditor, drawables);
    }

    void onDestroy() {
        // The native editor is freed before the handles are zeroed, so the guarded methods become
        // no-ops afterwards.
        nativeDestroy(mNativeIDPhotoEditor);
        mNativeIDPhotoEditor = 0L;
        mNativeQuarameraPtr = 0L;
    }

    void setBackgroundColor(IDPhotoDrawable drawable) {
        nativeSetBackgroundColor(mNativeIDPhotoEditor, drawable);
    }

    void setFlipDirection(@NonNull DIRECTION direction) {
        // A zero handle means onDestroy has run, so the flip update is skipped.
        if (mNativeIDPhotoEditor == 0L) {
            return;
        }
        nativeUpdateDirection(mNativeIDPhotoEditor, direction.getValue());
    }

    void setIDPhoto(Bitmap idPhoto, Bitmap bodyImage, Bitmap headImage, float[] headPositionVector, int[] outputSize) {
        nativeSetIDPhoto(mNativeIDPhotoEditor, idPhoto, bodyImage, headImage, headPositionVector, outputSize);
    }

    void updateBeautyParams(float whitening, float smoothing, float ruddy, float sharpness, float brightness) {
        // Same zero-handle guard as setFlipDirection.
        if (mNativeIDPhotoEditor == 0L) {
            return;
        }
        nativeUpdateBeautyParams(mNativeIDPhotoEditor, whitening, smoothing, ruddy, sharpness, brightness);
    }

    void updatePreviewSize(int previewWidth, int previewHeight) {
        nativeUpdatePreviewSize(mNativeIDPhotoEditor, previewWidth, previewHeight);
    }
}
