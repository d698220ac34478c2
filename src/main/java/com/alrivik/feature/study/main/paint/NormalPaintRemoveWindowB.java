/*
 * Builds the enhanced paint-remove screen on top of BasePaintRemoveWindow, with a light theme, a
 * bottom panel, pay and free-count reminders, a tips line, an automatic-detection guide and an
 * auto-remove undo toast. Nearly all behaviour comes from view-model LiveData observers registered
 * against the presenter's window lifecycle owner. Tool, file and tab changes hide the guide.
 * Selecting the automatic tab either applies cached mask output to paintGroup, shows a toast and
 * falls back to manual, or asks the presenter to run detection. A shared handler delays the guide
 * after the finish signal, and any touch or destroy cancels that pending post.
 */
package com.alrivik.feature.study.main.paint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.feature.study.main.paint.viewmodel.RemoveTask;
import com.alrivik.feature.study.main.paint.widget.FreeCountRemindLayout;
import com.alrivik.feature.study.main.paint.widget.SVIPPayRemindLayout;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import ui.drawable.ShapeDrawables;
import app.prefs2.SharedPrefs;
import app.scan3.PaperPathCollection;
import app.scan3.ScanTaskBuilder;
import app.eraser.stats.EraserStatHelper;
import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class NormalPaintRemoveWindowB extends BasePaintRemoveWindow {

     private PaintRemoveLevel3BottomPanel bottomPanel;
     private FreeCountRemindLayout freeCountRemindLayout;
     private SVIPPayRemindLayout payRemindLayout;
     private ImageView autoCheckedGuideImage;
     /**
      * Created in onContentViewCreated and hidden by tool, file and manual-tab changes; it is made
      * visible only by the delayed post on handler4.
      */
     private View autoCheckedGuideLayout;
     private View autoRemoveCancelLayout;
     private TextView topTipsView;

     /**
      * Uses the looper of the thread that constructs the window. Only the finish-signal guide post
      * goes through it, so clearing its whole queue on touch or destroy cancels just that post.
      */
     private final Handler handler4 = new Handler();

    public NormalPaintRemoveWindowB(Activity activity, ScanTaskBuilder statContext, PaintRemoveWindowPresenter presenter, PaintViewModel viewModel) {
        super(activity, statContext, presenter, viewModel);
        setWindowStatusBarMode(0);
        setBackgroundColor(Color.parseColor("#F4F5FA"));
        mStatusBarParam.setStatusBarColor(Color.parseColor("#F4F5FA"));
        // Bar style is set on the activity, not this view, so onDestroy must call restoreNavigationBar
        // or the colour outlives the window.
        NavigationBarManager.getInstance().applyNavBarStyle(this.activity, Color.parseColor("#F4F4F4"), NaviBarIconMode.DARK);
        // Page-show stats run on a ThreadManager thread; the selected tool is read once for each
        // report.
        ThreadManager.execute(() -> {
            String selectedTool = this.viewModel.getSelectedTool();
            EraserStatHelper.reportHandEraserPageShow(this.statContext, selectedTool);
            EraserStatHelper.reportEraserPageShow(statContext, this.viewModel.getSelectedTool());
        });
    }

    @Override
    protected void onContentViewCreated(View loadingView) {
        // The guide is added to the layer container, and the bottom margin of 108dp applies only
        // when its params carry margins; other param types keep their default placement.
        autoCheckedGuideLayout = createGuideView();
        getLayerContainer().addView(autoCheckedGuideLayout);
        if (autoCheckedGuideLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) autoCheckedGuideLayout.getLayoutParams()).bottomMargin = DimenUtil.dp(108.0f);
        }
        // The guide image is looked up in loadingView, not in the main content, and
        // showAutoCheckedGuide positions it later.
        autoCheckedGuideImage = loadingView.findViewById(R.id.iv_auto_checked_guide);
        viewModel.getToolTypeLiveData().observe(presenter.getWindowLifeCycleOwner2(), s -> {
            autoCheckedGuideImage.setVisibility(View.GONE);
            if (autoCheckedGuideLayout.getVisibility() == View.VISIBLE) {
                autoCheckedGuideLayout.setVisibility(View.GONE);
            }
        });
        viewModel.getFileLiveData().observeAction(presenter.getWindowLifeCycleOwner2(), event -> {
            autoCheckedGuideImage.setVisibility(View.GONE);
            if (autoCheckedGuideLayout.getVisibility() == View.VISIBLE) {
                autoCheckedGuideLayout.setVisibility(View.GONE);
            }
        });
        // Three seconds after the finish signal the guide layout appears and the show time is
        // stored; a touch or onDestroy inside that window clears the post, so the guide and
        // timestamp are skipped.
        viewModel.getFinishSignal().observeAction(presenter.getWindowLifeCycleOwner2(), event -> {
            handler4.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SharedPrefs.putLong("camera_paint_auto_checked_guide_time", System.currentTimeMillis());
                    autoCheckedGuideLayout.setVisibility(View.VISIBLE);
                }
            }, 3000);
        });
    }

    /**
     * One-shot hint: once it has been placed, the pref flag blocks every later call, even on
     * another screen instance.
     */
    private void showAutoCheckedGuide() {
        if (SharedPrefs.getBoolean("camera_paint_result_checked_guide", false)) {
            return;
        }
        final PointF firstShapeCenterPointF = paintGroup.getFirstShapeCenterPointF();
        // With no shape there is nothing to point at; the flag stays unset, so a later call can
        // still show the hint.
        if (firstShapeCenterPointF == null) return;
        autoCheckedGuideImage.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams guideImageLp = (FrameLayout.LayoutParams) autoCheckedGuideImage.getLayoutParams();
        // Picks a side that keeps the 162dp-wide hint 12dp clear of the right edge. If dp(162) is
        // 486, dp(12) is 36 and the width is 1080, x=500 gives 986 < 1044, so the normal image
        // sits right at 500+78=578; x=600 gives 1086, so the reversed image sits left at
        // 600-408=192.
        if (firstShapeCenterPointF.x + DimenUtil.dp(162.0f) < getWidth() - DimenUtil.dp(12.0f)) {
            autoCheckedGuideImage.setImageResource(R.drawable.icon_auto_checked_guide);
            guideImageLp.leftMargin = (int) (firstShapeCenterPointF.x + DimenUtil.dp(26.0f));
        } else {
            autoCheckedGuideImage.setImageResource(R.drawable.icon_auto_checked_guide_reverse);
            guideImageLp.leftMargin = (int) (firstShapeCenterPointF.x - DimenUtil.dp(136.0f));
        }
        // Vertically the image is offset 19dp above the shape centre, in both orientations.
        guideImageLp.topMargin = (int) (firstShapeCenterPointF.y - DimenUtil.dp(19.0f));
        autoCheckedGuideImage.setLayoutParams(guideImageLp);
        // 提示一次即可，不再重复弹出
        SharedPrefs.putBoolean("camera_paint_result_checked_guide", true);
    }

    @Override
    protected void initBottomLayout(FrameLayout mParent) {
        bottomPanel = new PaintRemoveLevel3BottomPanel(getContext());
        bottomPanel.bind(viewModel, statContext, presenter.getWindowLifeCycleOwner2());
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        mParent.addView(bottomPanel, -1, -2);
    }

    @Override
    protected void bindViewModel(PaintViewModel viewModel) {
        super.bindViewModel(viewModel);
        // Automatic tab: without a last task nothing happens; with pending labels the cached
        // output is drawn; otherwise a posted pair value means a toast plus a return to manual,
        // and a null pair starts detection.
        viewModel.getAutomaticTabLiveData().observe(presenter.getWindowLifeCycleOwner2(), value -> {
            if (value == PaintViewModel.CheckedTab.AUTOMATIC) {
                // The pair value is read before the task check, so it reflects whatever was last
                // posted, even from an earlier task.
                Pair<Boolean, Boolean> automaticMaskPairValue = viewModel.getPairLiveData().getValue();
                RemoveTask lastTask = this.viewModel.getLastTask();
                if (lastTask == null) return;
                if (this.viewModel.hasPendingLabels(lastTask)) {
                    PaperPathCollection outputForCurrentTool = this.viewModel.getOutputForCurrentTool(lastTask);
                    // Existing paths are cleared first so the mask result replaces the current
                    // drawing rather than adding to it.
                    paintGroup.clearPaths();
                    paintGroup.applyMaskResult(outputForCurrentTool, lastTask.getLabels(), false);
                    showAutoCheckedGuide();
                } else {
                    if (automaticMaskPairValue != null) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.NormalPaintRemoveWindowB_10b75169), Toast.LENGTH_SHORT);
                        // Setting MANUAL re-enters this observer's else branch and the tips
                        // observer, hiding the guides and restoring the tool tip.
                        this.viewModel.getAutomaticTabLiveData().setValue(PaintViewModel.CheckedTab.MANUAL);
                    } else {
                        RemoveTask task = this.viewModel.getLastTask();
                        // The task's consumed flag and the view model's finished flag are passed
                        // straight to submitOmniDetect in that order.
                        boolean hasOutput = task != null && task.getConsumed();
                        boolean isConsumed = this.viewModel.getFinished();
                        presenter.submitOmniDetect(hasOutput, isConsumed);
                    }
                }
            } else {
                autoCheckedGuideImage.setVisibility(View.GONE);
                if (autoCheckedGuideLayout.getVisibility() == View.VISIBLE) {
                    autoCheckedGuideLayout.setVisibility(View.GONE);
                }
            }
        });
        // Pair results only act while the automatic tab is selected; null values and manual-tab
        // updates are dropped.
        viewModel.getPairLiveData().observe(presenter.getWindowLifeCycleOwner2(), pairValue -> {
            if (pairValue == null) return;
            if (this.viewModel.getAutomaticTabLiveData().getValue() != PaintViewModel.CheckedTab.AUTOMATIC) return;
            RemoveTask lastTask = this.viewModel.getLastTask();
            if (this.viewModel.hasPendingLabels(lastTask)) {
                PaperPathCollection outputForCurrentTool = this.viewModel.getOutputForCurrentTool(lastTask);
                paintGroup.clearPaths();
                paintGroup.applyMaskResult(outputForCurrentTool, lastTask.getLabels(), false);
                showAutoCheckedGuide();
                // A TRUE second element also pushes (true, true) into the selection pair, handled
                // by NormalPaintRemoveWindowBSelectObserver.
                if (pairValue.second == Boolean.TRUE) {
                    this.viewModel.getSelectionPairLiveData().setValue(new Pair<>(true, true));
                }
            } else {
                // Without pending labels the fallback runs only for a TRUE second element; FALSE
                // or null leaves the tab and drawing as they are.
                if (pairValue.second == Boolean.TRUE) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.NormalPaintRemoveWindowB_10b75169), Toast.LENGTH_SHORT);
                    this.viewModel.getAutomaticTabLiveData().setValue(PaintViewModel.CheckedTab.MANUAL);
                }
            }
        });
        viewModel.getSelectionPairLiveData().observe(presenter.getWindowLifeCycleOwner2(), new NormalPaintRemoveWindowBSelectObserver(this));
    }

    @Override
    protected void initTopViews(View mainContent) {
        payRemindLayout = mainContent.findViewById(R.id.ll_pay_toast);
        payRemindLayout.bindData(viewModel, statContext, presenter);
        freeCountRemindLayout = mainContent.findViewById(R.id.ll_free_count);
        freeCountRemindLayout.bindData(viewModel, statContext, presenter);
    }

    @Override
    protected void initMiddleViews(View mainContent) {
        topTipsView = mainContent.findViewById(R.id.tv_paint_tips);
        viewModel.getToolTypeLiveData().observe(presenter.getWindowLifeCycleOwner2(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                // A tool missing from the labels map yields null, which TextView shows as empty
                // text.
                String label = PaintRemoverLabels.getLabels().get(value);
                topTipsView.setText(label);
            }
        });
        // Both observers write the same tip view and the latest event wins: a tool change while on
        // the automatic tab replaces the automatic tip with the tool label.
        viewModel.getAutomaticTabLiveData().observe(presenter.getWindowLifeCycleOwner2(), new Observer<PaintViewModel.CheckedTab>() {
            @Override
            public void onChanged(PaintViewModel.CheckedTab value) {
                if (value == PaintViewModel.CheckedTab.AUTOMATIC) {
                    topTipsView.setText(ResourceUtil.getString(R.string.NormalPaintRemoveWindowB_91529790));
                } else {
                    String selectedTool = viewModel.getSelectedTool();
                    String label = PaintRemoverLabels.getLabels().get(selectedTool);
                    topTipsView.setText(label);
                }
            }
        });
    }

    @Override
    protected void initTopLayout(FrameLayout mTopBar) {
        View spaceView = new View(getContext());
        // The top bar gets only a 19dp full-width spacer.
        mTopBar.addView(spaceView, -1, DimenUtil.dp(19.0f));
    }

    @Override
    protected void initView(Context context, ScanTaskBuilder statContext, PaintViewModel viewModel) {
        super.initView(context, statContext, viewModel);
        ImageView autoCancelImg = findViewById(R.id.iv_auto_remove_cancel);
        TextView autoCancelTv = findViewById(R.id.tv_auto_remove_cancel);
        autoRemoveCancelLayout = findViewById(R.id.ll_auto_remove_cancel);
        View contentView = findViewById(R.id.ll_auto_remove_cancel_content);
        // Toast background: black at 80% alpha with 12-radius rounded corners.
        Drawable backgroundDrawable = ShapeDrawables.createRoundedShape(ColorUtil.withAlpha(0.8f, Color.BLACK), 12.0f);
        contentView.setBackground(backgroundDrawable);
        this.viewModel.getInputTextLiveData().observeAction(presenter.getWindowLifeCycleOwner2(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                autoRemoveCancelLayout.setVisibility(View.VISIBLE);
                // Only these three tool values change the icon and text; any other value shows the
                // layout with whatever icon and text were set last.
                if ("handwriting_remover".equals(value)) {
                    autoCancelImg.setImageResource(R.drawable.icon_handlewrite_white);
                    autoCancelTv.setText(ResourceUtil.getString(R.string.NormalPaintRemoveWindowB_5781b4a8));
                } else if ("watermark_remover".equals(value)) {
                    autoCancelImg.setImageResource(R.drawable.icon_water_mark_white);
                    autoCancelTv.setText(ResourceUtil.getString(R.string.NormalPaintRemoveWindowB_d1d11ed7));
                } else if ("erase_passerby_remover".equals(value)) {
                    autoCancelImg.setImageResource(R.drawable.icon_human_white);
                    autoCancelTv.setText(ResourceUtil.getString(R.string.NormalPaintRemoveWindowB_d78fb2ff));
                }
                ThreadManager.execute(() -> {
                    String selectedTool = NormalPaintRemoveWindowB.this.viewModel.getSelectedTool();
                    EraserStatHelper.reportAutoEraserToastShow(NormalPaintRemoveWindowB.this.statContext, selectedTool, value);
                });
                // A repeat event removes any pending hide task before posting a new one, so an
                // earlier timer cannot hide a newer toast early.
                autoRemoveCancelLayout.removeCallbacks(hideAutoRemoveCancelTask);
                autoRemoveCancelLayout.postDelayed(hideAutoRemoveCancelTask, 3000);
            }
        });
        // Undo sends a null save event, then hides the toast and drops its pending hide so it
        // cannot fire later.
        findViewById(R.id.btn_auto_remove_cancel).setOnClickListener(v -> {
            this.viewModel.getSaveSignal().setEvent(null);
            autoRemoveCancelLayout.setVisibility(View.GONE);
            autoRemoveCancelLayout.removeCallbacks(hideAutoRemoveCancelTask);
            ThreadManager.execute(() -> {
                String selectedTool = this.viewModel.getSelectedTool();
                EraserStatHelper.reportAutoEraserToastClickUndo(this.statContext, selectedTool, this.viewModel.getSelectedTool());
            });
        });
        // A reload or a dialog event closes the toast at once and cancels its timer.
        this.viewModel.getReloadSignal().observeAction(presenter.getWindowLifeCycleOwner2(), event -> {
            autoRemoveCancelLayout.setVisibility(View.GONE);
            autoRemoveCancelLayout.removeCallbacks(hideAutoRemoveCancelTask);
        });
        this.viewModel.getDialogLiveData().observeAction(presenter.getWindowLifeCycleOwner2(), event -> {
            autoRemoveCancelLayout.setVisibility(View.GONE);
            autoRemoveCancelLayout.removeCallbacks(hideAutoRemoveCancelTask);
        });
    }

    /**
     * One shared Runnable instance, because removeCallbacks matches by instance; a new lambda per
     * post could not be removed.
     */
    private final Runnable hideAutoRemoveCancelTask = () -> autoRemoveCancelLayout.setVisibility(View.GONE);

    public PaintRemoveLevel3BottomPanel getBottomPanel() {
        return bottomPanel;
    }

    public FreeCountRemindLayout getFreeCountRemindLayout() {
        return freeCountRemindLayout;
    }

    public SVIPPayRemindLayout getPayRemindLayout() {
        return payRemindLayout;
    }

    public View getLLAutoCheckedGuide() {
        return autoCheckedGuideLayout;
    }

    public TextView getTopTips() {
        return topTipsView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending guide post and undoes the navigation-bar style set in the constructor.
        handler4.removeCallbacksAndMessages(null);
        NavigationBarManager.getInstance().restoreNavigationBar(activity);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every dispatched touch, including moves, clears the guide post; the event itself is
        // still dispatched normally.
        handler4.removeCallbacksAndMessages(null);
        return super.dispatchTouchEvent(ev);
    }
}
