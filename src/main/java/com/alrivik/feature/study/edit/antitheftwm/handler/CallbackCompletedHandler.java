/*
 * Hands the watermark result back to the caller that opened the editor, through a callback the
 * context holds by reference. Once a live callback is found, handleResult acts only once and
 * chooses by the callback's type. A result callback gets the config; a bitmap callback gets one
 * watermarked bitmap made on a worker thread; a list callback gets every item watermarked and
 * cached by applyWatermarkAndSave. The view model's size event drives the progress overlay.
 */
package com.alrivik.feature.study.edit.antitheftwm.handler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.selsara.model.AssetModel;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftBitmapCallback;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftCancelListener;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftListCallback;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftResultCallback;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftViewModel;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftWatermarkPainter;
import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

import appenv.AppEnvironment;
import app.context2.Logger2;
import app.file2.FileUtils3;
import message.EventDispatcher;
import message.MessageIds;
import app.camera.asset.SelsaRaRecord;

public class CallbackCompletedHandler implements ResultHandler {

    private final AntiTheftContext antiTheftContext;
    private final AntiTheftViewModel antiTheftViewModel;
    private final WindowManager2 callback;
    private CameraProcessLoadingView loadingView;
    /**
     * Set once a live callback is found, before any branch, so a cancel or confirm reaches the
     * caller only once. Calls that return earlier because no callback is available leave it false.
     */
    private boolean finished;

    public CallbackCompletedHandler(AntiTheftContext antiTheftContext, AntiTheftViewModel antiTheftViewModel, WindowManager2 callback) {
        this.antiTheftContext = antiTheftContext;
        this.antiTheftViewModel = antiTheftViewModel;
        this.callback = callback;
        loadingView = new CameraProcessLoadingView(AppEnvironment.getApplicationContext());
        // Index n advances the overlay to n+1; reaching the item count switches to the finishing
        // text, and null hides it.
        antiTheftViewModel.getSizeEvent().observe(position -> {
            if (position == null) {
                loadingView.hide();
            } else {
                int process = position + 1;
                loadingView.setProgress(process);
                if (process == antiTheftContext.getItems().size()) {
                    loadingView.setLoadingText(ResourceUtil.T(R.string.CallbackCompletedHandler_58cfd5cc));
                }
            }
        });
    }

