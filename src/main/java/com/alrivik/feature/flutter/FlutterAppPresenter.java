/*
 * Builds and manages one Flutter page shown as a window in the app's own window stack. openPage
 * and showPage each get a view wrapper from FlutterViewRegistry and wrap it in a FlutterAppWindow.
 * They set immersion, orientation, animations, swipe and transparency from the URL's query
 * parameters, then either return the window to the caller or place it in the current stack. Pause,
 * resume, stop and activity results reach the window only while it is the top of the current
 * stack. Closing, whether from an exit event, a Flutter result or setFullscreen, restores
 * orientation, pops or hides the window and clears the reference; the window-removed state then
 * unregisters the presenter.
 */
package com.alrivik.feature.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.app.AppCompatActivity;

import com.bririlin.flutter.NewFlutterImp;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.airship.widget.window.AirShipContentWindow;
import com.alrivik.feature.airship.widget.window.WindowContainer;
import com.alrivik.feature.study.nu.AssetFlutterStubView;
import com.alrivik.feature.study.nu.CameraNuStatHelper;
import com.alrivik.main.ActivityStateHelper;
import com.alrivik.office.UCOfficeService;
import com.alrivik.startup.StartupTalraNor;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowManagerImpl;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import app.airship2.AirShipWindowCallback;
import env.DisplayInfo;
import app.hostapi.FlutterApi;
import app.host.HostLocator;
import event.EventDispatcher2;
import event.NotificationIds;
import app.util5.StringUtils2;
import app.view3.ContentStubHost;

import java.util.Map;

import org.json.JSONObject;

/**
 * Serves both as the activity-callback sink and as the Flutter result receiver; window and
 * viewWrapper always refer to the most recently opened page and are replaced by each openPage or
 * showPage call.
 */
public class FlutterAppPresenter implements FlutterActivityCallback, NewFlutterImp.ResultCallback {
    private final Context context;
    private final WindowManager2 windowManager;
    private final FlutterAppController controller;
    private FlutterAppWindow window;
    private ContentStubHost stubView;
    private JSONObject windowModeParams;
    private JSONObject launchParams;
    private JSONObject extraParams;
    private NewFlutterViewWrapper viewWrapper;
    /**
     * Orientation captured when the presenter is created; closeWindow rotates back to it if a
     * landscape page changed the orientation in the meantime.
     */
    private int savedOrientation = ActivityStateHelper.getOrientation();

    public FlutterAppPresenter(Context context, FlutterAppController controller, WindowManager2 windowManager) {
        this.context = context;
        this.windowManager = windowManager;
        this.controller = controller;
        // The controller gets this presenter now and receives it back through notifyDestroyed once
        // the window is removed.
        controller.registerPresenter(this);
    }

