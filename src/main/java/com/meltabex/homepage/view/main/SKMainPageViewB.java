/*
 * Builds the main home page as a white frame. Top to bottom, it holds a title bar under the status
 * bar and a pull-to-refresh asset list. The list's header stacks the diamond areas, the top
 * banner, a shadowed strip, the import view, two guide containers and a content layer. Above the
 * list sit a full-size pop layer and two loading overlays. setPresenter wires one presenter as
 * listener into the title bar, import view, banner and any guide views already built. Guides built
 * later pick it up in their show method, so either call order works. Other methods forward data
 * and loading state to children built in the constructor.
 */
package com.meltabex.homepage.view.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import app.importer2.ImportItem;
import app.asset.similar.SimilarAssetsView;
import app.study.organize.SameCategoryPhotoView;
import recent.KlassViewI;
import recovery.RecoveryView;
import app.keyboard.StatusBarHelper;
import app.sysinfo.DimenUtil;
import app.sysinfo.ScreenUtil;

import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.meltabex.homepage.view.SKUILifecycleAdapterView;
import com.meltabex.homepage.view.imp.ImportView;
import com.meltabex.homepage.view.imp.SKImportViewB;
import com.meltabex.homepage.view.main.asset.AssetListPage;
import com.meltabex.homepage.view.main.asset.AssetListViewContract;
import com.meltabex.homepage.view.main.asset.SKAssetListView;
import com.meltabex.homepage.view.main.diamond.DiamondAreaView;
import com.meltabex.homepage.view.main.diamond.DiamondMainAreaView;
import com.meltabex.homepage.view.main.diamond.DiamondNaviContract;
import com.meltabex.homepage.view.main.diamond.DiamondNaviPageView;
import com.meltabex.homepage.view.main.guide.organize.assets.SKOrganizeAssetsGuideView;
import com.meltabex.homepage.view.main.guide.organize.photo.SKOrganizePhotoGuideView;
import com.meltabex.homepage.view.main.topbanner.SimpleTopBannerController;
import com.meltabex.homepage.view.main.topbanner.TopBannerContainer;
import com.meltabex.homepage.view.main.topbanner.TopBannerController;
import com.meltabex.homepage.view.title.SKTitleBarB;
import com.meltabex.homepage.view.title.TitleBarView;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.resource.ResourceUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.List;

public class SKMainPageViewB extends SKUILifecycleAdapterView implements MainPageView {

    private final AssetListViewContract assetListView;
    private final TopBannerContainer topBanner;
    private final ImportView importView;
    private final TitleBarView titleBar;

    /**
     * Host for the photo guide, placed in the header stack after the import view and before the
     * content layer.
     */
    private final FrameLayout photoGuideContainer;
    /**
     * Host for the assets guide, placed in the header stack after the content layer.
     */
    private final FrameLayout assetsGuideContainer;
    /**
     * Full-size layer added after the refresh layout, so views put here through getPopLayer draw
     * above the list but below both loading overlays.
     */
    private final FrameLayout popLayer;
    private final DiamondAreaView diamondMainView;
    private final DiamondNaviContract diamondNaviView;

    /**
     * Plain loading overlay used by showLoadingText; starts hidden and is added last, so it draws
     * over everything else.
     */
    private final CameraLoadingView loadingView;
    /**
     * Progress overlay driven by updateProgress; starts hidden.
     */
    private final CameraProcessLoadingView processLoadingView;
    /**
     * Null until setPresenter; the guide show methods attach a listener only when this is set.
     */
    private MainPagePresenter presenter;
    /**
     * Built on the first showOrganizePhotoGuide call and null before that, as is the assets guide
     * field below for its own show method.
     */
    private SameCategoryPhotoView organizePhotoGuideView;
    private SimilarAssetsView organizeAssetsGuideView;

