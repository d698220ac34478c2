/*
 * Drives the ID photo editor from the UI side by posting each call to the inherited executor and
 * forwarding it to IDPhotoEditorNative; release is the only method that runs on the caller's
 * thread. init wraps its arguments in an IDPhotoInitTask, whose run calls initEditor. initEditor
 * loads the whiten asset, calls native init and recycles the 1x1 placeholder. Single exports
 * report through IExportCallback and batch exports through BatchExportCallback. release recycles
 * the cached bitmaps, destroys the native editor and sets editorNative to null.
 */
package com.bririlin.quaramera.biz.idphoto;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.bririlin.quaramera.jni.QuarameraLayerRender;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import render.RenderBase;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class IDPhotoEditor extends RenderBase {

    /**
     * Not final because release sets it to null after the native editor is destroyed.
     */
    private IDPhotoEditorNative editorNative;
    private final Context context;
    /**
     * Keys are held weakly; release recycles every non-null value and clears the map while holding
     * the map's own lock.
     */
    private final WeakHashMap<IDPhotoInfo, Bitmap> bitmapCache = new WeakHashMap<IDPhotoInfo, Bitmap>();

    public IDPhotoEditor(@NonNull Context context, @NonNull QuarameraLayerRender quarameraLayerRender, @NonNull Executor executor) {
        super(quarameraLayerRender, executor);
        editorNative = new IDPhotoEditorNative(quarameraLayerRender.getNative());
        this.context = context;
    }

    /**
     * Static so IDPhotoInitTask can call it on the executor thread. The arguments reach native
     * init in this order: photo, frameBitmap, placeholderBitmap, floatParams, intParams,
     * intParams2.
     */
    public static void initEditor(IDPhotoEditor idPhotoEditor, Bitmap photo, Bitmap placeholderBitmap,
                                  Bitmap frameBitmap, float[] floatParams, int[] intParams, int[] intParams2,
                                  IDPhotoDrawable idPhotoDrawable, float whitening, float smoothing,
                                  float ruddy, float sharpness, float brightness) {

        if (photo == null || photo.isRecycled()) {
            // This failure is only logged; no callback tells the caller that init did not happen.
            Log.e("IDPhotoEditor", "IDPhotoEditor init failed, idphoto is recycled");
        } else {
            InputStream inputStream = null;
            Bitmap whitenBitmap = null;

            try {
                // The whiten asset is opened and decoded again on every init; nothing caches it.
                inputStream = idPhotoEditor.context.getAssets().open("id_photo_frame/whiten.png");

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Forces full-size ARGB_8888 decoding, so there is no subsampling and no
                // bounds-only pass.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inSampleSize = 1;
                options.inJustDecodeBounds = false;
                // decodeStream returns null for undecodable data, and an IOException from open is
                // swallowed, so both failures leave whitenBitmap null.
                whitenBitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (IOException e) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }

            // frameBitmap is not checked here; only the asset and the placeholder must be
            // non-null.
            if (whitenBitmap == null || placeholderBitmap == null) {
                Log.e("IDPhotoEditor", "Decode whiten bitmap or frame failed!");
            } else {
                idPhotoEditor.editorNative.init(photo, frameBitmap, placeholderBitmap, floatParams, intParams, intParams2, idPhotoDrawable, whitenBitmap, whitening, smoothing, ruddy, sharpness, brightness);
                // Native init has returned by this point, so the placeholder is recycled right
                // after it.
                placeholderBitmap.recycle();
            }
        }
    }

    public void exportIDPhoto(@NonNull IExportCallback iExportBitmapCallback, boolean isBatch) {
        // The result arrives through iExportBitmapCallback from the native export, not as a return
        // value.
        this.executor.execute(() -> this.editorNative.exportIDPhoto(iExportBitmapCallback, isBatch));
    }

    public void init(Bitmap photo, Bitmap frameBitmap, IDPhotoInfo widgetRenderRegistry, float[] headPositionVector, int[] outputSize, IDPhotoDrawable idPhotoDrawable, float whitening, float smoothing, float ruddy, float sharpness, float brightness) {
        // The IDPhotoInfo width and height become the int pair that native init receives in its
        // preview-size slot, for example {295, 413}.
        int[] intParams = new int[]{widgetRenderRegistry.getWidth(), widgetRenderRegistry.getHeight()};
        // A 1x1 placeholder fills the third image slot of native init; initEditor recycles it.
        Bitmap placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        this.executor.execute(new IDPhotoInitTask(this, photo, placeholderBitmap, frameBitmap,
                headPositionVector, intParams, outputSize, idPhotoDrawable, whitening, smoothing,
                ruddy, sharpness, brightness));
    }

    public void exportBatchIDPhoto(@NonNull BatchExportCallback iExportBitmapCallback, IDPhotoDrawable[] dpd) {
        this.executor.execute(() -> {
            // Runs synchronously on the executor thread, so the callback fires on that thread.
            Bitmap[] bitmaps = editorNative.multiExportIDPhoto(dpd);
            // A null array from native means failure, so the callback gets false and null instead
            // of an empty array.
            if (bitmaps != null) {
                iExportBitmapCallback.onBatchExport(true, bitmaps);
            } else {
                iExportBitmapCallback.onBatchExport(false, null);
            }
        });
    }

    /**
     * Runs directly on the caller's thread; the annotation asks callers to call it from a worker
     * thread.
     */
    @WorkerThread
    public void release() {
        // A second call finds editorNative null and does nothing.
        if (this.editorNative != null) {
            // WeakHashMap is not synchronized, so the map is iterated and cleared while holding
            // its own lock.
            synchronized (this.bitmapCache) {
                Iterator<Map.Entry<IDPhotoInfo, Bitmap>> iterator = this.bitmapCache.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<IDPhotoInfo, Bitmap> entry = iterator.next();
                    if (entry != null && entry.getValue() != null) {
                        entry.getValue().recycle();
                    }
                }
                this.bitmapCache.clear();
            }
            // The native editor is destroyed only after the cached bitmaps have been recycled.
            this.editorNative.onDestroy();
            this.editorNative = null;
        }
    }

    public void setBackgroundColor(IDPhotoDrawable idPhotoDrawable) {
        this.executor.execute(() -> editorNative.setBackgroundColor(idPhotoDrawable));
    }

    public void setFlipDirection(IDPhotoEditorNative.DIRECTION flipDirection) {
        // IDPhotoEditorNative ignores this call once its native handle has been zeroed.
        this.executor.execute(() -> editorNative.setFlipDirection(flipDirection));
    }

    public void setIDPhoto(Bitmap photo, Bitmap bodyImage, IDPhotoInfo widgetRenderRegistry, float[] headPositionVector) {
        // The 1x1 placeholder is created on the caller's thread and recycled on the executor
        // thread after the native call.
        Bitmap headImage = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        this.executor.execute(() -> {
            if (photo == null || photo.isRecycled()) {
                Log.e("IDPhotoEditor", "IDPhotoEditor setIDPhoto failed, idphoto is recycled");
            } else {
                // The width and height are read when the task runs, not when setIDPhoto is called.
                int[] outSize = new int[]{widgetRenderRegistry.getWidth(), widgetRenderRegistry.getHeight()};
                this.editorNative.setIDPhoto(photo, bodyImage, headImage, headPositionVector, outSize);
                headImage.recycle();
            }
        });
    }

    public void updateBeautyParams(float whitening, float smoothing, float ruddy, float sharpness, float brightness) {
        // Like flip updates, IDPhotoEditorNative drops this call once the native handle is zero.
        this.executor.execute(() -> editorNative.updateBeautyParams(whitening, smoothing, ruddy, sharpness, brightness));
    }

    public void updatePreviewSize(int width, int height) {
        this.executor.execute(() -> editorNative.updatePreviewSize(width, height));
    }
}
