/*
 * Blur menu fragment that binds the line and graph blur tabs, the operation bar (undo, redo,
 * contrast and a feather seek bar) and the back and complete buttons. Clicks go both to
 * BlurPresenter, which caches the project and reports analytics, and to a BlurMenuListener
 * supplied by the host. Two helper classes receive the operation-bar and seek-bar events and pass
 * them on through this fragment's presenter and listener fields. The tab highlight and the seek
 * bar are resynced from the current blur region data by refreshBlurState and updateMenuState.
 */
package com.veltatix.editor.virtual.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import app.tortarel.EditorReport;
import mvp.BasePresenterFragment;
import callback.EditCallback;
import contract.TransformListener;
import com.veltatix.editor.EditorBridgeManager;
import com.veltatix.editor.view.OperationLayout;
import com.veltatix.editor.virtual.presenter.BlurPresenter;
import com.veltatix.engine.core.data.maskRegionInfo.NvMaskModel;
import com.bririlin.browser.R;

import java.util.HashMap;

public class BlurMenuView extends BasePresenterFragment<BlurPresenter> implements TransformListener, View.OnClickListener {

    /**
     * Package-visible so BlurSeekBarListener can reach it; it may be null, so every use is
     * guarded.
     */
    BlurMenuListener listener;
    private View rootView;
    private View lineIcon;
    private View circleIcon;
    private View circleText;
    private View lineText;
    private OperationLayout operationLayout;
    /**
     * Reused by isTouchOnLayout so no Rect is allocated per touch event.
     */
    private final Rect hitRect = new Rect();
    private View graphPoint;
    private View linePoint;
    private View hintView;

    public BlurMenuView() {
    }

    @Override
    protected void initData() {
        presenter.commitAndRefresh();
        presenter.refreshState();
    }

    public void onRelease() {
        presenter.saveRecord(null);
    }

    public void setListener(BlurMenuListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_blur_menu;
    }

    /**
     * Host callbacks; onCancel and onConfirm come from EditCallback, and onFeatherChanged receives
     * the seek bar progress divided by 100.
     */
    public interface BlurMenuListener extends EditCallback {

        void onLineBlurSelected();

        void onGraphBlurSelected();

        void onFeatherChanged(float progress);

        void onFeatherChangeEnd();

        void onMaskUpdated(NvMaskModel maskModel);
    }

    @Override
    protected void onLazyLoad() {

    }

    /**
     * Caches the views and sets the default state: graph blur at full alpha with its dot shown,
     * line blur dimmed to 0.3, and the feather seek bar at 50 with fade. The click and seek-bar
     * listeners are attached last, after every field they use is set.
     */
    @Override
    protected void initView(View root) {
        this.rootView = root;
        lineIcon = root.findViewById(R.id.iv_line_blur);
        circleIcon = root.findViewById(R.id.iv_circle_blur);
        lineText = root.findViewById(R.id.tv_line_blur);
        circleText = root.findViewById(R.id.tv_circle_blur);
        operationLayout = root.findViewById(R.id.ll_operation_layout);
        graphPoint = root.findViewById(R.id.point_graph);
        linePoint = root.findViewById(R.id.point_line);
        hintView = root.findViewById(R.id.tv_hint);
        operationLayout.setEditorType("blurry");
        operationLayout.setProgressTextVisible(false);
        operationLayout.setSeekBarProgressWithFade(50, true);
        lineIcon.setAlpha(0.3f);
        lineText.setAlpha(0.3f);
        linePoint.setVisibility(View.INVISIBLE);
        circleIcon.setAlpha(1f);
        circleText.setAlpha(1f);
        graphPoint.setVisibility(View.VISIBLE);
        root.findViewById(R.id.iv_back).setOnClickListener(this);
        root.findViewById(R.id.iv_complete).setOnClickListener(this);
        root.findViewById(R.id.ll_line_blur).setOnClickListener(this);
        root.findViewById(R.id.ll_graph_blur).setOnClickListener(this);
        operationLayout.setOperationEvent(new BlurOperationListener(this));
        operationLayout.setOnSeekBarChangeListener(new BlurSeekBarListener(this));
    }

    public void showHint() {
        hintView.setVisibility(View.VISIBLE);
    }

    public void hideHint() {
        hintView.setVisibility(View.GONE);
    }