    /**
     * Called from FlutterAppWindow.onAttachedToWindow for landscape pages; the context must be an
     * Activity, or the cast throws.
     */
    public void setSensorOrientation() {
        ActivityStateHelper.setOrientation((Activity) context, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public void setStubView(ContentStubHost stubView) {
        this.stubView = stubView;
    }

    /**
     * Builds the window without adding it to any stack, so the caller must place the returned
     * container. windowModeParams here is whatever an earlier showPage stored, or null if none has
     * run.
     */
    public WindowContainer openPage(String url) {
        viewWrapper = FlutterViewRegistry.getInstance().createViewWrapper((AppCompatActivity) context, url, this, false);
        window = new FlutterAppWindow(context);
        launchParams = FlutterUtil.getViewModeParams(Uri.parse(url));
        // Missing launch params or absent keys give false, so a plain URL produces a non-immersive
        // portrait window.
        window.setImmerse(launchParams != null && launchParams.optBoolean("immerse"));
        window.setOrientationLandscape(launchParams != null && launchParams.optBoolean("landscape"));
        window.setWindowCallBacks(windowCallbacks);
        window.setPresenter(this);
        window.setContentView(viewWrapper);
        ThreadManager.post(2, new ShortcutStatTask(url));
        boolean enable = FlutterUtil.isSwipeGestureEnabled(viewWrapper.getPageName(), windowModeParams);
        window.setEnableSwipeGesture(enable);
        // A transparent window is also switched off single-top.
        if (FlutterUtil.isTransparentEnabled(viewWrapper.getPageName(), windowModeParams)) {
            window.setTransparent(true);
            window.setSingleTop(false);
        }
        // 通知page show
        EventDispatcher2.getInstance().dispatch(NotificationIds.FLUTTER_PAGE_SHOW, 0, 0, viewWrapper.getPageName());
        return window;
    }

    public ContentStubHost getStubView() {
        return stubView;
    }

    /**
     * Builds the window and adds it to the current window stack itself, passing true to the
     * registry where openPage passes false.
     */
    public void showPage(String url) {
        viewWrapper = FlutterViewRegistry.getInstance().createViewWrapper((AppCompatActivity) context, url, this, true);
        window = new FlutterAppWindow(context);
        launchParams = FlutterUtil.getViewModeParams(Uri.parse(url));
        window.setImmerse(launchParams != null && launchParams.optBoolean("immerse"));
        window.setOrientationLandscape(launchParams != null && launchParams.optBoolean("landscape"));
        // The window tag comes from window_tag, falling back to qk_biz; for example "?qk_biz=abc"
        // tags the window "abc", and with neither key the tag is left unchanged.
        String windowTag = null;
        Uri uri = Uri.parse(url);
        if (uri != null) {
            windowTag = uri.getQueryParameter("window_tag");
        }
        if (windowTag == null) {
            if (uri != null) {
                windowTag = uri.getQueryParameter("qk_biz");
            }
        }
        if (windowTag != null) {
            window.setTag(windowTag);
        }
        window.setWindowCallBacks(windowCallbacks);
        window.setPresenter(this);
        window.setContentView(viewWrapper);
        //对于assets的NuStubVIew，设置一下
        FlutterApi flutterImp = (FlutterApi) HostLocator.getInstance().getFlutter();

        Context innerContext = windowManager.getContext();
        AssetFlutterStubView flutterStubView = null;
        // A stub view is created only for the camera_assets_home_page key when first_use equals
        // "1" (case-insensitive); any read error leaves no stub.
        if (StringUtils2.equalsIgnoreCaseLength(FlutterLinkHelper.getPageKey(url), "camera_assets_home_page")) {
            JSONObject jsonObject = FlutterUtil.getQueryParams(Uri.parse(url));
            if (jsonObject != null && jsonObject.has("first_use")) {
                try {
                    String testResult = jsonObject.getString("first_use");
                    if ("1".equalsIgnoreCase(testResult))
                        flutterStubView = new AssetFlutterStubView(innerContext);
                } catch (Throwable e) {

                }
            }
        }

        // This must come after setPresenter, because window.setStubView hands the stub on to the
        // presenter.
        if (flutterStubView instanceof ContentStubHost) {
            window.setStubView((ContentStubHost) flutterStubView);
        }


        // qk_params holds JSON, and its window_mode object drives the rest of the setup; malformed
        // JSON or a missing key leaves windowModeParams null, so defaults apply.
        Uri uri1 = Uri.parse(url);
        JSONObject windowMode = null;
        if (uri1 != null) {
            String qkParam = uri1.getQueryParameter("qk_params");
            if (!TextUtils.isEmpty(qkParam)) {
                try {
                    JSONObject jsonObject = new JSONObject(qkParam);
                    windowMode = jsonObject.optJSONObject("window_mode");
                } catch (Throwable e) {
                }
            }
        }
        windowModeParams = windowMode;
        FlutterUtil.WindowAnim windowAnim = FlutterUtil.WindowAnim.rightPush;
        if (windowModeParams != null) {
            // optString yields "" for a missing key, so trim is safe. For example " Bottom "
            // becomes "bottom" and selects bottomPush.
            String anim_mode = windowModeParams.optString("anim_mode").trim().toLowerCase();
            if (StringUtils2.equalsNullSafe(anim_mode, "bottom")) {
                windowAnim = FlutterUtil.WindowAnim.bottomPush;
            }
            if (StringUtils2.equalsNullSafe(anim_mode, "noanim")) {
                windowAnim = FlutterUtil.WindowAnim.noAnim;
            }
        }
        // bottomPush slides in from a full screen height below to 0 over 300 ms, and pops by the
        // reverse slide. noAnim uses alpha animations with no duration set. rightPush sets no
        // animation here, so the window's own defaults apply.
        if (windowAnim == FlutterUtil.WindowAnim.bottomPush) {
            //底部弹起
            Animation animationIn = new TranslateAnimation(0, 0, DisplayInfo.displayMetrics.heightPixels, 0);
            animationIn.setDuration(300);
            animationIn.setInterpolator(new DecelerateInterpolator());
            window.setPushAnimation(animationIn);
            Animation animationOut = new TranslateAnimation(0, 0, 0, DisplayInfo.displayMetrics.heightPixels);
            animationOut.setDuration(300);
            animationOut.setInterpolator(new DecelerateInterpolator());
            window.setPopAnimation(animationOut);
        } else if (windowAnim == FlutterUtil.WindowAnim.noAnim) {
            Animation animationIn = new AlphaAnimation(0, 1);
            window.setPushAnimation(animationIn);
            Animation animationOut = new AlphaAnimation(1, 0);
            window.setPopAnimation(animationOut);
        }
        extraParams = FlutterUtil.getQueryParams(Uri.parse(url));
        // Behind mode inserts the window at index windowCount - 1, or 0 for an empty stack. For
        // example, a stack of three windows gives index 2. The local windowManager taken from the
        // controller's environment hides the field here, and the cast to WindowManagerImpl fails
        // for any other implementation.
        boolean windowBehindMode = windowModeParams != null && windowModeParams.optBoolean("window_behind_mode");
        WindowManager2 windowManager = ((WindowEnvironment) controller.getEnv()).getWindowManager();
        // Without window_mode no group name is given, so "" is passed to addWindowWithTag.
        String removeWindowTag = windowModeParams != null ? windowModeParams.optString("remove_window_group") : "";
        if (windowBehindMode) {
            int currIndex = windowManager.getCurrentWindowStackIndex();
            int windowCount = ((WindowManagerImpl) windowManager).getWindowStack(currIndex).getWindowCount();
            int index = windowCount == 0 ? 0 : windowCount - 1;
            String windowAlias = windowModeParams != null ? windowModeParams.optString("window_alias") : "";
            window.setWindowAlias(windowAlias);
            windowManager.insertWindow(currIndex, index, window, false);
        } else {
            // push_animated defaults to "1", and only the exact string "1" animates: "0" or "true"
            // both push without animation.
            boolean animated = windowModeParams == null || "1".equals(windowModeParams.optString("push_animated", "1"));
            windowManager.addWindowWithTag(window, animated, removeWindowTag);
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                // The startup measurement ends only when the URL equals this exact string.
                if ("http://www.homepage.example?qk_biz=shortcut&qk_module=homepage&qk_tech=flutter".equals(url)) {
                    StartupTalraNor.recordEnd("Nav_Shortcuts", StartupTalraNor.Type.FLUTTER);
                }
            }
        });
        // Swipe and transparency are applied after the window has already been added to the
        // manager.
        boolean enable = FlutterUtil.isSwipeGestureEnabled(viewWrapper.getPageName(), windowModeParams);
        window.setEnableSwipeGesture(enable);
        if (FlutterUtil.isTransparentEnabled(viewWrapper.getPageName(), windowModeParams)) {
            window.setTransparent(true);
            window.setSingleTop(false);
        }
        // 通知page show
        EventDispatcher2.getInstance().dispatch(NotificationIds.FLUTTER_PAGE_SHOW, 0, 0, viewWrapper.getPageName());
    }

