/*
 * Window-stack entry that hosts one Flutter view wrapper, plus an optional full-size stub layer.
 * The presenter configures it before it is shown: immersion, landscape, callbacks, presenter and
 * content. Numeric window-state events from the window manager are turned into the wrapper's
 * lifecycle calls, render-surface switches, status-bar updates and keyboard hiding. It also passes
 * activity results and page push and pop events to the wrapper, and picks status-bar colour and
 * visibility by the current Flutter page name.
 */
package com.alrivik.feature.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.alrivik.feature.airship.widget.window.WindowContainer;
import com.alrivik.feature.study.nu.CameraNuStatHelper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;

import app.hostapi.FlutterApi;
import app.host.HostLocator;
import presenter.BasePresenter;
import presenter.PresenterAware;
import app.meltabex.MeltaBexStats;
import statusbar.StatusBarController;
import app.util5.StringUtils2;
import app.view3.ContentStubHost;
import app.sysinfo.ScreenUtil;

public class FlutterAppWindow extends AbsWindow implements WindowContainer, PresenterAware {
    private NewFlutterViewWrapper viewWrapper;
    private FlutterAppPresenter presenter;
    private WindowContainer.WindowContainerEvent containerEvent;
    /**
     * Static, so it is shared by every instance in the process: only the first state-1 event
     * anywhere skips promoting the render surface.
     */
    private static boolean isFirstLaunch=true;
    /**
     * When set, the status bar is hidden on state 12 and shown again on state 13, but only in
     * light mode.
     */
    private boolean immerse = false;

    public FlutterAppWindow(Context context) {
        super(context);
        setWindowNickName("FlutterAppWindow");
        setCanUseDrawingCache(false);
        CameraNuStatHelper.onWindowCreate();
    }

    private boolean landscape = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Insets are recomputed on attach. The landscape request uses the presenter, so
        // setPresenter must run before the window is attached.
        ViewCompat.requestApplyInsets(this);
        if (landscape) {
            presenter.setSensorOrientation();
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (FlutterAppPresenter) presenter;
    }

    /**
     * onCreate runs at once, so the wrapper is created when the content is set, before the window
     * is shown.
     */
    public void setContentView(NewFlutterViewWrapper view) {
        viewWrapper = view;
        addLayer(view);
        onCreate();
    }

    @Override
    public void onCreate() {
        if (null != viewWrapper) {
            viewWrapper.onCreate();
        }
    }

    @Override
    public void onStart() {
        if (null != viewWrapper) {
            viewWrapper.onStart();
        }
        CameraNuStatHelper.onFlutterStart();
    }

    @Override
    public void onPause() {
        if (null != viewWrapper) {
            viewWrapper.onPause();
        }
    }

    @Override
    public void onResume() {
        if (null != viewWrapper) {
            viewWrapper.onResume();
        }
    }

    @Override
    public void onStop() {
        if (null != viewWrapper) {
            viewWrapper.onStop();
        }
        CameraNuStatHelper.onFlutterStop();
    }

    @Override
    public void onDestroy() {
        if (null != viewWrapper) {
            viewWrapper.onDestroy();
        }
        CameraNuStatHelper.onWindowPopped();
        SystemUtil.scheduleGc(1000);
    }

    /**
     * The deep link of the page on top inside Flutter wins; an empty one falls back to the
     * wrapper's own link. The result is null without a wrapper.
     */
    public String getDeepLink() {
        if (null != viewWrapper) {
            if (!TextUtils.isEmpty(viewWrapper.getFlutterInternalTopPageDeepLink())) {
                return viewWrapper.getFlutterInternalTopPageDeepLink();
            }
            return viewWrapper.getDeepLink();
        }
        return null;
    }

    /**
     * Same preference as getDeepLink. changeStatusBarTheme matches its page rules against this
     * name, so they follow the page on top inside Flutter.
     */
    public String getWindowPageName() {
        if (null != viewWrapper) {
            if (!TextUtils.isEmpty(viewWrapper.getFlutterInternalTopPageName())) {
                return viewWrapper.getFlutterInternalTopPageName();
            }
            return viewWrapper.getPageName();
        }
        return null;
    }

    public boolean isLandscapeModel() {
        return landscape;
    }

    @Override
    public boolean supportStateStop() {
        return true;
    }

    @Override
    public boolean supportStateResume() {
        return true;
    }

    private View stubContentView;

    public void setStubView(ContentStubHost view) {
        // A stub without a content view is ignored completely. Otherwise the presenter must
        // already be set, and the fake-show stat is reported only when the stub is ready.
        if (view.getContentView() != null) {
            stubContentView = view.getContentView();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addLayer(view.getContentView(), layoutParams);
            presenter.setStubView(view);
            FlutterApi flutterImp = (FlutterApi) HostLocator.getInstance().getFlutter();
            MeltaBexStats.reportNuGuideShow();
            if (view.isReady()) {
                MeltaBexStats.reportFakeShow();
            }
        }
    }

    @Override
    public void setWindowContainerEvent(WindowContainer.WindowContainerEvent containerEvent) {
        this.containerEvent = containerEvent;
    }

    @Override
    public AbsWindow getContentWindow() {
        return this;
    }

    public WindowContainer.WindowContainerEvent getWindowContainerEvent() {
        return containerEvent;
    }

    public void setImmerse(boolean val) {
        immerse = val;
    }

