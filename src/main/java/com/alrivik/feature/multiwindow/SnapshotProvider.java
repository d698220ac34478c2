/*
 * Draws window snapshots into bitmaps through one shared instance, created once with the window
 * manager. initInstance2 must run before getInstance returns anything. release later recycles any
 * bitmaps still in the weak cache on a posted task and then drops the instance. createSnapshot
 * builds a fresh bitmap of a window's current drawing, and removeSnapshot recycles the cached
 * bitmap keyed by a window's hash code.
 */
package com.alrivik.feature.multiwindow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.uc.util.BitmapFactoryUtils;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.SearchWebPresenter;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.Map;

import app.context2.Logger2;

public class SnapshotProvider implements SnapshotHolder {
    /**
     * Null until initInstance2 runs, and null again after a posted release task finishes.
     */
    private static SnapshotProvider instance;
    private final WindowManager2 windowManager;
    /**
     * Maps an int key to weakly held bitmaps, so an entry may already be cleared when read.
     */
    private SparseArray<WeakReference<Bitmap>> bitmapCache = new SparseArray<>(15);

    private SnapshotProvider(WindowManager2 windowManager) {
        this.windowManager = windowManager;
    }

    /**
     * Captures the current instance and does the work later on a posted task, so the instance
     * stays usable until that task runs.
     */
    public static void release() {
        if (instance != null) {
            final SnapshotProvider target = instance;
            ThreadManager.post(0, new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < target.bitmapCache.size(); i++) {
                        int key = target.bitmapCache.keyAt(i);
                        WeakReference<Bitmap> bitmapRef = (WeakReference) target.bitmapCache.get(key);
                        if (bitmapRef != null && bitmapRef.get() != null) {
                            Bitmap bitmap = bitmapRef.get();
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                    }
                    target.bitmapCache.clear();
                    // Clears the shared field only if it still holds this target, leaving any
                    // other instance in place.
                    if (SnapshotProvider.instance == target) {
                        SnapshotProvider.instance = null;
                    }
                }
            });
        }
    }

    /**
     * Logs an error and returns null when initInstance2 has not run.
     */
    public static SnapshotProvider getInstance() {
        if (instance == null) {
            Logger2.error("must call initInstance() first");
        }
        return instance;
    }

    /**
     * Only the first call creates the instance; later calls are ignored, including the window
     * manager they pass.
     */
    public static void initInstance2(@NonNull WindowManager2 windowManager, int[] snapshot_size) {
        if (instance == null) {
            instance = new SnapshotProvider(windowManager);
            int width = snapshot_size[0];
            int height = snapshot_size[1];
        }
    }

    /**
     * Returns null for delayed-load windows (web windows by their load info, search windows by a
     * delayLoadUrl key in their recovery info), for an unknown id, or when no bitmap can be made.
     */
    public Bitmap createSnapshot(int windowId) {
        boolean skip;
        AbsWindow absWindow = this.windowManager.getWindow(windowId);
        // windows whose url loading is still delayed have nothing to draw yet
        if ((absWindow instanceof WebWindow) && ((WebWindow) absWindow).getPresenter() != null && ((WebWindow) absWindow).getPresenter().getLoadInfo() != null && ((WebWindow) absWindow).getPresenter().getLoadInfo().isDelayLoadUrl()) {
            skip = true;
        } else if ((absWindow instanceof BaseSearchWebWindow) && ((BaseSearchWebWindow) absWindow).getPresenter() != null) {
            SearchWebPresenter presenter = ((BaseSearchWebWindow) absWindow).getPresenter();
            Map<String, String> loadInfo = presenter.getRecoveryInfo();
            skip = loadInfo != null && loadInfo.containsKey("delayLoadUrl");
        } else {
            skip = false;
        }
        if (skip) {
            return null;
        }
        Bitmap bitmap = null;
        View childAt = this.windowManager.getWindow(windowId);
        if (childAt != null) {
            // RGB_565 keeps no alpha, so transparent areas come out opaque; the size matches the
            // window's current width and height.
            bitmap = BitmapFactoryUtils.createBitmap(childAt.getWidth(), childAt.getHeight(), Bitmap.Config.RGB_565);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            View childAt2 = this.windowManager.getWindow(windowId);
            if (childAt2 != null) {
                Canvas canvas = new Canvas(bitmap);
                int width = childAt2.getWidth();
                float scale = (float) bitmap.getWidth() / width;
                // When the widths differ, the canvas is shifted by half the difference and scaled
                // about the window's top centre so the full width fits.
                if (scale != 1.0f) {
                    canvas.translate((bitmap.getWidth() - width) / 2, 0.0f);
                    canvas.scale(scale, scale, width / 2, 0.0f);
                }
                // On the home page the toolbar is drawn first and the window on top of it; save
                // and restore stop any canvas state the toolbar leaves from reaching the window
                // draw.
                if ((childAt2 instanceof WebWindow) && ((WebWindow) childAt2).isInHomePage()) {
                    View toolBarView = ((WebWindow) childAt2).getHomeToolbar();
                    if (toolBarView != null) {
                        canvas.save();
                        toolBarView.draw(canvas);
                        canvas.restore();
                    }
                }
                childAt2.draw(canvas);
            }
        }
        return bitmap;
    }

    /**
     * Looks the bitmap up by the window's hashCode; it is recycled and its entry removed only
     * while the bitmap is live and not yet recycled, so a cleared reference keeps its entry.
     */
    public void removeSnapshot(int windowId) {
        AbsWindow absWindow = this.windowManager.getWindow(windowId);
        Bitmap bitmap = null;
        if (absWindow != null) {
            int key = absWindow.hashCode();
            WeakReference bitmapRef = this.bitmapCache.get(key);
            if (bitmapRef != null && bitmapRef.get() != null) {
                bitmap = (Bitmap) bitmapRef.get();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                this.bitmapCache.remove(key);
            }
        }
    }
}