    @Override
    public void handleResult(@Nullable WatermarkConfig watermarkConfig, boolean cancel) {
        if (finished) {
            return;
        }
        // The caller is kept only through a Reference, so a null reference or a collected referent
        // makes the call a no-op.
        Reference reference = antiTheftContext.getCallback();
        if (reference == null) {
            return;
        }
        AntiTheftCancelListener callback = (AntiTheftCancelListener) reference.get();
        if (callback == null) {
            return;
        }
        finished = true;
        // A cancel goes straight to the caller, and no overlay is shown.
        if (cancel) {
            callback.onCancel();
            return;
        }
        if (callback instanceof AntiTheftListCallback) {
            AntiTheftListCallback listCallback = (AntiTheftListCallback) callback;
            // A list caller with no config is answered at once with two nulls, before the overlay
            // appears.
            if (watermarkConfig == null) {
                listCallback.onItemsSelected(null, null);
                return;
            }
        }
        // The overlay is added only when it has no parent. If no window is returned it stays
        // detached, though show is still called.
        if (loadingView.getParent() == null) {
            EventDispatcher.getInstance().sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0, new ValueCallback<AbsWindow>() {
                @Override
                public void onReceiveValue(AbsWindow absWindow) {
                    if (absWindow != null) {
                        absWindow.getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
            });
        }
        loadingView.setProgressMax(antiTheftContext.getItems().size());
        loadingView.setLoadingText(ResourceUtil.T(R.string.CallbackCompletedHandler_b51dcb47));
        loadingView.show();
        // A result callback receives the config as it arrived, which may be null, and the work
        // ends here.
        if (callback instanceof AntiTheftResultCallback) {
            ((AntiTheftResultCallback) callback).onConfirm(watermarkConfig);
        } else if (callback instanceof AntiTheftBitmapCallback) {
            AntiTheftBitmapCallback bitmapCallback = (AntiTheftBitmapCallback) callback;
            if (watermarkConfig == null) {
                bitmapCallback.onBitmapReady(null);
            } else {
                antiTheftViewModel.getText().postValue(ResourceUtil.T(R.string.CallbackCompletedHandler_9cea15c5));
                // getType is used as the side limit passed to decodeMutableScaled.
                long limitSide = bitmapCallback.getType();
                // Runs on the worker thread; the status text is cleared before the bitmap, or
                // null, is handed over.
                ValueCallback<Bitmap> valueCallback = bitmap -> {
                    antiTheftViewModel.getText().postValue(null);
                    bitmapCallback.onBitmapReady(bitmap);
                };
                ThreadManager.execute(() -> {
                    int[] center = antiTheftViewModel.getCenter().getValue();
                    // A missing center in the view model, or a config with zero width or height,
                    // yields null instead of a drawn bitmap.
                    if (center == null || watermarkConfig.getHeight() == 0 || watermarkConfig.getWidth() == 0) {
                        valueCallback.onReceiveValue(null);
                        return;
                    }
                    // Only one image is decoded, from the value getFirstItemText supplies.
                    Bitmap bitmap = ProImageUtils.decodeMutableScaled(antiTheftContext.getFirstItemText(), limitSide);
                    Canvas canvas = new Canvas(bitmap);
                    new AntiTheftWatermarkPainter().drawWatermark(watermarkConfig, canvas);
                    valueCallback.onReceiveValue(bitmap);
                });
            }
        } else if (callback instanceof AntiTheftListCallback) {
            AntiTheftListCallback listCallback = (AntiTheftListCallback) callback;
            // The list branch reads the config from the view model, not from the argument; if the
            // view model has none, nothing is started.
            WatermarkConfig config = antiTheftViewModel.getConfig().getValue();
            if (config != null) {
                // Decoding and drawing for all items run off the calling thread.
                ThreadManager.execute(() -> applyWatermarkAndSave(this, config, listCallback));
            }
        } else {
            Logger2.e("not support callback");
        }
    }

    // Draws the watermark on every item and caches the results; a failed item falls back to its original image.
    public static void applyWatermarkAndSave(CallbackCompletedHandler handler, WatermarkConfig config, AntiTheftListCallback listCallback) {
        // Each record adds exactly one entry, watermarked or fallback, so items follows the
        // records in order.
        ArrayList<CacheItem.SmartImageCache> items = new ArrayList<>();
        final List<SelsaRaRecord> records = handler.antiTheftContext.getItems();
        for (int i = 0; i < records.size(); i++) {
            final SelsaRaRecord record = records.get(i);
            // Falls back to the model's image path only when the record's name is not an existing
            // file. Unlike AssetEditHandler, a record with no file at all is still tried and ends
            // in the catch.
            String path = record.getName();
            if (!FileUtils3.exists(path)) {
                AssetModel assetModel = record.getModel();
                if (assetModel != null) {
                    path = assetModel.getImagePath();
                }
            }
            try {
                Bitmap bitmap = ProImageUtils.decodeMutableScaled(path, 2000L);
                Canvas canvas = new Canvas(bitmap);
                new AntiTheftWatermarkPainter().drawWatermark(config, canvas);
                final CacheItem.SmartImageCache item = CacheItem.fromBitmap(bitmap, true);
                record.setPath(item.getPath2());
                items.add(item);
            } catch (Exception e) {
                Logger2.e(e.getMessage());
                final CacheItem.SmartImageCache errorItem = new CacheItem.SmartImageCache();
                errorItem.setPath(path);
                CacheManager.getInstance().getCacher().put(errorItem);
                items.add(errorItem);
            }
            // The index is posted after each record, whether it succeeded or not.
            handler.antiTheftViewModel.getSizeEvent().post(i);
        }
        // Null hides the overlay once every record is done.
        handler.antiTheftViewModel.getSizeEvent().post(null);
        if (records.size() != items.size()) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.T(R.string.CallbackCompletedHandler_8de6860e), 1);
        } else {
            // Closing the window and handing items and config to the caller happen in one posted
            // task, window first.
            ThreadManager.post(2, () -> {
                handler.callback.popWindow(false);
                listCallback.onItemsSelected(items, config);
            });
        }
    }
}
