/*
 * Builds the normal eraser screen on top of the base paint-remove window. It colours the status
 * and navigation bars and adds the toolbar, bottom bar and reminder layouts. It drives two
 * overlays from view-model LiveData, observed with the presenter's window lifecycle owner: an
 * auto-checked guide (an image plus a full layer) and an auto-remove cancel toast. Choosing the
 * automatic tab either applies pending labels as mask paths or asks the presenter to detect, and
 * falls back to manual when nothing is found. handler3 holds the delayed display of the guide
 * layer, and any touch or onDestroy cancels it.
 */
package com.alrivik.feature.study.main.paint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel.CheckedTab;
import com.alrivik.feature.study.main.paint.viewmodel.RemoveTask;
import com.alrivik.feature.study.main.paint.widget.FreeCountRemindLayout;
import com.alrivik.feature.study.main.paint.widget.PaintBottomLayout;
import com.alrivik.feature.study.main.paint.widget.PaintToolBarLayout;
import com.alrivik.feature.study.main.paint.widget.SVIPPayRemindLayout;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.eraser.stats.EraserStatHelper;
import app.prefs2.SharedPrefs;
import app.scan3.PaperPathCollection;
import app.scan3.ScanTaskBuilder;
import app.sysinfo.DimenUtil;

import ui.drawable.ShapeDrawables;

/**
 * 去痕图片擦除界面Window
 */
@SuppressLint("ViewConstructor")
public class NormalPaintRemoveWindow extends BasePaintRemoveWindow {

    /**
     * Points at the first detected shape. It is placed and shown at most once ever by
     * showAutoCheckedGuide.
     */
    private ImageView autoCheckedGuideImage;
    private View autoCheckedGuideLayer;

    /** The auto-checked guide layer, for the task that hides it again. */
    static View getAutoCheckedGuideLayer(NormalPaintRemoveWindow window) {
        return window.autoCheckedGuideLayer;
    }
    /**
     * Cancel toast for automatic removal. It is found in initView and hidden three seconds after
     * each display, unless a newer display restarts the timer.
     */
    private View autoRemoveCancelLayout;
    /**
     * Created on the constructing thread's looper. It holds only the delayed display of the guide
     * layer, which touches and onDestroy clear with removeCallbacksAndMessages(null).
     */
    private final Handler handler3 = new Handler();

    public NormalPaintRemoveWindow(Activity activity, ScanTaskBuilder statContext, PaintRemoveWindowPresenter presenter, PaintViewModel viewModel) {
        super(activity, statContext, presenter, viewModel);
        setWindowStatusBarMode(0);
        setBackgroundColor(Color.parseColor("#F4F5FA"));
        mStatusBarParam.setStatusBarColor(Color.parseColor("#F4F5FA"));
        mStatusBarParam.setLightStatusBar(true);
        NavigationBarManager.getInstance().applyNavBarStyle(this.activity, Color.parseColor("#F4F4F4"), NaviBarIconMode.DARK);

        // Page-show stats are sent off the UI thread. Both reports use the tool selected when the
        // task runs.
        ThreadManager.execute(() -> {
            String statType = this.viewModel.getSelectedTool();
            EraserStatHelper.reportHandEraserPageShow(this.statContext, statType);
            EraserStatHelper.reportEraserPageShow(statContext, this.viewModel.getSelectedTool());
        });
    }

