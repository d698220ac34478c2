/*
 * Builds the camera translation result screen entirely in code. The top bar holds back,
 * language-switch and eye buttons. A RecyclerView of result pages is fed by the
 * TranslatePageAdapter owned by the TranslateViewModel, with a page indicator below it. The bottom
 * toolbar sits beside an export button, and the processing, loading, language and quiz-banner
 * overlays are stacked above them. User actions become events posted to the view model, while
 * LiveData observers bound to the lifecycle owner push progress, status and page changes back into
 * the views. currentPosition, the indicator and the bottom bar's enabled state are always updated
 * together. Package-level static accessors let helper listeners constructed with this window read
 * and change that state.
 */
package com.alrivik.feature.study.main.translation.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.selsara.view.SwitchIndicator;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.feature.study.edit.view.RenvaLinOldStyleBottomBtn;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.certificate.view.ThrottleClickListener;
import com.alrivik.feature.study.main.translation.adapter.TranslatePageAdapter;
import com.alrivik.feature.study.main.translation.lang.LangContainerView;
import com.alrivik.feature.study.main.translation.lang.LangViewModel;
import com.alrivik.feature.study.main.translation.lang.ResultTransSwitchLayout;
import com.alrivik.feature.study.main.translation.quiz.TransQuizBannerView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import app.stat.visual.VisualResultStat;
import app.stat4.PageIdentity;
import app.sysinfo.DimenUtil;
import app.translate2.TranslateViewModel;

import ui.drawable.ShapeDrawables;

public class TransResultWindow extends AbsWindow implements PageIdentity {

    private TranslateViewModel viewModel;
    private LangViewModel langModel;
    private TranslatePageAdapter adapter;
    private SwitchIndicator switchIndicator;
    private TranslationBottomBar bottomBar;
    private CameraProcessLoadingView processLoadingView;
    private CameraLoadingView loadingView;
    private TransQuizBannerView quizBanner;
    private RecyclerView recyclerView;
    /**
     * This holds the last position given to updateIndicator, kept so that helper classes can read
     * it through getCurrentPosition.
     */
    private int currentPosition;
    private TextView eyeText;
    private ImageView eyeIcon;
    private LifecycleOwner lifecycleOwner;