    /**
     * In a FrameLayout later children draw over earlier ones, so the add order here sets layering:
     * title bar, refresh layout, pop layer, progress overlay, loading overlay.
     */
    public SKMainPageViewB(@NonNull Context context, @NonNull MainPageWindow window, @NonNull Lifecycle lifecycle, SKHomeWindowContext windowContext) {
        super(context, window, lifecycle);
        FrameLayout layer;
        setBackgroundColor(Color.WHITE);
        int bgColor = ResourceUtil.baseColor;
        // The 60dp title bar height is reused below in the refresh layout's top margin, so both
        // must change together.
        int titleBarHeight = DimenUtil.dpToPx(60);
        titleBar = new SKTitleBarB(context);
        FrameLayout.LayoutParams titleBarLp = new FrameLayout.LayoutParams(-1, titleBarHeight);
        // Offset by the status bar height so the title bar sits just under it; the list's top
        // margin uses the same sum.
        titleBarLp.topMargin = StatusBarHelper.getStatusBarHeight();
        addView(getTitleBar().getView(), titleBarLp);

        // The header holds one vertical LinearLayout, and the header is later added as the asset
        // list's header view, so everything stacked in topLayout belongs to the list header.
        HeadView headView = new HeadView(context);
        headView.setBackgroundColor(Color.WHITE);
        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        // In these layout params -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so children take full
        // width and their own height.
        headView.addView(topLayout, new FrameLayout.LayoutParams(-1, -2));

        diamondMainView = new DiamondMainAreaView(context);
        LinearLayout.LayoutParams diamondLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        diamondLayoutParams.bottomMargin = DimenUtil.dpToPx(10);
        topLayout.addView(getDiamondMainView().getView(), diamondLayoutParams);

        // The navi view is the only child built with the window context.
        diamondNaviView = new DiamondNaviPageView(context, windowContext);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(-1, -2);
        lp3.bottomMargin = DimenUtil.dpToPx(8);
        topLayout.addView(getDiamondNaviView().getView(), lp3);


        // Declared as TopBannerContainer but built as SimpleTopBannerController; the casts to
        // TopBannerController here, in setTopBannerData and in setPresenter rely on that.
        topBanner = new SimpleTopBannerController(context, getLifecycle(), true);
        FrameLayout.LayoutParams topBannerLp = new FrameLayout.LayoutParams(-1, -2);
        topBannerLp.leftMargin = DimenUtil.dpToPx(20);
        topBannerLp.rightMargin = DimenUtil.dpToPx(20);
        topBannerLp.bottomMargin = DimenUtil.dpToPx(14);
        topLayout.addView(((TopBannerController) topBanner).getRootView(), topBannerLp);

        // The radius is already in pixels here, and getOutline uses it as is, so the outline
        // corner matches the drawable's corner.
        int radius = DimenUtil.dpToPx(14);
        // White strip as tall as the corner radius, drawn with
        // ResourceUtil.createRoundRectDrawable; only on API 28 and above does it also cast a
        // tinted shadow.
        View shadowView = new View(context);
        shadowView.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(radius, radius, 0, 0, Color.WHITE));
        topLayout.addView(shadowView, new FrameLayout.LayoutParams(-1, DimenUtil.dpToPx(14)));
        // Shadow colours need API 28, so below that the strip gets no elevation or custom outline
        // and stays a flat drawable.
        if (Build.VERSION.SDK_INT >= 28) {
            // Ambient and spot shadows use the same colour at alpha factor 0.3, so both parts of
            // the shadow share one tint.
            shadowView.setOutlineAmbientShadowColor(ColorUtil.withAlpha(0.3f, 0x132E80));
            shadowView.setOutlineSpotShadowColor(ColorUtil.withAlpha(0.3f, 0x132E80));
            // The 20dp elevation matches the 20dp upward outline shift in getOutline.
            shadowView.setElevation(DimenUtil.dpToPx(20));
            shadowView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline is rebuilt from the view's current width and height each time it
                    // is requested, so it follows size changes.
                    int w = view.getWidth(), h = view.getHeight();
                    int color = ResourceUtil.baseColor;
                    outline.setRoundRect(0, 0, w, h, radius);
                    // Shifts the outline up by 20dp, so the shadow shape sits that much above the
                    // strip itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        outline.offset(0, -DimenUtil.dpToPx(20));
                    }
                }
            });
        }

        // Receives its items through setImportData and the presenter as listener through
        // setPresenter.
        importView = new SKImportViewB(context);
        LinearLayout.LayoutParams importLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        importView.getView().setBackgroundColor(Color.WHITE);
        topLayout.addView(importView.getView(), importLayoutParams);

        photoGuideContainer = new FrameLayout(context);
        topLayout.addView(photoGuideContainer, -1, -2);

        // Content container passed to the asset list via setContentContainer; it sits between the
        // two guide containers in the header.
        layer = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
        layer.setBackgroundColor(Color.WHITE);
        topLayout.addView(layer, lp);


        assetsGuideContainer = new FrameLayout(context);
        topLayout.addView(assetsGuideContainer, -1, -2);

        // Held by its contract type, but every use in this class casts it to SKAssetListView, so
        // it must stay that concrete type.
        assetListView = new SKAssetListView(context);
        // 自定义刷新头部
        MaterialHeader header = new MaterialHeader(context);
        int[] colors = {Color.BLUE};
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        // setPadding takes raw pixels, so the 15 and 10 here do not scale with screen density.
        header.setPadding(0, 15, 0, 10);
        // 设置刷新头部
        ((SKAssetListView) getAssetListView()).addHeaderView(headView);
        ((SKAssetListView) getAssetListView()).setContentContainer(layer);
        ((SKAssetListView) getAssetListView()).attachHeader(header, header);
        ((SKAssetListView) getAssetListView()).getRefreshLayout().setBackgroundColor(Color.WHITE);
        ((SKAssetListView) getAssetListView()).addOnScrollListener(((TopBannerController) topBanner).getScrollListener());
        // The refresh layout fills the frame except for a 64dp bottom gap, and it starts right
        // under the title bar. For example, with a 24px status bar and 60dp at density 2, the top
        // margin is 24 + 120 = 144px.
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(-1, -1);
        lp2.bottomMargin = DimenUtil.dpToPx(64);
        lp2.topMargin = StatusBarHelper.getStatusBarHeight() + titleBarHeight;
        addView(((SKAssetListView) getAssetListView()).getRefreshLayout(), lp2);
        popLayer = new FrameLayout(context);
        addView(popLayer, -1, -1);


        processLoadingView = new CameraProcessLoadingView(context);
        processLoadingView.setLoadingText(ResourceUtil.getString(R.string.SKMainPageViewB_5433f910));
        processLoadingView.setVisibility(GONE);
        addView(processLoadingView, -1, -1);

        loadingView = new CameraLoadingView(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, -1, -1);
    }

    @Override
    public void showLoadingText(String text) {
        // Sets the text before showing; the progress overlay is left untouched.
        loadingView.setLoadingText(text);
        loadingView.show();
    }

    @Override
    public TitleBarView getTitleBar() {
        return titleBar;
    }

    @Override
    public AssetListViewContract getAssetListView() {
        return assetListView;
    }

    @Override
    public DiamondAreaView getDiamondMainView() {
        return diamondMainView;
    }

    @Override
    public DiamondNaviContract getDiamondNaviView() {
        return diamondNaviView;
    }

    @Override
    public TopBannerContainer getTopBanner() {
        return topBanner;
    }

    @Override
    public KlassViewI getRecentView() {
        // This layout builds no recent view, so the result is always null.
        return null;
    }

    @Override
    public RecoveryView getRecoveryView() {
        // This layout builds no recovery view, so the result is always null.
        return null;
    }

    @Override
    public void setImportData(List<ImportItem> data) {
        // Passes the list straight to the import view with no null check here.
        importView.setData(data);
    }

    /**
     * Relies on topBanner being a TopBannerController; null data is passed on as is.
     */
    @Override
    public void setTopBannerData(@Nullable SKTopBannerData data) {
        ((TopBannerController) topBanner).setData(data);
    }

    /**
     * Has no effect in this view.
     */
    @Override
    public void onAssetsLoaded(List<AssetItem> data) {

    }

    /**
     * Has no effect in this view.
     */
    @Override
    public void onRefreshFinished() {

    }

    @Override
    public void showOrganizePhotoGuide() {
        // Only the first call builds the guide; later calls return at once. The guide view is left
        // GONE, so making it visible is up to whoever holds getOrganizePhotoGuideView.
        if (organizePhotoGuideView == null) {
            ViewGroup parent = photoGuideContainer;
            // Clears the container first so the guide view is its only child.
            parent.removeAllViews();
            // getContent returns this view, so the guide is built with the page's own context.
            organizePhotoGuideView = new SKOrganizePhotoGuideView(getContent().getContext());
            organizePhotoGuideView.getView().setVisibility(GONE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
            parent.addView(organizePhotoGuideView.getView(), lp);
            // With no presenter yet, setPresenter attaches the listener later.
            if (presenter != null) {
                organizePhotoGuideView.setListener(presenter);
            }
        }
    }

    @Override
    public void showOrganizeAssetsGuide() {
        // Same one-time build as the photo guide: later calls return at once, and the view starts
        // GONE inside its own container.
        if (organizeAssetsGuideView == null) {
            ViewGroup parent = assetsGuideContainer;
            parent.removeAllViews();
            organizeAssetsGuideView = new SKOrganizeAssetsGuideView(getContent().getContext());
            organizeAssetsGuideView.getView().setVisibility(GONE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
            parent.addView(organizeAssetsGuideView.getView(), lp);
            if (presenter != null) {
                organizeAssetsGuideView.setListener(presenter);
            }
        }
    }

    @Override
    public SameCategoryPhotoView getOrganizePhotoGuideView() {
        return organizePhotoGuideView;
    }

    @Override
    public SimilarAssetsView getOrganizeAssetsGuideView() {
        return organizeAssetsGuideView;
    }

    @Override
    public View getContent() {
        return this;
    }

    @Override
    public void setPresenter(HomePagePresenter presenter) {
        // The cast requires a MainPagePresenter; any other HomePagePresenter throws
        // ClassCastException here.
        this.presenter = (MainPagePresenter) presenter;
        // One presenter object fills every child listener slot, which its many listener supertypes
        // allow.
        getTitleBar().setListener(this.presenter);
        importView.setListener(this.presenter);
        ((TopBannerController) topBanner).setListener(this.presenter);
        // Guides built before the presenter arrived get it now; guides built later get it in their
        // show method.
        if (organizePhotoGuideView != null) {
            organizePhotoGuideView.setListener(this.presenter);
        }
        if (organizeAssetsGuideView != null) {
            organizeAssetsGuideView.setListener(this.presenter);
        }
    }

    @Override
    public void updateProgress(int max, int progress, String text) {
        // For example, updateProgress(10, 4, text) sets a maximum of 10 and progress 4 with that
        // text, then makes the overlay visible.
        processLoadingView.setProgressMax(max);
        processLoadingView.setProgress(progress);
        processLoadingView.setLoadingText(text);
        processLoadingView.show();
    }

    @Override
    public void hideLoading() {
        // Hides both overlays, whichever one was shown.
        loadingView.hide();
        processLoadingView.hide();
    }

    /**
     * Relies on assetListView being the SKAssetListView built in the constructor.
     */
    @Override
    public void setAssetListPresenter(AssetListPage presenter) {
        ((SKAssetListView) assetListView).setPresenter(presenter);
    }

    /**
     * Accepts a listener but stores nothing, so calls have no effect.
     */
    public void setNaviItemClickListener(NaviItemClickListener listener) {

    }

    @Override
    public FrameLayout getPopLayer() {
        return this.popLayer;
    }

    /**
     * GridView that ignores the incoming height spec and measures against at most the screen
     * height.
     */
    private static class BugfixGridView extends GridView {
        public BugfixGridView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // AT_MOST with the screen height lets the grid report its content height up to one
            // screen, even when the parent would pass UNSPECIFIED.
            int expandSpec = MeasureSpec.makeMeasureSpec(
                    ScreenUtil.getScreenHeight(), MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }

    /**
     * FrameLayout whose overrides only call super, so it lays out like a plain FrameLayout; it is
     * the list header that holds topLayout.
     */
    private static class HeadView extends FrameLayout {

        public HeadView(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }
}
