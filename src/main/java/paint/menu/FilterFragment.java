/*
 * Brush and eraser menu that sits on a PaintPresenter. initView creates the listener classes, and
 * each one holds this fragment and changes its package-private fields (presenter, listener,
 * currentMode, colorPanel, colorSelectLayout) directly. initData then loads the presenter's state
 * into the controls. The presenter calls back through ExportCallback2 to refresh the undo/redo
 * buttons, the size bar and the tool highlight. While a stroke is drawn, the host calls
 * hidePanels, then applyPoint for each point, then showPanels.
 */
package paint.menu;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.callback5.ExportCallback2;
import app.listener3.StateListener;

import com.veltatix.base.utils.DensityUtils;
import com.veltatix.base.utils.DrawableBuilder;
import com.veltatix.editor.common.view.colorpick.ColorMultiSelectLayout;
import com.veltatix.editor.common.view.colorpick.ColorPanelLayout;
import com.veltatix.editor.paint.presenter.PaintPresenter;
import com.veltatix.editor.view.OperationLayout;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.bean.EffectPointF;
import com.bririlin.browser.R;

import mvp.BasePresenterFragment;

public class FilterFragment extends BasePresenterFragment<PaintPresenter> implements ExportCallback2 {

    /**
     * Converts seek progress to stroke width. It is zero until initData sets 0.0008, so progress
     * 100 maps to 0.08.
     */
    float seekScale;
    int pickerMode = 1;
    int paletteMode = 2;
    /**
     * -1 until initData runs; 0 means a preset colour, pickerMode a custom picked colour, and
     * paletteMode a colour from the panel dialog.
     */
    int currentMode = -1;
    /**
     * Created on first use by showColorPanel and reused by every later dialog.
     */
    ColorPanelLayout colorPanel;
    FilterListener listener;
    /**
     * Set by hidePanels so that showPanels commits the stroke exactly once.
     */
    private boolean panelsHidden;

