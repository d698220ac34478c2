/*
 * Shows the unedited source image over the editor for comparison. render() marks the view as
 * rendering and submits renderTask to the editor's executor. The task takes a bitmap from the
 * QIView or renders one from originSource, then posts back to the main thread to show it scaled
 * over the display rect, unless hide() ran meanwhile. setup, setMatrixProvider and setOriginSource
 * must be called before render(), and a listener, if set, must be a MainLayout.
 */
package com.bririlin.qieditorui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bririlin.lorlatro.platform.android.canvas.QIView;
import com.bririlin.qieditorui.MainLayout;

import java.util.concurrent.Future;

import editor.EditorContext;

import filter.FilterBitmapRenderer;
import imageedit.FilterRecorder;

import lorlatro.layer.RefCountedBitmap;

public class OriginCompareView extends ImageView {
    private final EditorContext executorProvider;

    private QIView qiView;

    private FilterRecorder originSource;
    private Future<?> renderFuture;
    private RefCountedBitmap previewBitmap;

    public OriginCompareView(@NonNull Context context, EditorContext executorProvider) {
        super(context);

        setScaleType(ScaleType.MATRIX);

        this.executorProvider = executorProvider;
    }

    /**
     * Set by render() and cleared by hide(); read on the worker thread and on the main thread, and
     * each check drops results that arrive after a hide.
     */
    boolean rendering = false;

    private final Runnable renderTask = new Runnable() {
        @Override
        public void run() {
            boolean isValid = originSource != null && rendering;
            if (!isValid) {
                return;
            }

            // 优先取视图已有的原图，取不到时自行渲染
            RefCountedBitmap ref = qiView.addInputHandler(originSource);

            if (ref == null) {
                Bitmap result = new FilterBitmapRenderer(originSource, executorProvider.getRenderContext()).render();
                ref = new RefCountedBitmap(result);
                ref.retain();   // 额外保留一次，等 view 上屏后再释放。
            }

            RefCountedBitmap finalBitmap = ref;

            // If hide() ran while the task worked, the new bitmap and any old preview are released
            // and the view stays hidden; otherwise the new bitmap replaces the previous preview,
            // which is released.
            post(() -> {
                if (!rendering) {
                    finalBitmap.release();
                    if (previewBitmap != null) {
                        previewBitmap.release();
                    }
                    previewBitmap = null;
                    hide();
                    return;
                }

                if (previewBitmap != null) {
                    previewBitmap.release();
                }
                previewBitmap = finalBitmap;

                showResult();
            });
        }
    };

    private void showResult() {
        Matrix matrix = matrixProvider.getDisplayMatrix();
        RectF displayRect = matrixProvider.getDisplayRect();

        Matrix newMatrix = new Matrix(matrix);

        if (displayRect != null && !displayRect.isEmpty()) {
            // Makes the bitmap cover the display rect: a 1000x500 rect over a 2000x1000 bitmap
            // gives max(0.5, 0.5) = 0.5, so the image is drawn at the rect's size under the
            // display matrix.
            float s = Math.max(displayRect.width() / previewBitmap.getBitmap().getWidth(), displayRect.height() / previewBitmap.getBitmap().getHeight());
            newMatrix.preScale(s, s);
        }

        setImageBitmap(previewBitmap.getBitmap());
        setImageMatrix(newMatrix);
        setVisibility(VISIBLE);

        if (listener != null) {
            ((MainLayout) listener).saveVisibility();
        }
    }

    public void hide() {
        if (qiView == null) {
            return;
        }
        if (!rendering) {
            return;
        }
        rendering = false;

        setImageBitmap(null);
        if (previewBitmap != null) {
            previewBitmap.release();
            previewBitmap = null;
        }
        setVisibility(GONE);

        if (listener != null) {
            ((MainLayout) listener).restoreVisibility();
        }
    }

    public void render() {
        if (qiView == null) {
            return;
        }
        if (rendering) {
            return;
        }
        rendering = true;

        // A render still running from earlier is interrupted before the new task is submitted; a
        // null originSource makes the task return at once.
        if (renderFuture != null) {
            renderFuture.cancel(true);
        }
        renderFuture = executorProvider.getExecutor().submit(renderTask);
    }

    public void setListener(OriginCompareListener listener) {
        this.listener = listener;
    }

    public interface OriginCompareListener {

    }

    private OriginCompareListener listener;

    private MainLayout.MatrixProvider matrixProvider;

    public void setMatrixProvider(MainLayout.MatrixProvider matrixProvider) {
        this.matrixProvider = matrixProvider;
    }

    public void setOriginSource(FilterRecorder originSource) {
        this.originSource = originSource;
    }

    public void setup(QIView qiView) {
        this.qiView = qiView;
    }

}