    /**
     * Back is handed to the Flutter side; nothing happens if no page was opened.
     */
    public void handleBack() {
        if (null != viewWrapper) {
            viewWrapper.onBackPressed();
        }
    }

    /**
     * Field initializers run before the constructor body, so this is set before openPage or
     * showPage can use it, even though it is declared below them.
     */
    private WindowCallbacks windowCallbacks = new WindowCallbacks() {
        @Override
        public void onContextMenuHide() {
        }

        @Override
        public void onContextMenuItemClick(ContextMenuItem item, Object extra) {
        }

        @Override
        public void onContextMenuShow() {
        }

        @Override
        public View onGetViewBehind(View view) {
            // Returns the window beneath the given one in the current stack, and null for views
            // that are not windows.
            if (view instanceof AbsWindow) {
                return ((WindowEnvironment) controller.getEnv()).getWindowManager().getPreviousWindowInCurrentStack((AbsWindow) view);
            }
            return null;
        }

        @Override
        public void onWindowExitEvent(boolean anim) {
            handleWindowExit(anim);
        }

        @Override
        public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
            // Both down and up are consumed so the window manager does not act on back; the page
            // only reacts on up, once per press.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    CameraNuStatHelper.onBackPressed();
                    handleBack();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onWindowStateChange(AbsWindow window, byte state) {
            // 13: window removed
            if (state == 13) {
                // Unregisters the presenter and releases its wrapper; FlutterAppWindow handles the
                // same state by destroying the wrapper.
                destroyPresenter();
            }
        }

        @Override
        public void popBackgroundWindow(AbsWindow window) {

        }
    };