    private LinearLayout container;
    private ImageView paintButton;
    private ImageView eraserButton;
    private OperationLayout operationLayout;
    private ImageView closeButton;
    private ImageView confirmButton;
    ColorMultiSelectLayout colorSelectLayout;
    /**
     * Reused by isTouchInOperation instead of creating a rect per touch.
     */
    private final Rect hitRect = new Rect();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paint_menu;
    }

    @Override
    protected void initView(View view) {
        container = view.findViewById(R.id.ll_paint_eraser_container);
        int color = getResources().getColor(R.color.white_20);
        int cornerRadius = DensityUtils.dp2px(8.0f);
        int solidColor = getResources().getColor(R.color.color_ff222222);
        Drawable gradientDrawable = DrawableBuilder.buildStroked(1, color, cornerRadius, solidColor);
        container.setBackground(gradientDrawable);
        paintButton = view.findViewById(R.id.iv_paint);
        eraserButton = view.findViewById(R.id.iv_eraser);
        operationLayout = view.findViewById(R.id.ll_operation_layout);
        operationLayout.setContrastVisible(false);
        operationLayout.setEditorType("brush");
        FrameLayout frameLayout = view.findViewById(R.id.fl_bottom_layout);
        int cornerRadiusDp = DensityUtils.dp2px(20.0f);
        Drawable drawable = DrawableBuilder.buildRounded(cornerRadiusDp, cornerRadiusDp, 0, 0, getResources().getColor(R.color.color_ff222222));
        frameLayout.setBackground(drawable);
        closeButton = view.findViewById(R.id.iv_close);
        confirmButton = view.findViewById(R.id.iv_complete);
        colorSelectLayout = view.findViewById(R.id.rv_color_select);
        // Each listener receives this fragment and works through its fields, so these views must
        // be found before being passed on.
        closeButton.setOnClickListener(new CancelClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        paintButton.setOnClickListener(new BrushClickListener(this));
        eraserButton.setOnClickListener(new EraserClickListener(this));
        operationLayout.setOnSeekBarChangeListener(new BrushSizeSeekListener(this));
        operationLayout.setOperationEvent(new OperationEventListener(this));
        colorSelectLayout.setOnEventChangedListener(new ColorSelectListener(this));
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    protected void initData() {
        presenter.clear();
        // Set before loadLastPaint and updateUndoState, so any onStateChanged they trigger
        // converts size with the real scale.
        seekScale = 0.00080000004f;
        operationLayout.setSeekBarMax(100);
        presenter.loadLastPaint();
        presenter.updateUndoState();
        colorSelectLayout.setSelect(presenter.getStrokeColor());
        currentMode = 0;
    }

    /**
     * Builds a new dialog each call but reuses one colour panel, which PanelDismissListener
     * detaches when the dialog closes.
     */
    static void showColorPanel(FilterFragment fragment) {

        AlertDialog alertDialog = new AlertDialog.Builder(fragment.getContext()).create();

        if (fragment.colorPanel == null) {
            fragment.colorPanel = new ColorPanelLayout(fragment.getContext());
            fragment.colorPanel.setOnEventChangedListener(new ColorPanelListener(fragment));
        }

        ColorPanelLayout colorPanelLayout = fragment.colorPanel;

        Animation mAnimationWhiteEnter = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);

        mAnimationWhiteEnter.setDuration(300);
        mAnimationWhiteEnter.setFillAfter(false);

        // The dialog is shown before its content is set, so the panel replaces the layout the
        // AlertDialog set up for itself.
        alertDialog.show();
        View window = colorPanelLayout;
        alertDialog.setContentView(window);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnDismissListener(new PanelDismissListener(fragment, alertDialog));
        WindowManager.LayoutParams l = alertDialog.getWindow().getAttributes();
        l.width = WindowManager.LayoutParams.MATCH_PARENT;
        l.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Assignment replaces every existing flag with FLAG_DIM_BEHIND alone, and dimAmount 0
        // below means nothing is actually darkened.
        l.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        l.dimAmount = 0f;
        alertDialog.getWindow().setAttributes(l);
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        alertDialog.getWindow().setWindowAnimations(R.style.fx_dlg_style);
    }

    /**
     * enable true means eraser on. Picker mode toggles the picker's selection, mode 0 clears or
     * restores the stroke colour in the row, and any other mode leaves the row unchanged.
     */
    static void updateSelectState(FilterFragment fragment, boolean enable) {
        if (fragment.currentMode == fragment.pickerMode) {
            fragment.colorSelectLayout.setSelectPicker(!enable);
        } else if (fragment.currentMode == 0) {
            fragment.colorSelectLayout.setSelect(enable ? null : fragment.presenter.getStrokeColor());
        }
    }

    /**
     * Does nothing unless the row is picking. Otherwise it stops picking and tells the listener
     * that selection is enabled.
     */
    static void deselectColor(FilterFragment fragment) {
        if (fragment.colorSelectLayout.isPicking()) {
            fragment.colorSelectLayout.setPicking(false);
            FilterListener listener = fragment.listener;
            if (listener != null) {
                listener.onSelectionChanged(true);
            }
        }
    }

    /**
     * Null checks let this run before initView has found the views.
     */
    private void setPanelsVisible(boolean visible) {
        if (visible) {
            View view = container;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            View view1 = operationLayout;
            if (view1 != null) {
                view1.setVisibility(View.VISIBLE);
            }
        } else {
            View view = container;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            View view1 = operationLayout;
            if (view1 != null) {
                view1.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFinished(boolean canUndo, boolean canRedo) {
        operationLayout.setUndoEnable(canUndo);
        operationLayout.setRedoEnable(canRedo);
    }

    @Override
    public void onStateChanged(boolean isEraser, float size, boolean applyChange) {
        // Inverse of the seek mapping: 0.04 / 0.0008 gives progress 50, and the int cast drops any
        // fraction.
        operationLayout.setSeekBarProgressWithFade((int) (size / seekScale), applyChange);
        if (isEraser) {
            paintButton.setAlpha(0.5f);
            eraserButton.setAlpha(1.0f);
        } else {
            paintButton.setAlpha(1.0f);
            eraserButton.setAlpha(0.5f);
        }
    }

    /**
     * Host callback. This package calls onSelectionChanged and onSizeChanged, where size is the
     * stroke width and finished is true on seek release.
     */
    public static class FilterListener extends StateListener {

        public void onSelectionChanged(boolean enabled) {
            throw null;
        }

        public void onSizeChanged(float size, boolean finished) {
            throw null;
        }

    }

    public void applyPoint(EffectPointF pointF) {
        if (presenter != null) {
            presenter.addPoint(pointF);
        }
    }

    /**
     * After a hidden stroke, the paint is committed and the redo history is cleared before the
     * panels come back.
     */
    public void showPanels() {
        if (panelsHidden) {
            if (presenter != null) {
                ((PaintPresenter) presenter).commitPaint();
                presenter.clearRedo();
            }
            panelsHidden = false;
        }
        setPanelsVisible(true);
    }

    /**
     * Starts a new paint at the given point and hides the controls while drawing.
     */
    public void hidePanels(EffectPointF effectPointF) {
        panelsHidden = true;
        if (presenter != null) {
            ((PaintPresenter) presenter).startNewPaint();
            presenter.setStartPoint(effectPointF);
        }
        setPanelsVisible(false);
    }

    public void clearSelect() {
        if (colorSelectLayout != null) {
            colorSelectLayout.setPicking(false);
        }
    }

    public void setListener(FilterListener filterListener) {
        listener = filterListener;
    }

    /**
     * getHitRect is in the parent's coordinates, so the event's x and y must be in those
     * coordinates too. Touches inside the rect count only if they land on the layout's buttons.
     */
    public boolean isTouchInOperation(MotionEvent event) {
        if (operationLayout == null) {
            return false;
        }
        operationLayout.getHitRect(hitRect);
        if (hitRect.contains((int) event.getX(), (int) event.getY())) {
            return operationLayout.isTouchInsideButtons(event);
        }
        return false;
    }

    /**
     * The mode becomes pickerMode only when a presenter exists, but the row shows the colour
     * either way.
     */
    public void setColor(EffectColor effectColor) {
        if (presenter != null) {
            currentMode = pickerMode;
            ((PaintPresenter) presenter).setStrokeColor(effectColor);
        }
        if (colorSelectLayout != null) {
            colorSelectLayout.applyEffectColor(effectColor);
        }
    }

}