    @Override
    protected void onContentViewCreated(View root) {
        // The guide layer goes into the layer container, above the content root, while the guide
        // image is found inside the content.
        autoCheckedGuideLayer = createGuideView();
        getLayerContainer().addView(autoCheckedGuideLayer);
        autoCheckedGuideImage = root.findViewById(R.id.iv_auto_checked_guide);

        LiveData<String> toolTypeLiveData = viewModel.getToolTypeLiveData();
        toolTypeLiveData.observe(presenter.getWindowLifeCycleOwner2(), (Observer<String>) savedStatus -> {
            // A change of tool invalidates any guide drawn for the previous result, so both
            // overlays are hidden.
            autoCheckedGuideImage.setVisibility(View.GONE);
            if (autoCheckedGuideLayer.getVisibility() == View.VISIBLE) {
                autoCheckedGuideLayer.setVisibility(View.GONE);
            }
        });
        // A new file likewise invalidates the current guide, so both overlays are hidden.
        viewModel.getFileLiveData().observeAction(presenter.getWindowLifeCycleOwner2(), result -> {
            autoCheckedGuideImage.setVisibility(View.GONE);
            if (autoCheckedGuideLayer.getVisibility() == View.VISIBLE) {
                autoCheckedGuideLayer.setVisibility(View.GONE);
            }
        });
        viewModel.getFinishSignal().observeAction(presenter.getWindowLifeCycleOwner2(), o -> {
            // The layer appears three seconds after the finish signal and hides three seconds
            // later, six seconds after the signal. A touch during the first three seconds cancels
            // the display.
            handler3.postDelayed(new Runnable() {
                @Override
                public void run() {
                    autoCheckedGuideLayer.setVisibility(View.VISIBLE);
                    // Records when the layer was last shown. This code writes the key but never
                    // reads it.
                    SharedPrefs.putLong("camera_paint_auto_checked_guide_time", System.currentTimeMillis());
                    // This is posted on the view, not on handler3, so touches and onDestroy do not
                    // cancel the hiding.
                    autoCheckedGuideLayer.postDelayed(new NormalPaintRemoveWindowHideRunnable(NormalPaintRemoveWindow.this), 3000);
                }
            }, 3000);
        });
    }

    @Override
    protected void initBottomLayout(FrameLayout parent) {
        PaintBottomLayout paintBottomLayout = new PaintBottomLayout(getContext());
        paintBottomLayout.bind(viewModel, statContext, presenter.getWindowLifeCycleOwner2());
        // Spans the full width and takes only the height it needs.
        parent.addView(paintBottomLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void bindViewModel(PaintViewModel viewModel) {
        // The base bindings run first, then the automatic-tab, pair and selection observers are
        // added.
        super.bindViewModel(viewModel);
        LiveData<CheckedTab> automaticTabLiveData = viewModel.getAutomaticTabLiveData();
        automaticTabLiveData.observe(presenter.getWindowLifeCycleOwner2(), checkedTab -> {
            if (checkedTab == CheckedTab.AUTOMATIC) {
                Pair<Boolean, Boolean> pair = viewModel.getPairLiveData().getValue();
                RemoveTask removeTask = this.viewModel.getLastTask();
                // Without an earlier removal task there is nothing to apply or detect, so the tab
                // stays as chosen.
                if (removeTask == null) {
                    return;
                }
                // Labels are already available, so the current tool's paths replace the drawn ones
                // and the guide may appear.
                if (this.viewModel.hasPendingLabels(removeTask)) {
                    PaperPathCollection collection = this.viewModel.getOutputForCurrentTool(removeTask);
                    paintGroup.clearPaths();
                    paintGroup.applyMaskResult(collection, removeTask.getLabels(), false);
                    showAutoCheckedGuide();
                } else if (pair != null) {
                    // A result is present but has no labels to apply, so the user is told and the
                    // tab goes back to manual. That new value runs this observer again, and the
                    // else branch hides the guides.
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.NormalPaintRemoveWindow_748a44a9), 0);
                    this.viewModel.getAutomaticTabLiveData().setValue(CheckedTab.MANUAL);
                } else {
                    // No result yet, so detection is requested, passing whether the last task was
                    // consumed and whether the view model has finished.
                    RemoveTask lastTask = this.viewModel.getLastTask();
                    boolean hasConsume = lastTask != null && lastTask.getConsumed();
                    boolean finished = this.viewModel.getFinished();
                    presenter.submitOmniDetect(hasConsume,finished);
                }
            } else {
                // Manual mode hides the guide image and the guide layer.
                autoCheckedGuideImage.setVisibility(View.GONE);
                if (autoCheckedGuideLayer.getVisibility() == View.VISIBLE) {
                    autoCheckedGuideLayer.setVisibility(View.GONE);
                }
            }
        });
        viewModel.getPairLiveData().observe(presenter.getWindowLifeCycleOwner2(), pair -> {
            // Results matter here only while the automatic tab is active; a null pair is ignored.
            if (pair != null && this.viewModel.getAutomaticTabLiveData().getValue() == CheckedTab.AUTOMATIC) {
                RemoveTask removeTask = this.viewModel.getLastTask();
                if (this.viewModel.hasPendingLabels(removeTask)) {
                    paintGroup.clearPaths();
                    paintGroup.applyMaskResult(this.viewModel.getOutputForCurrentTool(removeTask), removeTask.getLabels(), false);
                    showAutoCheckedGuide();
                    // When the pair's second flag is true, a selection pair of (true, true) is
                    // pushed after the mask is applied.
                    if (pair.second == Boolean.TRUE) {
                        this.viewModel.getSelectionPairLiveData().setValue(new Pair<>(true, true));
                    }
                } else {
                    // When the pair's second flag is true and there are no labels, automatic mode
                    // is turned off.
                    if (pair.second == Boolean.TRUE) {
                        this.viewModel.getAutomaticTabLiveData().setValue(CheckedTab.MANUAL);
                    }
                }
            }
        });
        viewModel.getSelectionPairLiveData().observe(presenter.getWindowLifeCycleOwner2(),
                new NormalPaintRemoveWindowSelectObserver(this));
    }

