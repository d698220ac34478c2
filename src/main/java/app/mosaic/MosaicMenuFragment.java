/*
 * Drives the mosaic editing menu: it binds the bottom panel, hands button, seek bar and undo/redo
 * events to small listener classes that call back into its presenter and MosaicListener, and hides
 * its panels while a stroke is drawn. The host forwards touches through startStroke, onPointDown
 * and endStroke, and can use isTouchOnOperationLayout to keep taps on the bar's buttons out of
 * drawing. Brush width and seek bar progress are linked through seekScale in both directions.
 */
package app.mosaic;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltatix.base.utils.DensityUtils;
import com.veltatix.base.utils.DrawableBuilder;
import com.veltatix.editor.mosaic.presenter.MosaicPresenter;
import com.veltatix.editor.view.OperationLayout;
import com.veltatix.engine.bean.EffectPointF;
import com.veltatix.engine.core.EffectEditorManager;
import com.bririlin.browser.R;

import cb.EditorIdentity;
import app.listener3.StateListener;
import app.ui.layout.LayoutUpdater;
import mvp.BasePresenterFragment;
import app.undo.EffectUndoManager;

public class MosaicMenuFragment extends BasePresenterFragment<MosaicPresenter> implements LayoutUpdater {
    /**
     * Reused by every hit test instead of allocating a Rect per touch event.
     */
    private final Rect hitRect = new Rect();
    private LinearLayout eraserContainer;
    private OperationLayout operationLayout;
    private ImageView paintButton;
    private ImageView eraserButton;
    private ImageView closeButton;
    private ImageView completeButton;
    /**
     * Package-visible so the click and seek bar listeners can notify it; it may be null, and each
     * caller checks.
     */
    MosaicListener listener;
    /**
     * Width per seek bar step; initPresenter sets it to 0.0018 with a bar max of 100, so widths
     * span up to 0.18.
     */
    float seekScale;
    /**
     * True between startStroke and endStroke, so a lift with no started stroke commits no path.
     */
    private boolean painting;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mosaic_menu;
    }

    @Override
    public void setEnabled(boolean undoEnable, boolean redoEnable) {
        // Relies on initViews having bound operationLayout.
        operationLayout.setUndoEnable(undoEnable);
        operationLayout.setRedoEnable(redoEnable);
    }


    @Override
    protected void initPresenter() {
        // Resets the current editor's undo history only when an editor exists; the edit starts
        // either way, and undo/redo state is refreshed after the reset and again after startEdit.
        EditorIdentity editor = EffectEditorManager.getInstance().getCurrentEditor();
        if (editor != null) {
            EffectUndoManager.getInstance().resetHistory(editor.getId());
            presenter.updateUndoRedoState();
        }
        seekScale = 0.0018F;
        // Also dereferences operationLayout, so initViews must run before initPresenter.
        operationLayout.setSeekBarMax(100);
        presenter.startEdit();
        presenter.updateUndoRedoState();
    }

    @Override
    protected void initViews(View view) {
        eraserContainer = view.findViewById(R.id.ll_eraser_container);
        eraserContainer.setBackground(DrawableBuilder.createStrokeDrawable(1, getResources().getColor(R.color.white_20), DensityUtils.dp2px(8f),
                getResources().getColor(R.color.color_ff222222)));
        paintButton = view.findViewById(R.id.iv_paint);
        eraserButton = view.findViewById(R.id.iv_eraser);
        operationLayout = view.findViewById(R.id.ll_operation_layout);
        operationLayout.setContrastVisible(false);
        operationLayout.setEditorType("mosaic");
        FrameLayout mContentContainer = view.findViewById(R.id.fl_bottom_layout);
        int radius = DensityUtils.dp2px(20f);
        mContentContainer.setBackground(DrawableBuilder.createRoundDrawable(radius, radius, 0, 0,
                getResources().getColor(R.color.color_ff222222)));


        closeButton = view.findViewById(R.id.iv_close);
        completeButton = view.findViewById(R.id.iv_complete);
        // Each listener keeps this fragment and reads presenter and listener at tap time, not at
        // wiring time.
        closeButton.setOnClickListener(new CancelClickListener(this));
        completeButton.setOnClickListener(new ConfirmClickListener(this));
        paintButton.setOnClickListener(new PaintClickListener(this));
        eraserButton.setOnClickListener(new EraserClickListener(this));
        operationLayout.setOnSeekBarChangeListener(new SeekBarListener(this));
        operationLayout.setOperationEvent(new OperationListener(this));
    }

    @Override
    protected void onCreated() {

    }

    /**
     * The null checks let this run before initViews has bound the views.
     */
    private void setMenuVisible(boolean visible) {
        if (visible) {
            if (eraserContainer != null) {
                eraserContainer.setVisibility(View.VISIBLE);
            }
            if (operationLayout != null) {
                operationLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (eraserContainer != null) {
                eraserContainer.setVisibility(View.GONE);
            }
            if (operationLayout != null) {
                operationLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateDisplay(boolean isErase, float width, boolean isScaleChanged) {
        // Width goes back to progress by dividing by seekScale with a truncating cast, so width
        // 0.0027 gives 1.5 and then progress 1.
        operationLayout.setSeekBarProgressWithFade((int) (width / seekScale), isScaleChanged);
        if (listener != null) {
            // Display updates reach the listener with notify and finish both false, unlike seek
            // bar moves.
            listener.onScaleChanged(width, false, false);
        }
        // The active tool's button is fully opaque and the other is dimmed to half.
        if (isErase) {
            paintButton.setAlpha(0.5f);
            eraserButton.setAlpha(1f);
        } else {
            paintButton.setAlpha(1f);
            eraserButton.setAlpha(0.5f);
        }
    }

    /**
     * With no presenter, the point is dropped.
     */
    public void onPointDown(EffectPointF point) {
        if (presenter != null) {
            presenter.appendPoint(point);
        }
    }

    /**
     * Commits only if startStroke ran: finishes the path, calls recordEmpty for the current
     * editor's id and refreshes undo/redo; the menu is shown again even when no stroke was active.
     */
    public void endStroke() {
        if (painting) {
            if (presenter != null) {
                presenter.finishPath(null);
                EditorIdentity editor = EffectEditorManager.getInstance().getCurrentEditor();
                if (editor != null) {
                    EffectUndoManager.getInstance().recordEmpty(editor.getId());
                    presenter.updateUndoRedoState();
                }
            }
            // Cleared even when presenter is null, so a later endStroke does not retry the commit.
            painting = false;
        }
        setMenuVisible(true);
    }

    public void startStroke(EffectPointF point) {
        // Set before the presenter check, so endStroke will still try to commit after a start with
        // no presenter.
        painting = true;
        if (presenter != null) {
            presenter.startPath(point);
        }
        setMenuVisible(false);
    }


    public void setListener(MosaicListener listener) {
        this.listener = listener;
    }

    /**
     * True only when the event lies inside the bar's hit rectangle and also on one of its buttons;
     * getHitRect works in the parent's coordinates, so the event's x and y must be in that space
     * too.
     */
    public boolean isTouchOnOperationLayout(MotionEvent event) {
        if (operationLayout == null) {
            return false;
        }
        operationLayout.getHitRect(hitRect);
        return hitRect.contains((int) event.getX(), (int) event.getY()) && operationLayout.isTouchInsideButtons(event);
    }


    /**
     * Receives brush widths: seek bar drags pass notify true, releasing the thumb adds finish
     * true, and display updates pass both false.
     */
    public static class MosaicListener extends StateListener {
        public void onScaleChanged(float scale, boolean notify, boolean finish) {
            throw null;
        }
    }
}
