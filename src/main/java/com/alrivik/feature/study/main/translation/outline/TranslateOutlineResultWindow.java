/*
 * Builds a full-screen page and wires it to an OutlineViewModel: a scanned image with an outline
 * overlay, a page switcher, a back button, a loading layer and a bottom panel. The constructor
 * lays out the fixed views and subscribes to the view model's live data, using the presenter's
 * lifecycle owner. A highlight or bitmap update triggers initWebView, which creates the result
 * layer and the refresh bar once. A new range reloads the image and the switcher state through
 * updatePage and then marks loading. Loading swaps between the empty bottom panel and the result
 * layer with its refresh bar.
 */
package com.alrivik.feature.study.main.translation.outline;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.alrivik.feature.selsara.view.SwitchIndicator;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ProImageUtils;

import app.camera.brightness.BarStateListener;
import app.sysinfo.DimenUtil;
import study.translate.outline.OutlinePopController;
import study.translate.outline.OutlinePresenter;
import study.translate.outline.OutlineState;
import study.translate.outline.OutlineViewModel;
import ui.drawable.ShapeDrawables;
import app.stat4.PageIdentity;
import app.util5.StringUtils2;
import paper.task.BrivaNixCacheUtil;

/**
 * @Description: 翻译大纲画面
 */
public class TranslateOutlineResultWindow extends AbsWindow implements BarStateListener, PageIdentity {
    private TransOutlineImageView imageView;
    /**
     * Created lazily by initWebView on the first highlight or bitmap update and null until then,
     * so the loading observer checks it before touching its layer.
     */
    private OutlinePopController webPresenter;
    private OutlineEmptyBottomView emptyBottomView;
    private CameraLoadingView loadingView;
    private OutlinePresenter controller;
    private final Activity activity;
    /**
     * Bottom refresh bar; like webPresenter, it stays null until initWebView runs.
     */
    private FrameLayout bottomBarContainer;
    private FrameLayout refreshContainer;
    private TransOutlineGuideView guideView;
    private SwitchIndicator switchIndicator;
    /**
     * Shared with the two switch click listeners through getViewModel.
     */
    private OutlineViewModel viewModel;
    private OutlineState outlineData;
    /**
     * Taken from the presenter; every observer registered in the constructor is bound to it.
     */
    private LifecycleOwner lifecycleOwner;

    public TranslateOutlineResultWindow(Activity context, OutlinePresenter controller, OutlineState outlineData, OutlineViewModel viewModel) {
        super(context);
        setWindowGroup("camera");
        this.activity = context;
        this.controller = controller;
        this.outlineData = outlineData;
        this.viewModel = viewModel;
        lifecycleOwner = controller.getLifecycleOwner();
        setEnableSwipeGesture(false);
        setBackgroundColor(0xFFF4F5FA);
        mStatusBarParam.setColor(0xFFF4F5FA);
        setStatusBarShow(false);
        setWindowStatusBarMode(0);
        imageView = new TransOutlineImageView(getContext(), viewModel);

        FrameLayout.LayoutParams imageViewLp = new FrameLayout.LayoutParams(-1, -1);
        imageViewLp.gravity = Gravity.TOP;
        // The bottom margin equals the 170 dp height of the empty bottom panel, so the image ends
        // above that panel.
        imageViewLp.bottomMargin = DimenUtil.dp(170);

        switchIndicator = new SwitchIndicator(getContext());
        switchIndicator.getSwitchIndicateView().setTextColor(ColorUtil.withAlpha(0.86f, Color.WHITE));
        // Neither control changes the page here; each listener sends one view-model event instead.
        switchIndicator.setToLeftClickListener(new LeftSwitchClickListener(this));
        switchIndicator.setToRightClickListener(new RightSwitchClickListener(this));

        FrameLayout.LayoutParams switchLp = new FrameLayout.LayoutParams(DimenUtil.dp(92), FrameLayout.LayoutParams.WRAP_CONTENT);
        switchLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        switchLp.topMargin = DimenUtil.dp(52);

        FrameLayout combineContainer = new FrameLayout(getContext());
        combineContainer.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
        combineContainer.addView(switchIndicator, switchLp);
        getLayerContainer().addView(combineContainer, imageViewLp);

        // Must run after switchIndicator is created, because updatePage also sets the switcher's
        // page state; it loads the initial source image at its rotation.
        updatePage(outlineData.getSourceText(), outlineData.getRotateAngle());

        FrameLayout.LayoutParams backLp = new FrameLayout.LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
        FrameLayout backContainer = new FrameLayout(getContext());
        ImageView backIv = new ImageView(getContext());
        backIv.setImageResource(R.drawable.iv_common_back);
        backLp.gravity = Gravity.CENTER;
        backContainer.addView(backIv, backLp);
        backContainer.setBackground(ShapeDrawables.createRoundedShape(ColorUtil.withAlpha(0.6f, Color.parseColor("#FFFFFF")), 16f));

        FrameLayout.LayoutParams backContainerLp = new FrameLayout.LayoutParams(DimenUtil.dp(32), DimenUtil.dp(32));
        backContainerLp.leftMargin = DimenUtil.dp(20);
        backContainerLp.topMargin = DimenUtil.dp(47);
        getLayerContainer().addView(backContainer, backContainerLp);
        // Dismissal is requested through the view model with a null payload rather than by closing
        // the window here.
        backIv.setOnClickListener(v -> viewModel.getDismissEvents().emit(null));


        loadingView = new CameraLoadingView(getContext(), 2);
        loadingView.setBottomPadding(DimenUtil.dp(120));
        loadingView.setClickableState(true);
        loadingView.setLoadingText(ResourceUtil.getString(R.string.TranslateOutlineResultWindow_ebdd57ce));
        // Added before the bottom panel and the guide view, so both sit above it until initWebView
        // brings it back to the front.
        getLayerContainer().addView(loadingView, -1, -1);

        emptyBottomView = new OutlineEmptyBottomView(context);
        FrameLayout.LayoutParams bottomLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(170));
        bottomLp.gravity = Gravity.BOTTOM;
        getLayerContainer().addView(emptyBottomView, bottomLp);

