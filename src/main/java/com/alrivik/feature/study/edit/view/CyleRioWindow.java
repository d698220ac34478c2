package com.alrivik.feature.study.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.banner.BannerView;
import com.alrivik.feature.study.edit.imgpreview.ImageViewPager;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModelBase;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageImageView;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.tool.EditToolBar;
import com.alrivik.feature.study.edit.view.filter.FilterSelectPanel;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;

import java.util.Collections;
import java.util.List;

import app.sysinfo.DimenUtil;

/**
 * The paper edit window. It holds the center page image, the web page of the word tab, the
 * level-2 and custom bottom panels, the translate panel, the filter panel, the pop layer and the
 * progress loading view. CyleRioWindowManager drives it; the view model's LiveData are bound in
 * bindViewModelObservers() and released in destroy().
 */
@SuppressLint("ViewConstructor")
public class CyleRioWindow extends AbsWindow implements LifecycleOwner {

    private final CyleRioContext mEditContext;
    private final CyleRioViewModel mViewModel;
    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    private final FrameLayout mContentLayer;
    private final StatefulPageImageView<PaperPageModel> mCenterImageView;
    /** Holds the centre view as its one page; the pager puts the view in the shown state it loads its picture in. */
    private final ImageViewPager<PaperPageModel> mCenterPager;
    private final WebView mWebView;
    private final Level2BottomPanel mLevel2BottomPanel;
    private final CustomBottomPanel mCustomBottomPanel;
    private final FrameLayout mTranslatePanelView;
    private final FilterSelectPanel mFilterSelectView;
    private final PopLayer mPopLayer;
    private final FrameLayout mPicEditView;
    private final CameraLoadingView mProgressLoading;
    private final FrameLayout mTopBar;
    private final FrameLayout mTopTip;
    private final FrameLayout mPreviewActionBar;
    private final BannerView mBannerView;
    private final FrameLayout mBottomBar;
    private CameraSVIPHelper mSVIPHelper;
    private TranslateArgs mTranslateData;
    private int mImageIndex;
    private boolean mSwitchToLevel2AnimRunning;
    private boolean mSwitchToFilterAnimRunning;