    public void setOrientationLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    @Override
    public void onWindowStateChange(byte event) {
        // The base handling runs first. The codes are compared as raw numbers, and each branch
        // calls the wrapper's matching lifecycle step.
        super.onWindowStateChange(event);
        if (event == 17) {
            onStart();
        } else if (event == 16) {
            onPause();
            mStatusBarParam.setFloating(false);
        } else if (event == 20) {
            // After resuming, the status bar is marked floating and the theme is applied again, so
            // the page rules below run for the current page.
            onResume();
            mStatusBarParam.setFloating(true);
            changeStatusBarTheme(mStatusBarParam);
        } else if (event == 1) {
            // The very first state-1 event in the process only clears the flag; later ones promote
            // the render surface.
            if(isFirstLaunch){
                isFirstLaunch=false;
            }else{
                if(null!=viewWrapper){
                    viewWrapper.promoteRenderSurface();
                }
            }

        } else if (event == 19) {
            onStop();
        } else if (event == 3) {
            if(null!=viewWrapper){
                viewWrapper.fallbackRenderSurface();
            }
        } else if (event == 11) {
            //退出到后台
            onPause();
            onStop();
        } else if (event == 8) {
            //重回前台
            onStart();
            onResume();
        } else if (event == 13) {
            // The status bar is shown again before the wrapper is destroyed, undoing the hide done
            // on state 12 for immersive light-mode pages.
            if (immerse) {
                if (StatusBarController.isLightMode()) {
                    setStatusBarShow(true);
                }
            }
            onDestroy();
        } else if (event == 12) {
            if (immerse) {
                if (StatusBarController.isLightMode()) {
                    setStatusBarShow(false);
                }

            }
            SystemUtil.hideSoftInput(getContext(), this);
        }
    }

    /**
     * flutter用于显示自定义statusbar颜色
     */
    @Override
    public void changeStatusBarTheme(StatusBarController statusbarParam) {
        // A null parameter applies the window's own mStatusBarParam through the base class and
        // skips every page rule.
        if (statusbarParam == null) {
            super.changeStatusBarTheme(mStatusBarParam);
            return;
        }
        boolean floating = statusbarParam.isFloating();
        // A floating window tagged videocast returns without any status-bar update.
        boolean qVideo = floating && (getTag() instanceof String) && StringUtils2.equalsNullSafe("videocast", (String) getTag());
        if (qVideo) {
            return;
        }
        // The non-floating full player paints the activity's status bar white, then continues to
        // the rules below.
        boolean isCloudDiskVideoDetail = !floating && "cloud_disk_/clouddrive/video_series_full_player".equals(getWindowPageName());// 非悬浮窗
        Context context = getContext();
        if (isCloudDiskVideoDetail && (context instanceof Activity)) {
            ScreenUtil.setStatusBarColor((Activity) context,
                    ResourceUtil.getColor("default_background_white"));
        }

        boolean isClouddiskPlayerWindow = floating &&
                "cloud_disk_/clouddrive/video_series_player".equals(getWindowPageName());// 悬浮窗
        boolean isClouddiskFullPlayerWindow = floating &&
                "cloud_disk_/clouddrive/video_series_full_player".equals(getWindowPageName());// 悬浮窗
        // The floating cloud disk players force an enabled black bar and return early; the full
        // player also paints the activity's bar black.
        if (isClouddiskPlayerWindow || isClouddiskFullPlayerWindow) {
            mStatusBarParam.setEnabled(true);
            mStatusBarParam.setBackgroundColor(Color.BLACK);
            super.changeStatusBarTheme(mStatusBarParam);
            if (isClouddiskFullPlayerWindow) {
                ScreenUtil.setStatusBarColor((Activity) context, Color.BLACK);
            }
            return;
        }
        // The rules run in order on the caller's parameter object. cloud_note_editpage applies
        // whether or not the window is floating, and the other rules only when it is.
        if(floating&& StringUtils2.equalsNullSafe(getWindowPageName(),"camera_assets_home_page")){
            statusbarParam.setEnabled(false);
        }

        if(floating&& StringUtils2.equalsNullSafe(getWindowPageName(),"camera_assets_user_guide")){
            statusbarParam.setEnabled(false);
        }
        if(floating&& StringUtils2.equalsNullSafe(getWindowPageName(),"wallpaper_wallpaper_preview")){
            statusbarParam.setEnabled(true);
        }
        if(StringUtils2.equalsNullSafe(getWindowPageName(),"cloud_note_editpage")){
            statusbarParam.setBackgroundColor(Color.WHITE);
            statusbarParam.setEnabled(false);
        }
        if(floating&& StringUtils2.equalsNullSafe(getWindowPageName(),"cloud_note_homepage")){
            statusbarParam.setEnabled(false);
            statusbarParam.setBackgroundColor(Color.WHITE);
        }


        // Applies the parameter as changed by the page rules above.
        super.changeStatusBarTheme(statusbarParam);
    }

    public FlutterAppPresenter getFlutterAppPresenter() {
        return presenter;
    }

    /**
     * Results are passed on only when a wrapper exists; the presenter already limits delivery to
     * the top window.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != viewWrapper) {
            viewWrapper.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A non-empty event is handed to the wrapper's popPage; an empty event or a missing wrapper
     * does nothing.
     */
    public void forwardEvent(String event){
        if(null!=viewWrapper&&!TextUtils.isEmpty(event)){
            viewWrapper.popPage(event);
        }
    }

    /**
     * Both id and data must be non-empty before pushPage is called.
     */
    public void forwardEventWithData(String id,String data){
        if(null!=viewWrapper&&!TextUtils.isEmpty(id)&&!TextUtils.isEmpty(data)){
            viewWrapper.pushPage(id,data);
        }
    }

}
