/*
 * Drives the mosaic editing mode: it owns a draw panel and a slider menu, opens a brush tool
 * session on enter, and on confirm snapshots the painting, saves its bitmap to the disk cache on
 * the executor, then commits it to the session on the main thread. Slider values in 0–1 map
 * linearly onto the panel's min–max stroke width. The toolbar, top bar and completion listener
 * arrive through the setters and are used without null checks. finishEdit releases the session and
 * reports cancel or complete.
 */
package com.bririlin.qieditorui.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.lorlatro.platform.android.canvas.QIView;
import com.bririlin.qieditorui.QIEditUIMode;
import com.bririlin.qieditorui.UndoableEditor;
import com.bririlin.qieditorui.business.asset.AssetLoader;
import com.bririlin.qieditorui.business.asset.QIMenuTopBar;
import com.bririlin.qieditorui.menu.IOnMenuSizeChangeListener;
import com.bririlin.qieditorui.mosaic.paint.PaintSnapshot;

import app.imagecache.BitmapDiskCache;
import app.imagecache.TransformState;
import app.mosaic2.MosaicTool;

import app.editor3.Layer;
import app.editor3.LayerCallback;
import app.editor3.LayerCallbackEx;
import app.editor3.LayerDelegate;
import app.editor3.LayerInfo;
import app.editor3.LayerListenerHost;
import app.editor3.LayerSelection;

import layer.action.ActionCountListener;

import menu.MenuView;

import imageedit.FilterRecorder;