    public CyleRioWindow(Context context, CyleRioContext editContext, CyleRioViewModel viewModel) {
        super(context);
        this.mEditContext = editContext;
        this.mViewModel = viewModel;
        setEnableSwipeGesture(false);
        mContentLayer = new FrameLayout(context);
        mCenterImageView = new StatefulPageImageView<>(context, editContext, viewModel);
        mCenterPager = new ImageViewPager<>(context, editContext);
        mContentLayer.addView(mCenterPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setVisibility(View.GONE);
        mContentLayer.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPicEditView = new FrameLayout(context);
        mContentLayer.addView(mPicEditView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLevel2BottomPanel = new Level2BottomPanel(context, editContext, viewModel);
        mLevel2BottomPanel.setVisibility(View.INVISIBLE);
        mContentLayer.addView(mLevel2BottomPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mCustomBottomPanel = new CustomBottomPanel(context);
        mCustomBottomPanel.setViewModel(viewModel);
        mCustomBottomPanel.setVisibility(View.GONE);
        mContentLayer.addView(mCustomBottomPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mTranslatePanelView = new FrameLayout(context);
        mTranslatePanelView.setVisibility(View.GONE);
        mContentLayer.addView(mTranslatePanelView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mPopLayer = new PopLayer(context);
        mFilterSelectView = new FilterSelectPanel(context, viewModel, mPopLayer);
        mFilterSelectView.setVisibility(View.INVISIBLE);
        // Top bar with the tip strip below it, and the action bar, banner and bottom bar at the
        // bottom; the page transition moves them by these views.
        mTopBar = new FrameLayout(context);
        mContentLayer.addView(mTopBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mTopTip = new FrameLayout(context);
        mTopTip.setVisibility(View.GONE);
        mContentLayer.addView(mTopTip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mPreviewActionBar = new FrameLayout(context);
        mContentLayer.addView(mPreviewActionBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mBannerView = new BannerView(context, editContext, viewModel.getBannerController());
        mBannerView.setListener(new CyleRioWindowBannerListener(this));
        mContentLayer.addView(mBannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mBottomBar = new FrameLayout(context);
        buildBottomBar(context, editContext, viewModel);
        mContentLayer.addView(mBottomBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mContentLayer.addView(mPopLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mProgressLoading = new CameraLoadingView(context);
        mProgressLoading.setVisibility(View.GONE);
        mContentLayer.addView(mProgressLoading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getLayerContainer().addView(mContentLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLifecycle.setCurrentState(Lifecycle.State.CREATED);
    }

    /**
     * The bottom bar: the filter panel over the session's tool bar items, each posting its action's
     * event on the view model, over the export button, which posts the done event.
     */
    private void buildBottomBar(Context context, CyleRioContext editContext, CyleRioViewModel viewModel) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        column.addView(mFilterSelectView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout tools = new LinearLayout(context);
        for (EditToolBar.ToolItemConfig item : editContext.getToolbarItems()) {
            if (item == null) {
                continue;
            }
            EditToolBar.ItemView view = new EditToolBar.ItemView(context);
            view.setItemContent(item.getTitle(), item.getNormalIcon(), item.getDisabledIcon(), true, null);
            view.setOnClickListener(v -> onToolItemClick(item.getAction()));
            tools.addView(view, new LinearLayout.LayoutParams(DimenUtil.dpToPx(66f), DimenUtil.dpToPx(56f)));
        }
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(tools);
        column.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(new RenvaLinBottomBtn(context, viewModel.getDoneEvent()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mBottomBar.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** A tool bar tap: the item's action (CyleRioToolbarCmsModel.ISSUE_KEY) becomes its view-model event. */
    private void onToolItemClick(int action) {
        switch (action) {
            case 0:
                mViewModel.getCropActionLiveData().postEvent(null);
                break;
            case 2:
                mViewModel.getRequestWordEvent().postEvent(null);
                break;
            case 3:
                mViewModel.getSignActionLiveData().postEvent(null);
                break;
            case 5:
                mViewModel.getPaintActionLiveData().postEvent(null);
                break;
            case 7:
                mViewModel.getWatermarkActionLiveData().postEvent(null);
                break;
            case 11:
                mViewModel.addPicEvent.post(null);
                break;
            case 15:
                mViewModel.getOcrEvent().postEvent(true);
                break;
            case 18:
                mViewModel.getTranslateActionLiveData().postEvent(null);
                break;
            case 19:
                mViewModel.getFilterActionLiveData().postEvent(null);
                break;
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    /**
     * Binds the view model's state to the views; they follow this window's lifecycle until
     * destroy().
     */
    public void bindViewModelObservers() {
        mLifecycle.setCurrentState(Lifecycle.State.RESUMED);
        mViewModel.getTipTextLiveData().observe(this, text -> {
            if (text != null && text.length() > 0) {
                ToastManager.getInstance().showToast(text, 0);
            }
        });
        mViewModel.getLoadingLiveData().observe(this, loading -> {
            if (loading == Boolean.TRUE) {
                mProgressLoading.show();
            } else {
                mProgressLoading.hide();
            }
        });
        mViewModel.getSelectedIndexLiveData().observe(this, index -> {
            if (index != null) {
                setImageIndex(index);
            }
        });
        mViewModel.getLevel2ItemsLiveData().observe(this, items -> {
            if (items == null) {
                mLevel2BottomPanel.setVisibility(View.INVISIBLE);
            } else {
                mLevel2BottomPanel.setItemDatas(items);
                mLevel2BottomPanel.setVisibility(View.VISIBLE);
                mLevel2BottomPanel.bringToFront(); // over the bottom bar
                mPopLayer.bringToFront();
                mProgressLoading.bringToFront();
            }
        });
        // The filter panel lists the session's filters and follows the shown page; it shows while the level-2
        // panel is closed (toolbar state), and a tap on a filter posts the view model's filter-applied event.
        mFilterSelectView.initEvent();
        mFilterSelectView.setFilterData(mEditContext.getContextConfig().getFilters(),
                Math.max(0, mEditContext.getContextConfig().indexOfType(mEditContext.getContextConfig().getCurrentType())));
    }

    /** Reads a JS expression of the word tab's web page; the callback gets its serialized value. */
    public void evaluateWebVariable(String expression, ValueCallback<String> callback) {
        mWebView.evaluateJavascript(expression, callback);
    }

    public CameraLoadingView getProgressLoading() {
        return mProgressLoading;
    }

    /**
     * Shows the current page in the center image view (mode 1 also notifies the page state) and
     * tells the listener once the view has been laid out with it.
     */
    public void loadCenterImage(int mode, SubsamplingScaleImageView.g_2 listener) {
        PagePreviewViewModelBase<PaperPageModel> page = mViewModel.getCurrentPage();
        if (page != null) {
            mCenterImageView.switchImageContext(page, mImageIndex, mode == 1);
        }
        if (listener != null) {
            mCenterImageView.post(listener::onComplete);
        }
    }

    public StatefulPageImageView.ImageDisplayInfo getCenterImageDisplayInfo() {
        return mCenterImageView.getImageDisplayInfo();
    }

    /** The centre image view that previews the current page (transition target and crop anchor). */
    public StatefulPageImageView<PaperPageModel> getImageViewPreview() {
        return mCenterImageView;
    }

    public void setImageIndex(int index) {
        List<PagePreviewViewModel<PaperPageModel>> pages = mViewModel.getPageList();
        if (index < 0 || index >= pages.size()) {
            return;
        }
        mImageIndex = index;
        mCenterImageView.switchImageContext(pages.get(index), index, false);
        mCenterPager.setPages(Collections.singletonList(pages.get(index)), 0, page -> mCenterImageView);
        mFilterSelectView.setImageSource(pages.get(index));
    }

    /**
     * Shows the page list as it stands (after pages were removed, say): the index is kept in range
     * and the page at it is shown again.
     */
    public void setImageData(List<PagePreviewViewModelBase<PaperPageModel>> pages) {
        if (pages == null || pages.isEmpty()) {
            return;
        }
        int index = Math.min(mImageIndex, pages.size() - 1);
        mImageIndex = index;
        mCenterImageView.switchImageContext(pages.get(index), index, false);
        mCenterPager.setPages(Collections.singletonList(pages.get(index)), 0, page -> mCenterImageView);
        PagePreviewViewModelBase<PaperPageModel> shown = pages.get(index);
        if (shown instanceof PagePreviewViewModel) {
            mFilterSelectView.setImageSource((PagePreviewViewModel<PaperPageModel>) shown);
        }
    }

    public void setTranslateData(TranslateArgs translateData) {
        this.mTranslateData = translateData;
    }

    public void setTranslatePanelVisibility(boolean visible) {
        mTranslatePanelView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBottomPanelType(BottomPanel.Type type) {
        mCustomBottomPanel.showPanel(type == null ? BottomPanel.Type.NULL : type);
    }

    public void setSVIPDialog(CameraSVIPHelper svipHelper) {
        this.mSVIPHelper = svipHelper;
    }

    /** The pop layer counts as showing while its popup is visible. */
    public boolean isPopLayerShowing() {
        return mPopLayer.getChildCount() > 0 && mPopLayer.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /**
     * Back closes the open translate panel. Returns false when nothing was open, so the caller
     * handles back itself.
     */
    public boolean handleBackPressed() {
        if (mTranslatePanelView.getVisibility() == View.VISIBLE) {
            setTranslatePanelVisibility(false);
            return true;
        }
        return false;
    }

    public void destroy() {
        mLifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        mWebView.destroy();
    }

    /** The views CyleRioWindowManager hands to the page transition (level-2 panel, translate panel, filter panel). */
    public Level2BottomPanel getLevel2BottomPanel() {
        return readLevel2BottomPanel(this);
    }

    public View getTranslatePanelView() {
        return readTranslatePanelView(this);
    }

    public View getFilterSelectView() {
        return readFilterSelectView(this);
    }

    public View getTopBar() {
        return mTopBar;
    }

    public View getTopTip() {
        return mTopTip;
    }

    public View getPreviewActionBar() {
        return mPreviewActionBar;
    }

    public BannerView getBannerView() {
        return mBannerView;
    }

    public View getBottomBar() {
        return mBottomBar;
    }

    static CyleRioViewModel readViewModel(CyleRioWindow window) {
        return window.mViewModel;
    }

    static Level2BottomPanel readLevel2BottomPanel(CyleRioWindow window) {
        return window.mLevel2BottomPanel;
    }

    static View readTranslatePanelView(CyleRioWindow window) {
        return window.mTranslatePanelView;
    }

    static View readFilterSelectView(CyleRioWindow window) {
        return window.mFilterSelectView;
    }

    static void writeSwitchToLevel2AnimRunning(CyleRioWindow window, boolean running) {
        window.mSwitchToLevel2AnimRunning = running;
    }

    static void writeSwitchToFilterAnimRunning(CyleRioWindow window, boolean running) {
        window.mSwitchToFilterAnimRunning = running;
    }

    static void bringPicEditViewToFront(CyleRioWindow window) {
        window.mPicEditView.bringToFront();
    }
}
