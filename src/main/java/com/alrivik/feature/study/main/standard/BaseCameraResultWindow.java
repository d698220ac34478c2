/*
 * Builds the standard result window as a vertical title bar, a flexible content area and an
 * optional bottom toolbar, with a full-screen loading view layered over them. It is driven
 * entirely by a CameraResultViewModel: the constructor builds views, applies the theme, subscribes
 * to the view model's LiveData with the given LifecycleOwner, then calls onInitFinished. Title bar
 * and toolbar clicks are routed back into the view model's event streams by TitleBarCallback and
 * BottomToolBarCallback. Subclasses fill the content area in onContentCreated and call
 * initBottomToolBar if they want the bottom bar.
 */
package com.alrivik.feature.study.main.standard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.context2.Logger2;
import app.sysinfo.DimenUtil;

import com.alrivik.feature.study.commonui.BottomToolBar;
import com.alrivik.feature.study.commonui.TitleBar;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * 主要用于展示CameraResultPresenter的结果展示的，Window
 * 这里主要展示的是，一个标准的样式：
 * -----------------------------
 * |      titlebar             |
 * -----------------------------
 * |                           |
 * |       自定义的UI布局       |
 * |                           |
 * |                           |
 * |                           |
 * |                           |
 * |                           |
 * -----------------------------
 * |      BottomBar            |
 * -----------------------------
 */
@SuppressLint("ViewConstructor")
public class BaseCameraResultWindow<VM extends CameraResultViewModel> extends AbsWindow {
    /**
     * Added to the layer container first, so the loading view added later draws on top of it.
     */
    protected LinearLayout contentLayout;//默认是一个纵向排列的布局，主要用于放标题栏、内容
    protected TitleBar titleBar;
    /**
     * Takes all height left between the title bar and the bottom toolbar, through weight 1 with
     * height 0.
     */
    protected FrameLayout contentContainer;
    /**
     * Stays null unless a subclass calls initBottomToolBar, which is why every toolbar observer
     * checks it for null.
     */
    protected BottomToolBar bottomToolBar;
    protected CameraLoadingView loadingView;

    /**
     * Source of all displayed state; the window reads its LiveData and posts its events but never
     * creates it.
     */
    protected final VM viewModel;
    /**
     * Owner used for every observe call, so the subscriptions end with that lifecycle rather than
     * with the window.
     */
    protected final LifecycleOwner lifecycleOwner;

    public BaseCameraResultWindow(Context context, @NonNull VM viewModel,@NonNull LifecycleOwner owner) {
        super(context);
        setWindowGroup("camera");
        Logger2.checkNotNull(viewModel);
        this.viewModel = viewModel;
        Logger2.checkNotNull(owner);
        this.lifecycleOwner = owner;
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setBackgroundColor(Color.WHITE);
        setWindowStatusBarMode(0);
        // These four calls run inside the constructor, so any subclass override of them runs
        // before the subclass's own field initializers; an override must not rely on subclass
        // fields being set yet.
        initViews();
        onThemeChanged();
        initEvents();
        onInitFinished();
    }

    /**
     * Hook run last in the constructor, once the views are built and the events bound.
     */
    protected void onInitFinished() {
    }

    /**
     * Applies the current theme to the window's views again (onThemeChanged).
     */
    protected void applyTheme() {
        onThemeChanged();
    }

    protected void initViews(){
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        getLayerContainer().addView(contentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.addView(titleBar = new TitleBar(getContext()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(60.0f)));
        titleBar.setCallback(new TitleBarCallback(this));
        contentContainer = new FrameLayout(getContext());
        // The toolbar, if added later by initBottomToolBar, is appended after this container and
        // so sits below it.
        contentLayout.addView(contentContainer,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, (float) 1));
        // Called after contentContainer exists and before the loading view is added, so subclass
        // content is placed underneath the overlay.
        onContentCreated();
        loadingView = new CameraLoadingView(getContext());
        getLayerContainer().addView(loadingView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts hidden; it is shown only when loadingVisible turns true.
        loadingView.hide();
    }

    /**
     * Must be called after initViews has created contentLayout, for example from onContentCreated;
     * it appends the bar as the last child so it lands at the bottom.
     */
    protected void initBottomToolBar(){
        contentLayout.addView(bottomToolBar = new BottomToolBar(getContext()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(60.0f)));
        bottomToolBar.setCallback(new BottomToolBarCallback(this));
    }

    protected void onContentCreated(){

    }

    protected void initEvents(){
        // The loading text is the current value of titleText, read at the moment loading turns on;
        // a later titleText change does not update a loading view already showing.
        viewModel.getLoadingVisible().observe(lifecycleOwner,(Boolean loadingVisible)->{
            if(loadingView != null){
                if(loadingVisible){
                    String title = viewModel.getTitleText().getValue();
                    loadingView.setLoadingText(title);
                    loadingView.show();
                }
                else{
                    loadingView.hide();
                }
            }
        });
        // The title bar shows subtitleText, not titleText; titleText only feeds the loading view.
        viewModel.getSubtitleText().observe(lifecycleOwner,this::setTitleText);
        viewModel.getPrimaryToolEnabled().observe(lifecycleOwner, enabled -> {
            if (bottomToolBar != null) {
                // Function 1 is the one BottomToolBarCallback maps to the secondary event, so this
                // hides or shows that action.
                bottomToolBar.setFunctionVisible(1, enabled);
            }
        });
        viewModel.getExportVisible().observe(lifecycleOwner, visible -> {
            if (bottomToolBar != null) {
                // Function 2 is the one mapped to the retake event, so exportVisible controls
                // whether retake is offered.
                bottomToolBar.setFunctionVisible(2, visible);
            }
        });
        viewModel.getSaveEnabled().observe(lifecycleOwner, enabled -> {
            if (bottomToolBar != null) {
                // saveEnabled is passed to setExportVisility rather than to a function-id toggle.
                bottomToolBar.setExportVisility(enabled);
            }
        });
    }

    protected void setTitleText(CharSequence text){
        titleBar.setTitleText(text);
    }
}
