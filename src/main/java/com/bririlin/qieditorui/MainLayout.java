/*
 * Stacks the image editor's surfaces and routes layer selection, loading indication and touches
 * between them. setupEditView must run first: it adds, bottom to top, the QIView, the draw-panel
 * container, the selection box, the original-compare view and the loading view. Several methods
 * use the edit view without a null check. hitTest makes a layer the selection, attaches the
 * selection box and forwards box gestures to the listener and gesture handler; clearSelectLayer
 * and an enter-edit event undo that. saveVisibility and restoreVisibility hide and then restore
 * the edit view, selection box and draw panel.
 */
package com.bririlin.qieditorui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.lorlatro.platform.android.canvas.CanvasSurface;
import com.bririlin.lorlatro.platform.android.canvas.QIView;
import com.bririlin.qieditorui.editing.selectbox.SelectingBox;
import com.bririlin.qieditorui.loading.LoadingView;
import com.bririlin.qieditorui.loading.ShowLoadingRunnable;
import com.bririlin.qieditorui.main.OriginCompareView;

import lorlatro.layer.LayerEventListener;
import lorlatro.layer.LayerGestureHandler;
import lorlatro.layer.LayerSelectionHandler;
import layer.SelectCallback;
import editor.EditorContext;
import app.editor3.LayerCallback;
import app.editor3.LayerInfo;
import imageedit.FilterRecorder;
import common.util.LogFacade;