    private void showAutoCheckedGuide() {
        // The guide image is shown at most once per installation. The flag is set only after a
        // shape point is found, so attempts without a point retry later.
        boolean shown = SharedPrefs.getBoolean("camera_paint_result_checked_guide", false);
        if (shown) {
            return;
        }
        PointF firstPoint = paintGroup.getFirstShapeCenterPointF();
        if (firstPoint != null) {
            autoCheckedGuideImage.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) autoCheckedGuideImage.getLayoutParams();
            //提示运营框宽度162dp
            if (firstPoint.x + DimenUtil.dpToPx(162) < getWidth() - DimenUtil.dpToPx(12)) {
                autoCheckedGuideImage.setImageResource(R.drawable.icon_auto_checked_guide);
                layoutParams.leftMargin = (int) (firstPoint.x + DimenUtil.dpToPx(26));
            } else {
                autoCheckedGuideImage.setImageResource(R.drawable.icon_auto_checked_guide_reverse);
                layoutParams.leftMargin = (int) (firstPoint.x - DimenUtil.dpToPx(136));
            }
            // The image is lifted 19dp so that its pointer lines up with the point vertically.
            layoutParams.topMargin = (int) (firstPoint.y - DimenUtil.dpToPx(19));
            autoCheckedGuideImage.setLayoutParams(layoutParams);
            SharedPrefs.putBoolean("camera_paint_result_checked_guide", true);
        }
    }

    @Override
    protected void initTopViews(View root) {
        // The pay and free-count reminders are fixed views in the content, bound to the same view
        // model, stats context and presenter.
        SVIPPayRemindLayout payRemindLayout = root.findViewById(R.id.ll_pay_toast);
        payRemindLayout.bindData(viewModel, statContext, presenter);

        FreeCountRemindLayout freeCountRemindLayout = root.findViewById(R.id.ll_free_count);
        freeCountRemindLayout.bindData(viewModel, statContext, presenter);
    }

    @Override
    protected void initMiddleViews(View root) {
        TextView tvPaintTips = root.findViewById(R.id.tv_paint_tips);
        LiveData<String> toolTypeLiveData = viewModel.getToolTypeLiveData();
        // Both observers here write the tips text, so whichever fires last decides the text.
        toolTypeLiveData.observe(presenter.getWindowLifeCycleOwner2(), selectedType -> {
            tvPaintTips.setText(PaintRemoverLabels.getLabels().get(selectedType));
        });
        viewModel.getAutomaticTabLiveData().observe(presenter.getWindowLifeCycleOwner2(), new Observer<CheckedTab>() {
            @Override
            public void onChanged(CheckedTab checkedTab) {
                // Automatic mode shows one fixed hint; otherwise the label for the selected tool
                // is shown.
                if (checkedTab == CheckedTab.AUTOMATIC) {
                    tvPaintTips.setText(ResourceUtil.getString(R.string.NormalPaintRemoveWindowB_91529790));
                } else {
                    String selectedType = viewModel.getSelectedTool();
                    tvPaintTips.setText(PaintRemoverLabels.getLabels().get(selectedType));
                }
            }
        });
    }

    @Override
    protected void initTopLayout(FrameLayout parent) {
        PaintToolBarLayout toolBarLayout = new PaintToolBarLayout(getContext());
        toolBarLayout.bindViewModel(viewModel, statContext, presenter.getWindowLifeCycleOwner2());
        // The toolbar fills the whole top container in both directions.
        parent.addView(toolBarLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void initView(Context context, ScanTaskBuilder statContext, PaintViewModel viewModel) {
        // The base view is built first, so the views looked up below already exist.
        super.initView(context, statContext, viewModel);
        ImageView ivAutoRemoveCancel = findViewById(R.id.iv_auto_remove_cancel);
        TextView tvAutoRemoveCancel = findViewById(R.id.tv_auto_remove_cancel);
        autoRemoveCancelLayout = findViewById(R.id.ll_auto_remove_cancel);
        View buttonView = findViewById(R.id.btn_auto_remove_cancel);
        View autoRemoveContent = findViewById(R.id.ll_auto_remove_cancel_content);
        // The toast content has a rounded black background at 80% opacity.
        autoRemoveContent.setBackground(ShapeDrawables.createRoundedShape(ColorUtil.withAlpha(0.8f, 0xFF000000), 12));
        this.viewModel.getInputTextLiveData().observeAction(presenter.getWindowLifeCycleOwner2(), (Observer<String>) inputText -> {
            autoRemoveCancelLayout.setVisibility(View.VISIBLE);
            // Each known remover type gets its own icon and text; any other value leaves the
            // previous icon and text in place.
            if ("handwriting_remover".equals(inputText)) {
                ivAutoRemoveCancel.setImageResource(R.drawable.icon_handlewrite_white);
                tvAutoRemoveCancel.setText(ResourceUtil.getString(R.string.NormalPaintRemoveWindowB_5781b4a8));
            } else if ("watermark_remover".equals(inputText)) {
                ivAutoRemoveCancel.setImageResource(R.drawable.icon_water_mark_white);
                tvAutoRemoveCancel.setText(ResourceUtil.getString(R.string.NormalPaintRemoveWindowB_d1d11ed7));
            } else if ("erase_passerby_remover".equals(inputText)) {
                ivAutoRemoveCancel.setImageResource(R.drawable.icon_human_white);
                tvAutoRemoveCancel.setText(ResourceUtil.getString(R.string.NormalPaintRemoveWindowB_d78fb2ff));
            }
            ThreadManager.execute(() -> {
                String selected = NormalPaintRemoveWindow.this.viewModel.getSelectedTool();
                EraserStatHelper.reportAutoEraserToastShow(NormalPaintRemoveWindow.this.statContext, selected, inputText);
            });
            // The timer is removed before being posted again, so repeated inputs push back the
            // hiding instead of stacking. Inputs at 0s and 2s hide the toast at 5s.
            autoRemoveCancelLayout.removeCallbacks(hideAutoRemoveCancelTask);
            autoRemoveCancelLayout.postDelayed(hideAutoRemoveCancelTask, 3000);
        });

        // Undo posts a save signal, closes the toast at once and drops its pending hide, then
        // reports the click off the UI thread.
        buttonView.setOnClickListener(v -> {
            this.viewModel.getSaveSignal().postAction(null);
            autoRemoveCancelLayout.setVisibility(View.GONE);
            autoRemoveCancelLayout.removeCallbacks(hideAutoRemoveCancelTask);
            ThreadManager.execute(() -> {
                String selected = this.viewModel.getSelectedTool();
                String originSelected = this.viewModel.getSelectedTool();
                EraserStatHelper.reportAutoEraserToastClickUndo(this.statContext, selected, originSelected);
            });
        });

        // Reloading or opening a dialog closes the toast and cancels its pending hide.
        this.viewModel.getReloadSignal().observeAction(presenter.getWindowLifeCycleOwner2(), o -> {
            autoRemoveCancelLayout.setVisibility(View.GONE);
            autoRemoveCancelLayout.removeCallbacks(hideAutoRemoveCancelTask);
        });

        this.viewModel.getDialogLiveData().observeAction(presenter.getWindowLifeCycleOwner2(), o -> {
            autoRemoveCancelLayout.setVisibility(View.GONE);
            autoRemoveCancelLayout.removeCallbacks(hideAutoRemoveCancelTask);
        });
    }

    /**
     * The observers and the click handler read this field when they run, not when they are
     * registered.
     */
    private final Runnable hideAutoRemoveCancelTask = () -> autoRemoveCancelLayout.setVisibility(View.GONE);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the pending guide display, then restores the navigation bar that the constructor
        // restyled.
        handler3.removeCallbacksAndMessages(null);
        NavigationBarManager.getInstance().restoreNavigationBar(activity);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch cancels a pending guide display before normal dispatch; the result of the base
        // dispatch is returned unchanged.
        handler3.removeCallbacksAndMessages(null);
        return super.dispatchTouchEvent(ev);
    }
}
