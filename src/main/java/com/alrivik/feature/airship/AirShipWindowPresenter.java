/*
 * Presenter linking the airship window view, the controller and the window manager. When the
 * airship is shown it closes a matching web window. For fullscreen video it toggles the layout and
 * remembers the activity's orientation. On back or exit it clears the window stack, unregisters
 * the view and may schedule a bubble from the bound config. On refresh it decides whether a home
 * page must be created before it dispatches the config. bindAirShip must run first for any bubble
 * to be posted.
 */
package com.alrivik.feature.airship;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import airship.util.AirShipWindowNames;
import airship.util.AirShipExitCallback;
import app.bubble.BubbleItem;
import com.ui.edittext.ContextMenuItem;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.perception.base.data.CustomExtra;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowManagerImpl;
import com.alrivik.ui.bubble.model.BubbleController;
import com.ucweb.common.util.thread.ThreadManager;
import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;
import app.prefs2.PrefsUtil;
import app.airship.route.AirshipRouteResolver;

import java.util.HashMap;

public class AirShipWindowPresenter implements AirShipView {
    private AirShipController controller;
    private Contract.AirShipWindowView view;
    private WindowManager2 windowManager;
    /**
     * Saved when fullscreen starts and reset when it ends, so ending fullscreen without a prior
     * start takes the non-landscape path.
     */
    private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Set only by bindAirShip and read by showBubbleIfNeeded.
     */
    private AirShipConfig info;

    private Context context;

    public AirShipWindowPresenter(Context context, AirShipController controller, Contract.AirShipWindowView airShipView,
            WindowManager2 windowManager) {
        this.context = context;
        this.controller = controller;
        view = airShipView;
        this.windowManager = windowManager;
    }

    /**
     * 显示气泡
     */
    private boolean showBubbleIfNeeded() {

        // A bubble is posted only for a bound config whose payload has non-empty content; the
        // method returns false in every case.
        if (info != null && info.getPayload() != null && !TextUtils.isEmpty(info.getPayload().getContent())) {
            int type = info.getPayload().getBubbleType();
            String content = info.getPayload().getContent();
            int timeOut = info.getPayload().getTimeout();
            BubbleController.BubbleTask task = new BubbleController.BubbleTask();
            // The payload content is used as the bubble's JSON, and the timeout is stored as the
            // item's timestamp.
            BubbleItem bubbleItem = new BubbleItem(type, new BubbleItem.JsonBubbleData());
            ((BubbleItem.JsonBubbleData) bubbleItem.getContent()).setJson(content);
            bubbleItem.setTimestamp(timeOut);
            bubbleItem.setListener(new BubbleCallback(this));
            CustomExtra.ShowScene showScene = new CustomExtra.ShowScene();
            // The bubble is limited to the home page scene and posted through SHOW_BUBBLE after
            // 800 ms.
            showScene.addPage("page_home");
            task.setShowScene(showScene);
            task.setBubbleView(bubbleItem);

            EventDispatcher.getInstance().postDelayed(MessageIds.SHOW_BUBBLE, task, 800L);

        }
        return false;
    }