public class MainLayout extends FrameLayout implements LayerSelectionHandler, LayerCallback,
        OriginCompareView.OriginCompareListener, CanvasSurface {

    /**
     * Every method returns a boolean. This class ignores those results except onLayerMoved's,
     * which handleTapAt returns.
     */
    public interface MainLayoutListener extends LayerGestureHandler {

        boolean onEditCancelled();

        @Override
        boolean canSelect(LGLayer select);

        @Override
        boolean canMove(LGLayer select);

        @Override
        boolean handleTransform(@NonNull LGLayer select, Object tag, Matrix newMatrix,
                                @NonNull Matrix layerMatrix, @NonNull Matrix layerCameraMatrix);

        boolean onLayerRemoved(LGLayer select);

        boolean onLayerChanged(LGLayer select);

        boolean onLayerMoved(LGLayer select, float finalX, float finalY);

        boolean onLayerConfirmed(LGLayer select);
    }

    private final SelectingBox selectingBox;
    private final LoadingView loadingView;
    private final ShowLoadingRunnable loadingRunnable;
    private final OriginCompareView originCompareView;
    /**
     * Holds the current draw panel's view, above the edit view and below the selection box.
     */
    private final FrameLayout drawContainer;
    /**
     * Null means there is no draw panel; the show and hide methods then do nothing, and
     * onInterceptTouchEvent returns false.
     */
    private LayerInfo drawHost;
    private QIView editView;
    /**
     * The layer the selection box is attached to, or null; while it is set, layerListener is
     * registered on it.
     */
    private LGLayer selectLayer;
    /**
     * Snapshot from the last saveVisibility; while null, restoreVisibility does nothing.
     */
    private LayoutState savedState;
    private MainLayoutListener listener;
    /**
     * The same instance is passed later to removeSelectBox in detachSelectLayer.
     */
    private SelectCallback selectCallback;
    private final LayerEventListener layerListener = new LayerEventListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onSelectionChanged() {

        }

        // Drops the selection, but unlike clearSelectLayer it neither hides the box nor calls
        // onLayerChanged.
        @Override
        public void onEnterEdit() {
            editView.refreshSelection();
            detachSelectLayer();
            selectLayer = null;
        }

        @Override
        public void onExitEdit() {

        }
    };

    /**
     * The overlays start GONE and are only created here; setupEditView adds them to the layout.
     */
    public MainLayout(@NonNull Context context, EditorContext session) {
        super(context);
        selectingBox = new SelectingBox(context);
        drawContainer = new FrameLayout(context);
        loadingView = new LoadingView(context, 2);
        originCompareView = new OriginCompareView(context, session);
        originCompareView.setListener(this);
        originCompareView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        selectingBox.setVisibility(GONE);
        loadingRunnable = new ShowLoadingRunnable(loadingView);
    }

    /**
     * Compares selectTag and tag by reference (==), not equals. If they differ, it copies the
     * layer's transform into selectMatrix and moves the box corners.
     */
    public void applySelection(String selectTag, Matrix selectMatrix, LGLayer layer, Object tag, float[] roates) {
        if (selectTag == tag) {
            return;
        }
        selectMatrix.set(layer.getTransform());
        selectingBox.updateCorners(roates);
    }

    /**
     * Leaves selectLayer set; callers either null it or replace it right after.
     */
    private void detachSelectLayer() {
        if (selectLayer != null) {
            selectLayer.removeStateListener(layerListener);
            editView.removeSelectBox(selectLayer, selectCallback);
        }
    }

    /**
     * Cancels any pending show and schedules a new one after delayMillis, returning false where
     * showLoading returns true. A hideLoading call within the delay cancels the show.
     */
    @Override
    public boolean showLoadingDelayed(String text, Object tag, long delayMillis) {
        removeCallbacks(loadingRunnable);
        loadingRunnable.setContent(text, tag);
        postDelayed(loadingRunnable, delayMillis);
        return false;
    }

    /**
     * The previous layer is detached and reported through onLayerChanged before the new one is
     * stored; this path needs a non-null listener. Then the box is shown and its corners set from
     * roates. A new SelectMatrixHolder with the camera matrix is registered with the edit view,
     * and the box gestures are wired.
     */
    @Override
    public boolean hitTest(final LayerGestureHandler gestureHandler, final LGLayer layer, float[] roates,
                                 final Matrix layerMatrix, final Matrix layerCameraMatrix) {
        detachSelectLayer();
        if (selectLayer != null) {
            listener.onLayerChanged(selectLayer);
        }
        selectLayer = layer;
        selectingBox.setVisibility(VISIBLE);
        selectingBox.setVisibility(VISIBLE);
        selectingBox.updateCorners(roates);
        String tag = "select_box";
        selectCallback = new SelectMatrixHolder(this, tag, layerCameraMatrix);
        selectLayer.addStateListener(layerListener);
        editView.addSelectBox(selectLayer, selectCallback);

        // Replaced on every hit test. Delete and transform callbacks use the layer captured in
        // this call, while edit and single-tap callbacks read selectLayer when the event fires,
        // which may be null by then.
        selectingBox.setListener(new SelectingBox.SelectingBoxListener() {

            @Override
            public void onDeleteClicked() {
                // A delete click is reported as onLayerConfirmed for the captured layer.
                if (listener != null) {
                    listener.onLayerConfirmed(layer);
                }
            }

            @Override
            public void onDoubleTapInside() {
                if (listener != null) {
                    listener.onEditCancelled();
                }
            }

            @Override
            public void onEditClicked() {
                // An edit click is reported as onLayerRemoved.
                if (listener != null) {
                    listener.onLayerRemoved(selectLayer);
                }
            }

            @Override
            public void onSingleTap(float x, float y) {
                if (listener != null) {
                    listener.onLayerMoved(selectLayer, x, y);
                }
            }

            @Override
            public void onTransformChanged(Matrix newMatrix) {
                // The tag matches the select_box tag this hit test uses; the edit view is then
                // redrawn.
                gestureHandler.handleTransform(layer, "select_box", newMatrix, layerMatrix, layerCameraMatrix);
                editView.invalidate();
            }

            @Override
            public void onTransformEnd() {
                LogFacade.logInfo("SelectBox", "finish change display matrix");
                // The end of a transform is reported through canMove and its start through
                // canSelect, with both results ignored.
                gestureHandler.canMove(layer);
            }

            @Override
            public void onTransformStart() {
                LogFacade.logInfo("SelectBox", "start change display matrix");
                gestureHandler.canSelect(layer);
            }
        });
        return true;
    }

    /**
     * Shows on the next pass of the message queue and cancels any delayed show still pending.
     */
    @Override
    public boolean showLoading(String text, Object tag) {
        removeCallbacks(loadingRunnable);
        loadingRunnable.setContent(text, tag);
        post(loadingRunnable);
        return true;
    }

    /**
     * The tag is ignored: any hide cancels a pending show, clears the runnable, and hides the view
     * on a later pass of the message queue.
     */
    @Override
    public void hideLoading(Object tag) {
        removeCallbacks(loadingRunnable);
        loadingRunnable.clear();
        post(new Runnable() {
            @Override
            public void run() {
                loadingView.setTag(null);
                loadingView.hide();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Does nothing without a draw panel, as does showDrawView.
     */
    public void hideDrawView() {
        if (drawHost != null) {
            drawHost.getDrawView().setVisibility(INVISIBLE);
        }
    }

    @Override
    public LGLayer getSelectLayer() {
        return selectLayer;
    }

    public void showDrawView() {
        if (drawHost != null) {
            drawHost.getDrawView().setVisibility(VISIBLE);
        }
    }

    /**
     * Paired with hideOriginCompare, which calls render on the same view.
     */
    public void showOriginCompare() {
        originCompareView.hide();
    }

    /**
     * Hides the box as INVISIBLE rather than GONE. If a layer is selected, listener must be set,
     * because onLayerChanged is called without a null check.
     */
    public void clearSelectLayer() {
        selectingBox.setVisibility(INVISIBLE);
        if (selectLayer != null) {
            detachSelectLayer();
            listener.onLayerChanged(selectLayer);
        }
        selectLayer = null;
    }

    /**
     * The snapshot is kept, so a second call reapplies the same values. If no draw panel existed
     * at save time, the stored value is 0 (View.VISIBLE) and is applied to whatever panel is
     * current now.
     */
    public void restoreVisibility() {
        if (savedState != null) {
            editView.setVisibility(savedState.editViewVisibility);
            int i = savedState.selectBoxVisibility;
            selectingBox.setVisibility(i);
            if (drawHost != null) {
                drawHost.getDrawView().setVisibility(savedState.drawViewVisibility);
            }
        }
    }

    /**
     * Records each view's visibility, then sets it INVISIBLE. Calling this twice in a row records
     * the already hidden state, so the first snapshot is lost.
     */
    public void saveVisibility() {
        savedState = new LayoutState();
        LayoutState s = savedState;
        View box = selectingBox;
        s.selectBoxVisibility = box.getVisibility();
        savedState.selectBoxVisibility = box.getVisibility();
        savedState.editViewVisibility = editView.getVisibility();
        editView.setVisibility(INVISIBLE);
        box.setVisibility(INVISIBLE);
        if (drawHost != null) {
            savedState.drawViewVisibility = drawHost.getDrawView().getVisibility();
            drawHost.getDrawView().setVisibility(INVISIBLE);
        }
    }

    public void setListener(MainLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the tap with a null layer and returns false when no listener is set.
     */
    public boolean handleTapAt(float x, float y) {
        return listener != null && listener.onLayerMoved(null, x, y);
    }

    public void hideOriginCompare() {
        originCompareView.render();
    }

    /**
     * Intercepts only when a draw panel exists and allows it. The action is then ANDed with its
     * masked action, and only a result equal to ACTION_POINTER_DOWN (5) takes over the gesture.
     * For example, a second finger gives action 0x105, masked 5, and 0x105 & 5 = 5, so it
     * intercepts; ACTION_DOWN gives 0, which keeps the default result.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LayerInfo host = drawHost;
        if (host == null) {
            return false;
        }
        if (!host.canIntercept()) {
            return false;
        }
        boolean result = super.onInterceptTouchEvent(ev);
        int action = ev.getAction();
        int masked = ev.getActionMasked();
        if ((action & masked) != MotionEvent.ACTION_POINTER_DOWN) {
            return result;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches this layout itself goes to the edit view's dispatch, and the
        // edit view's answer is returned.
        return editView.dispatchTouchEvent(event);
    }

    public void setOriginDisplayMatrixProvider(MatrixProvider provider) {
        originCompareView.setMatrixProvider(provider);
    }

    /**
     * The old panel's view is removed before onDismiss, and the new view is added before onShow;
     * passing null only removes the current panel.
     */
    public void setupDrawPanel(LayerInfo newHost) {
        LayerInfo h = drawHost;
        FrameLayout c = drawContainer;
        if (h != null) {
            c.removeView(h.getDrawView());
            drawHost.onDismiss();
        }
        drawHost = newHost;
        if (newHost != null) {
            c.addView(newHost.getDrawView());
            drawHost.onShow();
        }
    }

    /**
     * Call only once, because each call adds all five children again, and addView throws for a
     * child that already has a parent.
     */
    public void setupEditView(@NonNull QIView newView) {
        editView = newView;
        OriginCompareView ov = this.originCompareView;
        ov.setup(newView);
        addView(newView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(drawContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(selectingBox, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(ov, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(loadingView, lp);
    }

    public void setOriginSource(FilterRecorder original) {
        originCompareView.setOriginSource(original);
    }

    /**
     * Given to the original-compare view through setOriginDisplayMatrixProvider.
     */
    public interface MatrixProvider {

        Matrix getDisplayMatrix();

        RectF getDisplayRect();
    }

    /**
     * Written by saveVisibility; each field holds a View visibility constant.
     */
    private static class LayoutState {
        int selectBoxVisibility;
        int editViewVisibility;
        int drawViewVisibility;
    }
}