    private FlutterAppController getController() {
        return controller;
    }

    /**
     * Depends on viewWrapper still being set; closeWindow clears only window, so the registry can
     * still remove the wrapper afterwards.
     */
    private void destroyPresenter() {
        getController().notifyDestroyed(FlutterAppPresenter.this);
        FlutterViewRegistry.getInstance().removeViewWrapper(FlutterAppPresenter.this.viewWrapper);
    }

    private void handleWindowExit(boolean anim) {
        closeWindow(anim);
    }

    @Override
    public void setFullscreen(boolean landscape) {
        closeWindow(landscape);
    }

    private void closeWindow(boolean anim) {
        Context context = this.context;
        // For example, if the presenter started in portrait and this landscape page rotated the
        // screen, portrait is restored and the close runs without animation.
        if (window != null && window.isLandscapeModel() && ActivityStateHelper.getOrientation() != savedOrientation) {
            ActivityStateHelper.setOrientation((Activity) context, savedOrientation);
            anim = false;
        }
        WindowEnvironment env = (WindowEnvironment) getController().getEnv();
        AbsWindow topWindow = env.getWindowManager().getCurrentStackTopWindow();
        // When this window is on top, only this window is closed; the rest of the stack stays.
        if (topWindow == window) {
            SystemUtil.hideSoftInput(context, window);
            env.getWindowManager().popWindow(anim);
        } else {
            // A window with a container event closes through the AirShip container; the cast
            // requires that event to be an AirShipWindowCallback.
            if (window instanceof WindowContainer && window.getWindowContainerEvent() != null) {
                AirShipWindowCallback callback = (AirShipWindowCallback) (window.getWindowContainerEvent());
                AirShipContentWindow.dispatchContainerEvent(callback.window, anim);
            } else {
                // This branch uses the constructor-supplied manager, unlike the pop above, which
                // uses the environment's.
                windowManager.hideWindow(window, true);
            }
        }
        // 后台类界面，关闭文件preview
        if (null != extraParams && StringUtils2.equalsNullSafe("1", extraParams.optString("backoffice", "0"))) {
            UCOfficeService.getInstance().setOfficeActive(false);
        }
        // With window cleared, canGoBack no longer matches a real top window, so later lifecycle
        // and activity-result calls are no longer forwarded.
        window = null;
    }

    @Override
    public boolean canGoBack() {
        // True only when this presenter's window is the top of the current stack; pause, resume,
        // stop and activity results depend on it.
        return ((WindowEnvironment) getController().getEnv()).getWindowManager().getCurrentStackTopWindow() == window;
    }

    @Override
    public void onResult(Map<String, Object> map) {
        boolean anim = true;
        if (null != map) {
            Object object = map.get("anim");
            // Only an explicit Boolean false turns animation off. A null map, a missing key, or
            // the string "false" all keep it on.
            anim = (object instanceof Boolean && (Boolean) object == false) ? false : true;
        }
        closeWindow(anim);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are delivered only to the top window.
        if (!canGoBack()) {
            return;
        }
        if (window != null) {
            window.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNotification(int id, Message bundle) {
        if (id == NotificationIds.THEME_CHANGED) {
            onThemeChanged();
        } else if (id == NotificationIds.APP_STATE_CHANGED) {
            if (viewWrapper != null) {
                // The render surface is switched only while the engine is attached: promoted in
                // the foreground, fallen back in the background.
                if (FlutterInitTask.InstanceHolder.instance.isEngineAttached()) {
                    if (RuntimeSettings.sIsForeground) {
                        viewWrapper.promoteRenderSurface();
                    } else {
                        viewWrapper.fallbackRenderSurface();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (!canGoBack()) {
            return;
        }
        if (window != null) {
            window.onPause();
        }
    }

    @Override
    public void onResume() {
        if (!canGoBack()) {
            return;
        }
        if (window != null) {
            window.onResume();
        }
    }


    @Override
    public void onStop() {
        if (!canGoBack()) {
            return;
        }
        if (window != null) {
            window.onStop();
        }
    }

    @Override
    public void onThemeChanged() {
        // Theme changes are forwarded even when the window is not on top, unlike the other
        // lifecycle calls.
        if (window != null) {
            window.onThemeChanged();
        }
    }
}