    @Override
    public void showAirShip(AirShipConfig config) {
        WindowManager2 windowManager =  this.windowManager;
        // The alias is derived from the config; nothing is closed when the alias is empty or there
        // is no window manager.
        String windowAlias = AirShipWindowNames.getWindowAlias(config);
        if (windowManager != null && !TextUtils.isEmpty(windowAlias)) {
            AbsWindow win = windowManager.getCurrentStackTopWindow();
            // The exit callback runs only when the top window is a WebWindow with the same alias
            // and a WebView. It runs at once on the main thread, otherwise it is posted to thread
            // 2. AIRSHIP_SHOWN is posted in every case.
            if (win != null && windowAlias.equals(win.getWindowAlias()) && (win instanceof WebWindow) && ((WebWindow) win).getWebView() != null) {
                AirShipExitCallback callback = new AirShipExitCallback(win);
                if (ThreadManager.isMainThread())
                    callback.run();
                else
                    ThreadManager.post(2, callback);
            }
        }
        EventDispatcher2.getInstance().post(NotificationIds.AIRSHIP_SHOWN);
    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public View onGetViewBehind(View menu) {
        return null;
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object obj) {

    }

    @Override
    public void updateWindowState(boolean isFullScreen, int duration) {
        // Entering fullscreen: the orientation is saved first, then the container fills its
        // parent, then the start event carries the duration and is followed by a layout refresh.
        if (isFullScreen) {
            if (context instanceof Activity) {
                requestedOrientation = ((Activity) context).getRequestedOrientation();
            }
            view.setVideoContainerFillParent(true);
            EventDispatcher.getInstance().dispatchWithArg(MessageIds.VIDEO_FULLSCREEN_START, duration);
            EventDispatcher.getInstance().dispatchWithResult(MessageIds.VIDEO_LAYOUT_REFRESH, 0, 0, null);
        } else {
            EventDispatcher.getInstance().dispatchEmpty(MessageIds.VIDEO_STOP);
            if (context instanceof Activity) {
                // Leaving fullscreen: if the saved orientation is one of four landscape values,
                // the view is put into fullscreen mode; otherwise the container stops filling its
                // parent. A non-Activity context always takes the latter path.
                if ((requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                        || (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                        || (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                        || (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE)) {
                    view.setFullScreenMode(true, true);
                } else {
                    view.setVideoContainerFillParent(false);
                }
            } else {
                view.setVideoContainerFillParent(false);
            }
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }

    @Override
    public void popBackgroundWindow(AbsWindow win) {

    }

    @Override
    public void onWindowStateChange(AbsWindow curWin, byte state) {

    }

    @Override
    public void onAirShipClosed() {

    }

    @Override
    public void onThemeChanged() {
        if (view != null) {
            view.onThemeChanged();
        }
    }

    @Override
    public void onWindowExitEvent(boolean isLoyal) {
        // Runs the same close sequence as an uninterrupted back press: clear the stack, unregister
        // the view, then maybe post a bubble.
        windowManager.clearStack(true);
        if (controller != null) {
            controller.unRegisterPresenter(view);
        }
        showBubbleIfNeeded();
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow curWin, int eventCode, KeyEvent keyEvent) {
        // Only the release of the back key is handled; key presses and other keys return false so
        // they pass on.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (eventCode == KeyEvent.KEYCODE_BACK) {
                // The view gets the first chance. Next, BACK_KEY_INTERCEPT handlers may set the
                // one-element array to true. Either interception stops the close.
                boolean isIntercept = view.onBackPressed();
                if (isIntercept) {
                    return true;
                }
                if (curWin != null) {
                    boolean[] intercept = {false};
                    EventDispatcher.getInstance().dispatchWithResult(MessageIds.BACK_KEY_INTERCEPT, curWin.getID(), 0, intercept);
                    isIntercept = intercept[0];
                    if (isIntercept) {
                        return true;
                    }
                }

                // If nobody intercepts, the airship is closed and the key is consumed.
                windowManager.clearStack(true);
                if (controller != null) {
                    controller.unRegisterPresenter(view);
                }
                showBubbleIfNeeded();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setExitType(String channel) {
        // A null or empty channel dispatches nothing; otherwise a web window is opened with that
        // channel.
        if (!TextUtils.isEmpty(channel)) {
            WebWindowParams params = new WebWindowParams();
            params.channel = channel;
            EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
        }
    }

    @Override
    public WindowManager2 getWindowManager() {
        return windowManager;
    }

    @Override
    public void bindAirShip(AirShipConfig config) {
        info = config;
    }

    @Override
    public void refreshAirShip(AirShipConfig config) {
        boolean isNoPage = false;
        AirshipRouteResolver router = controller.getRouterManager();
        WindowManager2 manager = windowManager;

        boolean local = false;
        // With the pref on (its default is true), a route match for the config skips the
        // blank-previous-page check below, unless the config's title is home.
        if (PrefsUtil.getBoolean("cms_airship_skip_create_home_page_enable", true)) {
            if (config != null) {
                local = router.matchRouteAndReport(config);
            }

            // HOME展示时不置空
            if(local && "home".equals(config.getTitle())) {
                local = false;
            }
        }
        if (!local) {
            // 上一个窗口为空白页时需要创建首页
            AbsWindow previousWindow = ((WindowManagerImpl) manager).getPreviousWindowInCurrentStack(((WindowManagerImpl) manager).getCurrentStackTopWindow());
            if (previousWindow != null && (previousWindow instanceof WebWindow)) {
                isNoPage = ((WebWindow) previousWindow).isNonePage();
            }
        }

        if (isNoPage) {
            final HashMap<String, Object> extra = new HashMap<String, Object>();
            extra.put("createWebWindowHomePage", true);
            EventDispatcher.getInstance().dispatch(MessageIds.CREATE_HOME_PAGE, 0, 0, extra);
        }
        // The config is dispatched in every case, after any home page creation.
        EventDispatcher.getInstance().dispatch(MessageIds.SHOW_AIRSHIP_CONFIG, 0, 0, config);
    }
}