import lorlatro.layer.LayerBinding;
import lorlatro.layer.RefCountedBitmap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class MosaicEditModule implements Layer, LayerDelegate, UndoableEditor {

    final Context context;
    private final MosaicDrawPanel drawPanel;
    private final QIMosaicMenuBar menuBar;
    private final BitmapDiskCache imageEncoder;
    private final Executor executor;
    /**
     * Main-looper handler; background save results are posted through it, so applyMosaic and the
     * result callback run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final QIView view;

    /**
     * Shows and hides the loading indicator; MosaicResultCallback also reads it directly.
     */
    LayerCallback toolbar;
    /**
     * Receives onCancel or onComplete from finishEdit.
     */
    private LayerListenerHost.LayerListener completionCallback;
    /**
     * Brush tool session created in onEnter, filled by applyMosaic and released in finishEdit.
     */
    private MosaicTool currentSession;
    private LayerSelection topBar;

    public MosaicEditModule(@NonNull QIView qiView, @NonNull AssetLoader assets) {
        this.view = qiView;
        this.context = qiView.getContext();
        drawPanel = new MosaicDrawPanel(this.context);
        menuBar = new QIMosaicMenuBar(this.context);
        this.imageEncoder = assets.getImageCache();
        this.executor = assets.getExecutor();

        this.menuBar.setOnActionListener(new MenuView.MenuActionListener() {
            @Override
            public void onCancel() {
                finishEdit(false);
            }

            @Override
            public void onComplete() {
                // Requests a delayed loading indicator before saving; every path below hides it
                // again, either directly or through MosaicResultCallback.
                toolbar.showLoadingDelayed(null, null, 500L);

                PaintSnapshot content = drawPanel.getCurrentPaint();
                // No snapshot means nothing to save: hide loading and finish as a success without
                // touching the session.
                if (content == null) {
                    toolbar.hideLoading(null);
                    finishEdit(true);
                    return;
                }

                //report
                {
                    // Tracking parameters are the main source's extras when a source exists,
                    // otherwise empty.
                    TransformState source = view.getMainSource();
                    HashMap<String, String> params = new HashMap<>();
                    if (source != null) {
                        params.putAll(source.getExtras());
                    }
                    assets.getEditor().trackEvent("image_edit_mosaic_ok", "visual.scan_king.image_edit.mosaic_ok",
                            "quark_scan_king", params);
                }

                // The callback hides loading, shows a toast on failure and finishes the edit with
                // the session's result.
                MosaicResultCallback resultCallback = new MosaicResultCallback(MosaicEditModule.this);
                encodeAndSubmit(MosaicEditModule.this, content, resultCallback);
            }
        });
        // Places the slider from the current width, e.g. width 20 with min 5 and max 45 gives 20 /
        // 40 = 0.5.
        float initSize = (float) drawPanel.getCurPaintSize() / (drawPanel.getMaxPaintSize() - drawPanel.getMinPaintSize());
        menuBar.setInitSize(initSize); //设置滑块控件的位置
        // Posted so it runs after setMenuTopBar has had a chance to set topBar; the cast assumes a
        // QIMenuTopBar.
        menuBar.post(()->{
            MosaicDrawPanel su = drawPanel;
            if (su.getPaintShowingSize() > 0) {
                ((QIMenuTopBar)topBar).showPreviewSize(su.getPaintShowingSize(), 500L);
            }
        });

        menuBar.setOnMenuSizeChangeListener(new IOnMenuSizeChangeListener() {

            @Override
            public void onSizeChanged(float curSize, UpdateType type) {
                // Linear map back to a width: curSize 0.25 with min 5 and max 45 gives 0.25 × 40 +
                // 5 = 15; the int cast truncates any fraction.
                float newThicknessScale = curSize * (drawPanel.getMaxPaintSize() - drawPanel.getMinPaintSize()) + drawPanel.getMinPaintSize();
                drawPanel.setPaintSize((int) newThicknessScale);
                // Only user drags show the live size preview; programmatic SET updates skip it.
                if (drawPanel.getPaintShowingSize() > 0 && type == UpdateType.DRAG) {
                    ((QIMenuTopBar)topBar).showPreviewSize(drawPanel.getPaintShowingSize(), 0);
                }
            }

            @Override
            public void onSizeChangeStart() {
            }

            // Hides the preview once the user releases the slider.
            @Override
            public void onSizeChangeEnd() {
                ((QIMenuTopBar)topBar).hidePreview(true);
            }
        });

        drawPanel.setEditListener(new MosaicEditHandler(this, assets));
    }

    // Saves the snapshot bitmap in the background, then applies the result on the main thread.
    static void encodeAndSubmit(MosaicEditModule module, PaintSnapshot snapshot, ValueCallback callback) {
        module.executor.execute(() -> {
            Bitmap bitmap = snapshot.bitmap;
            // TextUtils.isEmpty treats a null token as empty too; either way the failure is posted
            // to the main handler, so the callback runs on the main thread on both paths.
            String assetToken = module.imageEncoder.saveBitmap(bitmap, 90);
            Handler handler = module.mainHandler;
            if (TextUtils.isEmpty(assetToken)) {
                handler.post(new CallbackFailRunnable(callback));
                return;
            }
            String token = assetToken;
            // The binding is built from the saved token and the bitmap's pixel size; it, the
            // snapshot and a ref-counted wrapper of the same bitmap are handed to applyMosaic on
            // the main thread.
            FilterRecorder source = new FilterRecorder(token);
            LayerBinding entry = new LayerBinding(source, bitmap.getWidth(), bitmap.getHeight());
            RefCountedBitmap refCountedBmp = new RefCountedBitmap(bitmap);
            handler.post(()->{
                applyMosaic(module, entry, snapshot, refCountedBmp, callback);
            });
        });
    }

    @Override
    public boolean needsRefresh() {
        return true;
    }

    @Override
    public boolean isShownInMainView() {
        return false;
    }

    /**
     * Kept for the size preview; the slider listeners cast it to QIMenuTopBar.
     */
    @Override
    public void setMenuTopBar(LayerSelection var1) {
        this.topBar = var1;
    }

    @Override
    public void setPopLayer(LayerCallbackEx var1) {

    }

    @Override
    public void setLayerCallback(LayerCallback var1) {
        this.toolbar = var1;
    }

    @Override
    public void bindSource(TransformState var1, LayerBinding var2) {
    }

    @Override
    public void setLayerListener(LayerListenerHost.LayerListener var1) {
        this.completionCallback = var1;
    }

    @Override
    public void onDisplayMatrixChanged(Matrix matrix) {

    }

    /**
     * Opens a new brush tool session and seeds the panel with its base mosaic; with no executor
     * the edit is cancelled at once, since saving on confirm runs on that executor.
     */
    @Override
    public void onEnter(LGLayer var1) {
        MosaicTool.MosaicBase baseMosaic;
        this.currentSession = view.createBrushTool();
        baseMosaic = currentSession.buildBaseImage();
        if (executor != null) {
            drawPanel.setPaintStyle(baseMosaic);
        } else {
            finishEdit(false);
        }
    }

    @Override
    public void onExit() {
    }

    @Override
    public QIEditUIMode getMode() {
        return QIEditUIMode.MOSAIC;
    }

    @Override
    public boolean isUndoRedoEnabled() {
        return true;
    }

    @Override
    public LayerInfo getDrawPanel() {
        return drawPanel;
    }

    @Override
    public MenuView getMenuView() {
        return menuBar;
    }

    @Override
    public int getUndoCount() {
        return drawPanel.getRedoSize();
    }

    @Override
    public int getRedoCount() {
        return drawPanel.getUndoSize();
    }

    @Override
    public boolean undo() {
        drawPanel.undo();
        return true;
    }

    @Override
    public boolean canRedo() {
        drawPanel.redo();
        return true;
    }

    @Override
    public void pushOperation(ActionCountListener listener) {
        drawPanel.setActionCountChangeListener(listener);
    }

    @Override
    public RectF getDisplayRect() {
        return drawPanel.getOriginImageRect();
    }

    /**
     * Falls back to a new identity matrix so callers never receive null.
     */
    @Override
    public Matrix getDisplayMatrix() {
        Matrix mat = drawPanel.getOriginDisplayMatrix();
        if (mat == null) mat = new Matrix();
        return mat;
    }

    /**
     * Releases the brush session first, then reports onCancel or onComplete to the layer listener;
     * the menu cancel, the empty-snapshot path and the save result all end here.
     */
    final void finishEdit(boolean isSuccess) {
        this.view.releaseTool(this.currentSession);
        if (!isSuccess) {
            this.completionCallback.onCancel();
        } else {
            this.completionCallback.onComplete();;
        }
    }

    /**
     * Sends the annotations tracking event with the main source's extras, or empty parameters when
     * there is no source.
     */
    public static void reportAnnotations(MosaicEditModule editModule, AssetLoader assets) {
        TransformState source = editModule.view.getMainSource();
        HashMap<String, String> params = new HashMap<>();
        if (source != null) {
            params.putAll(source.getExtras());
        }
        assets.getEditor().trackEvent("image_edit_mosaic_annotations", "visual.scan_king.image_edit.mosaic_annotations", "quark_scan_king", params);
    }

    /**
     * Runs on the main thread; the session's boolean from addOrUpdate goes straight to the
     * callback, which in the confirm flow is a MosaicResultCallback. The snapshot's tag is cast to
     * String.
     */
    public static void applyMosaic(MosaicEditModule module, LayerBinding entry, PaintSnapshot content, RefCountedBitmap bitmap, ValueCallback callback) {
        boolean result = module.currentSession.addOrUpdate(entry, content.bounds, bitmap, content.allPaths, content.strokeScale, (String) content.tag);
        callback.onReceiveValue(result);
    }
}