    /**
     * Reads the current blur region from MaskGeometry, syncs the tabs and seek bar to it, and then
     * hands the same model to the host; BlurPresenter.onUndoRedoApplied calls a refreshBlurState
     * on its view.
     */
    @Override
    public void refreshBlurState() {
        NvMaskModel model = MaskGeometry.getBlurRegionData();
        updateMenuState(model);
        if (listener != null) {
            listener.onMaskUpdated(model);
        }
    }

    @Override
    public void setUndoRedoEnable(boolean hasUndo, boolean hasRedo) {
        operationLayout.setUndoEnable(hasUndo);
        operationLayout.setRedoEnable(hasRedo);
    }

    /**
     * True only when the touch lies inside operationLayout's hit rect and the layout also reports
     * it inside its buttons; returns false before initView. getHitRect gives parent coordinates,
     * so the event must be in that same frame.
     */
    public boolean isTouchOnLayout(MotionEvent event) {
        if (operationLayout == null) {
            return false;
        }
        Rect rect = hitRect;
        operationLayout.getHitRect(rect);
        return (rect.contains((int)event.getX(), (int)event.getY()) && operationLayout.isTouchInsideButtons(event));
    }

    /**
     * Back and complete both cache the project first (false closes it, true saves it) and then
     * notify the host. The two blur tabs notify the host first and then swap the highlight.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.iv_back) {
            presenter.cacheProject(false);
            if (listener != null) {
                listener.onCancel();
            }
            EditorReport.reportClick("blurry","cancel");
        } else if (vid == R.id.iv_complete) {
            presenter.cacheProject(true);
            if (listener != null) {
                listener.onConfirm();
            }
            // 上报
            HashMap<String, String> map = new HashMap<>();
            // blurry_type is added only when region data exists: mask type 3 reports circle and
            // any other type reports linear. Without region data the map is sent empty.
            if (MaskGeometry.getBlurRegionData() != null) {
                String blurryType;
                if (MaskGeometry.getBlurRegionData().maskType == 3) {
                    // circle圖形
                    blurryType = "circle";
                } else {
                    // line局部
                    blurryType = "linear";
                }
                map.put("blurry_type", blurryType);
            }
            EditorBridgeManager.getInstance().trackClick(EditorReport.getPageName(), EditorReport.buildEventName(".blurry.save"), "blurry_save", map);
            EditorReport.reportClick("blurry","confirm");
        } else if (vid == R.id.ll_line_blur) {
            if (listener != null) {
                listener.onLineBlurSelected();
            }
            // The selected tab goes to full alpha and shows its dot, and the other tab is dimmed
            // to 0.3.
            lineIcon.setAlpha(1f);
            lineText.setAlpha(1f);
            circleIcon.setAlpha(0.3f);
            circleText.setAlpha(0.3f);
            graphPoint.setVisibility(View.INVISIBLE);
            linePoint.setVisibility(View.VISIBLE);
        } else if (vid == R.id.ll_graph_blur) {
            if (listener != null) {
                listener.onGraphBlurSelected();
            }
            lineIcon.setAlpha(0.3f);
            lineText.setAlpha(0.3f);
            circleIcon.setAlpha(1f);
            circleText.setAlpha(1f);
            graphPoint.setVisibility(View.VISIBLE);
            linePoint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null model leaves the menu unchanged. Type 3 highlights graph blur and any other type
     * highlights line blur. Progress maps feather 50..100 to 0..100, so 75 gives (75 - 50) / 50 *
     * 100 = 50, which undoes the feather * 50 + 50 mapping in MaskZoomView.setFeather.
     */
    public void updateMenuState(NvMaskModel maskModel) {
        if (maskModel == null) {
            return;
        }
        if (maskModel.maskType == 3) {
            lineIcon.setAlpha(0.3f);
            lineText.setAlpha(0.3f);
            circleIcon.setAlpha(1f);
            circleText.setAlpha(1f);
            linePoint.setVisibility(View.INVISIBLE);
            graphPoint.setVisibility(View.VISIBLE);
        } else {
            lineIcon.setAlpha(1f);
            lineText.setAlpha(1f);
            circleIcon.setAlpha(0.3f);
            circleText.setAlpha(0.3f);
            linePoint.setVisibility(View.VISIBLE);
            graphPoint.setVisibility(View.INVISIBLE);
        }
        operationLayout.setSeekBarProgress((int)((maskModel.feather - 50) / 50 * 100));
    }

}