    /**
     * All views and observers are created here. The view model must already own its adapter, and
     * every observer is bound to lifecycleOwner.
     */
    public TransResultWindow(Context context, TranslateViewModel viewModel, LifecycleOwner lifecycleOwner, LangViewModel langModel) {
        super(context);
        setWindowGroup("camera");
        this.viewModel = viewModel;
        this.langModel = langModel;
        this.lifecycleOwner = lifecycleOwner;

        ViewGroup topBar = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DimenUtil.dp(6);
        // Children of the layer container are stacked in the order they are added. The top bar
        // comes first, so the later full-screen overlays draw above it.
        getLayerContainer().addView(topBar, params);
        // 左上角返回按钮
        FrameLayout.LayoutParams paramsClose = new FrameLayout.LayoutParams(
                DimenUtil.dp(24), DimenUtil.dp(24));
        paramsClose.gravity = Gravity.CENTER;

        FrameLayout cancelBg = new FrameLayout(getContext());
        ImageView cancel = new ImageView(getContext());
        cancel.setImageResource(R.drawable.iv_common_back);
        cancelBg.addView(cancel, paramsClose);
        // The back button sits on a rounded background of white at 60% alpha.
        cancelBg.setBackground(ShapeDrawables.createRoundedShape(ColorUtil.withAlpha(0.6f,0xffffff), 16));

        FrameLayout.LayoutParams paramsClose2 = new FrameLayout.LayoutParams(DimenUtil.dp(32), DimenUtil.dp(32));
        paramsClose2.leftMargin = DimenUtil.dp(20);
        paramsClose2.gravity = Gravity.CENTER_VERTICAL;
        topBar.addView(cancelBg, paramsClose2);

        // The listener is on the 24dp icon rather than on its 32dp background, so only the icon
        // area responds.
        cancel.setOnClickListener(v -> {
            this.viewModel.getClearEvent().postEvent("");
        });

        ResultTransSwitchLayout layout = new ResultTransSwitchLayout(context, this.langModel);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        topBar.addView(layout, layoutParams);

        FrameLayout eyeBg = new FrameLayout(context);
        int radius16 = DimenUtil.dp(16);
        // A 16dp radius on a 32dp-high box gives pill ends.
        eyeBg.setBackground(ResourceUtil.getRoundRectDrawable(radius16, radius16, radius16, radius16, 0xffffffff));
        FrameLayout.LayoutParams eyeBgParam = new FrameLayout.LayoutParams(DimenUtil.dp(76), DimenUtil.dp(32));
        eyeBgParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        eyeBgParam.rightMargin = DimenUtil.dp(20);
        topBar.addView(eyeBg, eyeBgParam);

        eyeIcon = new ImageView(context);
        FrameLayout.LayoutParams eyeIconParams = new FrameLayout.LayoutParams(DimenUtil.dp(20), DimenUtil.dp(20));
        eyeIcon.setImageDrawable(ResourceUtil.getDrawable("translate_eye_icon.png"));
        eyeIconParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        eyeIconParams.leftMargin = DimenUtil.dp(12);
        eyeBg.addView(eyeIcon, eyeIconParams);

        eyeText = new TextView(context);
        eyeText.setText(ResourceUtil.getString(R.string.TransResultWindow_c5d28af1));
        eyeText.setTextColor(0xff222222);
        eyeText.setTextSize(14);
        FrameLayout.LayoutParams eyeTextParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        eyeTextParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        eyeTextParam.rightMargin = DimenUtil.dp(12);

        eyeBg.addView(eyeText, eyeTextParam);
        // Tapping posts a retry event. The statusCode observer below then swaps this button's text
        // and icon.
        eyeBg.setOnClickListener(v -> {
            this.viewModel.getRetryEvent().postEvent(null);
        });

        // 翻译结果列表
        recyclerView = new RecyclerView(context);
        FrameLayout.LayoutParams paramsContent = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 80dp top margin and 100dp bottom margin leave room for the top bar and for the
        // indicator and toolbar.
        paramsContent.topMargin = DimenUtil.dp(80);
        paramsContent.bottomMargin = DimenUtil.dp(100);
        getLayerContainer().addView(recyclerView, paramsContent);
        // The adapter comes from the view model, so pages survive in the model while this window
        // only attaches to it.
        adapter = this.viewModel.getTranslateAdapter();
        adapter.attachToRecyclerView2(recyclerView);
        // The listener and the scroll listener get this window and reach its private state through
        // the static accessors below.
        adapter.setListener(new TransResultAdapterListener(this));
        adapter.notifyDataSetChanged();
        recyclerView.setItemViewCacheSize(3);
        recyclerView.addOnScrollListener(new ResultScrollListener(this));
        recyclerView.addItemDecoration(new ResultItemDecoration(this));

        // 切换开关
        switchIndicator = new SwitchIndicator(context);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                DimenUtil.dp(92), LayoutParams.WRAP_CONTENT);
        indicatorParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        indicatorParams.bottomMargin = DimenUtil.dp(70);
        getLayerContainer().addView(switchIndicator, indicatorParams);
        // At the first page, position is -1. The handler returns without scrolling or reporting,
        // so nothing is sent when no move happens.
        switchIndicator.setToLeftClickListener(new ThrottleClickListener(view -> {
            int position = adapter.getCurrentPosition() - 1;
            if (position < 0) {
                return;
            }
            recyclerView.smoothScrollToPosition(position);
            int size = adapter.getPages().size();
            // "1" marks a move left and "0" a move right. Both are reported with the current page
            // count.
            VisualResultStat.reportChangePicClick("1", size);
        }));
        switchIndicator.setToRightClickListener(new ThrottleClickListener(view -> {
            int position = adapter.getCurrentPosition() + 1;
            // At the last item the handler returns early. For example, with 4 items at position 3
            // the target would be 4, which is out of range.
            if (position >= adapter.getItemCount()){
                return;
            }
            recyclerView.smoothScrollToPosition(position);
            int size = adapter.getPages().size();
            VisualResultStat.reportChangePicClick("0", size);
        }));
        // Observed through the lifecycle owner, so these updates pause while the owner is stopped
        // and are removed when it is destroyed.
        this.viewModel.getProgressValue().observe(this.lifecycleOwner, s -> {
            // The progress value is treated as a page position. The indicator and the bottom bar
            // both follow it.
            updateIndicator(s);
            updateBottomBarEnabled(s);
        });
        // The emitted value is used as a position. The list jumps there without animation, then
        // the indicator and bar follow.
        this.viewModel.getPageCount().observeEvent(this.lifecycleOwner, count -> {
            recyclerView.scrollToPosition(count);
            updateIndicator(count);
            updateBottomBarEnabled(count);
        });