        guideView = new TransOutlineGuideView(activity);
        // Starts hidden; the flag live data toggles it.
        guideView.setVisibility(View.GONE);
        // Added last in the constructor, so it covers every earlier layer when shown.
        getLayerContainer().addView(guideView, new ViewGroup.LayoutParams(-1, -1));

        // While loading, the empty bottom panel shows and the result layer and refresh bar hide;
        // when loading ends, the reverse holds. The null checks cover updates that arrive before
        // initWebView has built those views. Entering loading also clears the drawn outline so a
        // stale one is not left over the new image.
        viewModel.getLoadingLiveData().observe(lifecycleOwner, isLoading -> {
            emptyBottomView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            if (webPresenter != null) {
                webPresenter.getMelriLioLayer().setVisibility(isLoading ? View.GONE : View.VISIBLE);
            }
            if (bottomBarContainer != null) {
                bottomBarContainer.setVisibility(isLoading ? View.GONE : View.VISIBLE);
            }
            if (isLoading) {
                imageView.clearOutline();
            }

        });
        // Both updates route to initWebView, which builds its views only while webPresenter is
        // null, so later updates add no duplicate layers.
        viewModel.getHighlightLiveData().observe(lifecycleOwner, selection -> initWebView());
        viewModel.getBitmapLiveData().observe(lifecycleOwner, bitmap -> initWebView());
        // A non-null jump event, such as the one the refresh bar sends, clears the outline.
        viewModel.getJumpEvents().observeEvent(lifecycleOwner, actionParams -> {
            if (actionParams != null) {
                imageView.clearOutline();
            }
        });
        // pair.first is the image path and pair.second the rotation passed to updatePage; a blank
        // path is ignored and does not start loading. postValue queues the loading change onto the
        // main thread.
        viewModel.getRangeLiveData().observe(lifecycleOwner, pair -> {
            if (!StringUtils2.isBlank(pair.first)) {
                updatePage(pair.first, pair.second);
                viewModel.getLoadingLiveData().postValue(true);
            }
        });
        // This live data drives the loading view, not the guide view: true makes it visible and
        // calls show, false hides it and calls hide.
        viewModel.getGuideVisibleLiveData().observe(lifecycleOwner, visible -> {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (visible) {
                    loadingView.show();
                } else {
                    loadingView.hide();
                }
        });
        // The flag live data controls the guide overlay.
        viewModel.getFlagLiveData().observe(lifecycleOwner, visible -> guideView.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    /**
     * Package-level static accessor so the switch click listeners can reach the private view
     * model.
     */
    static OutlineViewModel getViewModel(TranslateOutlineResultWindow window) {
        return window.viewModel;
    }

    /**
     * Resolves the cached file for imagePath, decodes it scaled and rotated, and shows it. If the
     * path can't be resolved or decoding returns null, the previous image stays, but the switcher
     * is still updated.
     */
    private void updatePage(String imagePath, int rotateAngle) {
        String url = CacheManager.getInstance().getCacher().getCachePath(imagePath);
        url = BrivaNixCacheUtil.extractUrl(url);
        if (url != null) {
            Bitmap decodedScaledBitmap = ProImageUtils.decodeScaledRotated(url, 2000L, rotateAngle);
            if (decodedScaledBitmap != null) {
                setImage(decodedScaledBitmap);
            }
        }
        // The page index is zero-based and the switcher shows one-based numbers; both live data
        // values are unboxed here, so they need values before this runs.
        int currentIndex = viewModel.getPageIndexLiveData().getValue();
        int pageCount = viewModel.getPageCountLiveData().getValue();
        // Left is disabled on the first page and right on the last. Index 0 of 3 shows 1/3 with
        // left off and right on, and index 2 of 3 shows 3/3 with right off. With a count of 1 both
        // are off.
        boolean enableLeft = currentIndex + 1 != 1;
        boolean enableRight = currentIndex + 1 != pageCount;
        switchIndicator.setPageState(currentIndex + 1, pageCount, enableLeft, enableRight);
    }

    /**
     * Builds the result layer and the bottom refresh bar the first time either the highlight or
     * the bitmap live data emits; later calls do nothing because webPresenter is no longer null.
     */
    private void initWebView() {
        if (webPresenter == null) {
            webPresenter = new OutlinePopController(activity, getLayerContainer(), outlineData, viewModel);
            webPresenter.showMelriLio(null, this);
            // The presenter receives the result layout before loading starts, and prepareLoad runs
            // before loadUrl.
            controller.bindResultLayout(webPresenter.getResultLayout());
            if (webPresenter.getResultLayout() != null) {
                webPresenter.getResultLayout().prepareLoad();
            }
            String imagePath = outlineData.getImagePath();
            if (imagePath != null && webPresenter.getResultLayout() != null) {
                // The callback checks the result layout for null again because it may be gone by
                // the time the load reports. True shows the content and tells the presenter the
                // page loaded; false shows the error view.
                webPresenter.getResultLayout().loadUrl(imagePath, status -> {
                    if (webPresenter.getResultLayout() == null) {
                        return;
                    }
                    if (status) {
                        webPresenter.getResultLayout().showContent();
                        controller.onResultPageLoaded();
                    } else {
                        webPresenter.getResultLayout().showError();
                    }
                });
            }

            // Refresh row: a 20 dp icon on the left with the label to its right; the icon needs a
            // generated id so the RIGHT_OF rule can refer to it.
            ImageView imageView = new ImageView(activity);
            imageView.setBackground(ResourceUtil.getDrawable("trans_refresh_icon.png"));
            imageView.setId(View.generateViewId());
            TextView textView = new TextView(activity);
            textView.setText(ResourceUtil.getString(R.string.TranslateOutlineResultWindow_a1e65046));
            RelativeLayout layout = new RelativeLayout(activity);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DimenUtil.dp(20), DimenUtil.dp(20));
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.setMargins(0, 0, 4, 0);
            imageView.setLayoutParams(lp);

            RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textLp.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            textView.setLayoutParams(textLp);
            textView.setTextSize(14);
            textView.setTextColor(ColorUtil.withAlpha(0.86f, Color.BLACK));
            layout.addView(imageView);
            layout.addView(textView);

            refreshContainer = new FrameLayout(activity);
            FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            imgLp.gravity = Gravity.CENTER;
            refreshContainer.addView(layout, imgLp);
            refreshContainer.setBackground(ResourceUtil.getRoundedDrawable(
                    DimenUtil.dp(10), DimenUtil.dp(10), DimenUtil.dp(10), DimenUtil.dp(10), Color.WHITE));

            // The refresh card is 46 dp tall with 8 dp above and below, which fills the 62 dp
            // bottom bar exactly.
            FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(46));
            containerLp.leftMargin = DimenUtil.dp(20);
            containerLp.rightMargin = DimenUtil.dp(20);
            containerLp.topMargin = DimenUtil.dp(8);
            containerLp.bottomMargin = DimenUtil.dp(8);
            containerLp.gravity = Gravity.BOTTOM;

            bottomBarContainer = new FrameLayout(getContext());
            bottomBarContainer.setBackgroundColor(0xFFF8F8F8);
            bottomBarContainer.addView(refreshContainer, containerLp);
            // Shown only if loading is already false; otherwise the loading observer shows it once
            // loading turns false.
            bottomBarContainer.setVisibility(Boolean.FALSE.equals(viewModel.getLoadingLiveData().getValue()) ? View.VISIBLE : View.GONE);

            FrameLayout.LayoutParams bottomLp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(62));
            bottomLp.gravity = Gravity.BOTTOM;
            getLayerContainer().addView(bottomBarContainer, bottomLp);


            // Tapping refresh sends a new ActionParams2 jump event, which the jump observer in the
            // constructor answers by clearing the outline.
            refreshContainer.setOnClickListener(v -> {
                viewModel.getJumpEvents().send(new ActionContract.ActionParams2());
            });

            // bring front，否则切换时，loadingView会被add的视图挡住
            loadingView.bringToFront();
        }
    }

    private void setImage(Bitmap bitmap) {
        imageView.setOriginBitmap(bitmap);
    }

    /**
     * Fixed page identifiers reported through PageIdentity.
     */
    @Override
    public String getPageName() {
        return "page_trans_outline";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    /**
     * The bar state callbacks are required by BarStateListener, but this window does nothing in
     * any of them.
     */
    @Override
    public void onBarExpanded() {

    }

    @Override
    public void onBarShown() {

    }

    @Override
    public void onBarHidden() {

    }

    @Override
    public void onBarCollapsed() {

    }
}