        // 底部工具栏
        ViewGroup bottom = new FrameLayout(context);
        FrameLayout.LayoutParams paramsBottom = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DimenUtil.dp(66));
        paramsBottom.gravity = Gravity.BOTTOM;
        getLayerContainer().addView(bottom, paramsBottom);
        bottomBar = new TranslationBottomBar(context, this.viewModel);
        TranslationBarScrollView barScrollView = new TranslationBarScrollView(context, bottomBar);
        FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 100dp right margin keeps the scrolling toolbar clear of the export button pinned at
        // the right.
        scrollViewParams.rightMargin = DimenUtil.dp(100);
        scrollViewParams.gravity = Gravity.BOTTOM;
        bottom.addView(barScrollView, scrollViewParams);

        // 导出按钮
        RenvaLinOldStyleBottomBtn exportBtn = new RenvaLinOldStyleBottomBtn(getContext(), this.viewModel.getSelectedImages());
        FrameLayout.LayoutParams paramsExport = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        paramsExport.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        paramsExport.rightMargin = DimenUtil.dp(20);
        bottom.addView(exportBtn, paramsExport);

        // The callback is set after the export button exists. Its handler reaches the view model
        // through this window.
        bottomBar.setCallback(new TransResultBarCallback(this));

        // 处理时的提示
        processLoadingView = new CameraProcessLoadingView(getContext());
        processLoadingView.setVisibility(GONE);
        FrameLayout.LayoutParams paramsPreview = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getLayerContainer().addView(processLoadingView, paramsPreview);

        // 加载中显示视图
        loadingView = new CameraLoadingView(context, 2);
        loadingView.setVisibility(GONE);
        loadingView.setBottomPadding(DimenUtil.dp(60));
        FrameLayout.LayoutParams paramsLoading = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getLayerContainer().addView(loadingView, paramsLoading);

        LangContainerView langView = new LangContainerView(context, this.langModel);
        langView.setVisibility(GONE);
        // The language picker is added with default parameters and stays hidden until something
        // shows it.
        getLayerContainer().addView(langView);

        // 测验提示栏
        quizBanner = new TransQuizBannerView(context, this.viewModel);
        FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp(36));
        tipParams.bottomMargin = DimenUtil.dp(74);
        tipParams.gravity = Gravity.BOTTOM;
        // The banner starts INVISIBLE and appears only after a local or remote image event
        // arrives.
        quizBanner.setVisibility(INVISIBLE);
        getLayerContainer().addView(quizBanner, tipParams);

        // Setup
        this.viewModel.getCounter().observeEvent(this.lifecycleOwner, progressValue -> {
            if (progressValue == null){
                processLoadingView.hide();
                return;
            }
            int progress = progressValue.get();
            if (progress == 0){
                processLoadingView.setProgressMax(adapter.getPages().size());
                processLoadingView.show();
            }else if (progress > 0){
                processLoadingView.setProgress(progress);
            }else {
                processLoadingView.hide();
            }
        });
        // The busy flag drives the same overlay as the counter, so whichever observer fires last
        // decides whether it shows.
        this.viewModel.getBusy().observe(this.lifecycleOwner, busy -> {
            if (busy){
                    processLoadingView.show();
            }else{
                processLoadingView.hide();
            }
        });
        this.viewModel.getLoading().observe(this.lifecycleOwner, loading -> {
            // The overlay's visibility and its show or hide animation are switched together.
            if (loading){
                loadingView.setVisibility(VISIBLE);
                loadingView.show();
            }else {
                loadingView.setVisibility(GONE);
                loadingView.hide();
            }
        });
        this.viewModel.getStatusText().observe(this.lifecycleOwner, text -> {
            loadingView.setLoadingText(text);
        });

        this.viewModel.getStatusCode().observe(this.lifecycleOwner, code -> {
            // Code 1 shows the hide icon with its label. Every other code restores the eye icon
            // and the other label.
            if (code != 1){
                eyeText.setText(ResourceUtil.getString(R.string.TransResultWindow_24672189));
                eyeIcon.setImageDrawable(ResourceUtil.getDrawable("translate_eye_icon.png"));
            }else {
                eyeText.setText(ResourceUtil.getString(R.string.TransResultWindow_ac2948af));
                eyeIcon.setImageDrawable(ResourceUtil.getDrawable("translate_eye_hide.png"));
            }
        });
        this.viewModel.getLocalImages().observeEvent(this.lifecycleOwner, eventAction -> {
            // Local images show the detailed banner, while remote images show the sketch form.
            // Pending and failed events hide it again.
            quizBanner.setVisibility(VISIBLE);
            quizBanner.showDetail();
        });
        this.viewModel.getRemoteImages().observeEvent(this.lifecycleOwner, eventAction -> {
            quizBanner.setVisibility(VISIBLE);
            quizBanner.showSketch();
        });
        this.viewModel.getPendingImages().observeEvent(this.lifecycleOwner, eventAction -> {
            quizBanner.setVisibility(INVISIBLE);
        });
        this.viewModel.getFailedImages().observeEvent(this.lifecycleOwner, eventAction -> {
            quizBanner.setVisibility(INVISIBLE);
        });

        setBackgroundColor(0xfff0f1f7);
        mStatusBarParam.setBgColor(0xfff0f1f7);
        mStatusBarParam.setTranslucent(false);
        mStatusBarParam.setLightMode(true);
        setEnableSwipeGesture(false);
    }

    /**
     * The bar is disabled only when s is the last adapter index. For example, with 4 items, s = 3
     * disables it and s = 2 enables it. With an empty adapter, only s = -1 disables it.
     */
    private void updateBottomBarEnabled(int s) {
        if (s == adapter.getItemCount() -1){
            if (bottomBar!=null){
                bottomBar.setEnabled(false);
            }
        }else {
            if (bottomBar!=null){
                bottomBar.setEnabled(true);
            }
        }
    }

    private void updateIndicator(int s) {
        this.currentPosition = s;
        // With no items, the indicator shows 0 of 0 and no arrows.
        if (adapter.getItemCount() == 0) {
            switchIndicator.setPageState(0, 0, false, false);
        } else {
            // Arrows depend on the item count, but the label is clamped to the page list. For
            // example, with 4 items, 3 pages and s = 3, current is 4, so left is true and right is
            // false, and the label shows 3 of 3.
            int current = s + 1;
            boolean left = current != 1;
            boolean right = current != adapter.getItemCount();
            int size = adapter.getPages().size();
            current = Math.min(current, size);
            switchIndicator.setPageState(current, size, left, right);
        }
    }

    /**
     * This is the fixed name this window reports through PageIdentity.
     */
    @Override
    public String getPageName() {
        return "page_trans_result";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    /**
     * These static helpers take the window explicitly, so package-level listener classes can read
     * and update its private state without holding fields of their own.
     */
    static int getCurrentPosition(TransResultWindow window) {
        return window.currentPosition;
    }

    static void updateIndicatorAt(TransResultWindow window, int position) {
        window.updateIndicator(position);
    }

    static void refreshBottomBarState(TransResultWindow window, int position) {
        window.updateBottomBarEnabled(position);
    }

    static TranslateViewModel getViewModel(TransResultWindow window) {
        return window.viewModel;
    }

    static TranslatePageAdapter getAdapter(TransResultWindow window) {
        return window.adapter;
    }

    /**
     * Ids 10 to 16 each map to one view-model event with a null payload. Any other id is silently
     * ignored.
     */
    public static void dispatchBottomEvent(TransResultWindow window, int eventId){
        switch (eventId){
            case 10:
                window.viewModel.getReloadEvent().postEvent(null);
                break;
            case 11:
                window.viewModel.getRefreshEvent().postEvent(null);
                break;
            case 12:
                window.viewModel.getExitEvent().postEvent(null);
                break;
            case 13:
                window.viewModel.getCloseEvent().postEvent(null);
                break;
            case 14:
                window.viewModel.getSaveEvent().postEvent(null);
                break;
            case 15:
                window.viewModel.getResultEvent().postEvent(null);
                break;
            case 16:
                window.viewModel.getPickEvent().postEvent(null);
                break;
        }
    }

}
