/*
 * Drives one mini game page. The constructor wires a JS manager and a web view presenter together,
 * and the page view it creates is a MiniProgramWindow. Lifecycle callbacks become page show, hide
 * and launch events for the game's JavaScript. Exits from the menu, JS API, back key and quit
 * recommendation all report a type to the stat reporter and then run exitMiniProgram. That method
 * either finishes the activity or moves its task to the back, depending on a config list.
 * setMiniProgramInfo must run before onLaunch and bindGameView, because both read that info.
 */
package com.uc.miniprogram.game;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.WindowManager;
import android.widget.FrameLayout;

import adprovider.RewardAdProvider;
import app.miniprogram.MiniGameConfig;
import app.miniprogram.MiniProgramLog;
import miniprogram.core.MiniProgramCore;
import app.eventbus.WatcherRegistry;
import app.ext.ExtListener;
import pelvedor.intercept.PluginMessageBridge;
import manager.MiniProgramManager;
import app.miniprogram.page.BaseMiniPagePresenter;
import app.miniprogram.page.MiniPage;
import app.miniprogram.page.MiniPageView;
import stat.StatReporter;

import com.uc.miniprogram.ad.AdManager;
import com.uc.miniprogram.game.net.OnlineMiniProgramConfigResponse;
import com.uc.miniprogram.game.webview.WebViewPresenter;
import com.uc.miniprogram.jsapi.JSManager;
import com.uc.miniprogram.model.MiniProgramInfo;

import java.util.List;

import org.json.JSONObject;

public class MiniGamePresenter extends BaseMiniPagePresenter implements MiniProgramHost {

    private final Activity activity;
    /**
     * Set by onLaunch and read by buildLaunchOptions; it stays null until the first launch.
     */
    private String launchState;
    private MiniProgramInfo miniProgramInfo;
    private JSManager jsManager;
    /**
     * Fixed in the constructor and passed to the window; setWindowStyle leaves it unchanged.
     */
    private boolean fullscreen = false;
    WebViewPresenter webPresenter;

    public MiniGamePresenter(Activity activity, MiniPage pageView, boolean fullscreen) {
        super(activity, pageView);
        this.activity = activity;
        jsManager = new JSManager(activity, this, JSManager.Type.WEB);
        this.fullscreen = fullscreen;
        webPresenter = new WebViewPresenter(activity, this);
        // Gives the web presenter the JS manager's bridge, so calls from the page reach this
        // presenter's jsManager.
        webPresenter.setJsBridge(jsManager.getJsBridge());
        // Paired with the unregister call in onDestroy.
        WatcherRegistry.register(screenListener);
    }

    @Override
    public void bindViews(SparseArray<MiniPage> subViews) {
    }

    @Override
    public void initData() {
    }

    @Override
    public MiniPageView createView() {
        return new MiniProgramWindow(getContext(), fullscreen);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void onDestroy() {
        WatcherRegistry.unregister(screenListener);
    }

    @Override
    public void onStop() {
        // Tells the page it is hidden; onStart sends the matching show event.
        jsManager.dispatchEvent("miniprogram_page_hide", null);
    }

    @Override
    public void onStart() {
        jsManager.dispatchEvent("miniprogram_page_show", null);
    }

    public void onLaunch(String launchState) {
        // The state is stored first because buildLaunchOptions reads it. miniProgramInfo must
        // already be set, since reportLaunch reads its fields directly.
        this.launchState = launchState;
        jsManager.dispatchEvent("miniprogram_page_launch", buildLaunchOptions());
        StatReporter statReporter = webPresenter.getStatReporter();
        statReporter.reportLaunch(miniProgramInfo.entry, miniProgramInfo.bizId, miniProgramInfo.bizData);
        MiniProgramLog.logInfo("onLaunch: " + launchState);
    }

    // 1 = portrait, 2 = landscape
    public boolean setOrientation(int orientation) {
        // Only 1 and 2 are accepted. Any other value returns false without touching the activity.
        boolean isSuccess = true;
        switch (orientation) {
            case 1:
                Activity activity = (Activity) getContext();
                if (activity != null) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case 2:
                activity = (Activity) getContext();
                if (activity != null) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                break;
            default:
                isSuccess = false;
        }
        return isSuccess;
    }

    public void resetGame() {
        // Restores portrait and lets the screen sleep, then resets the view, web and JS layers in
        // that order. The manager is told only when info is present.
        setOrientation(1);
        setKeepScreenOn(false);
        ((MiniGamePageView) getPageView()).reset();
        webPresenter.resetGame();
        jsManager.reset();
        if(miniProgramInfo!=null)
            MiniProgramManager.getInstance().onGameReset(miniProgramInfo.id);
    }

    public void setFreeCopyEnabled(boolean enable) {
        // Skipped while the activity is finishing, so a closing page is not changed.
        if (webPresenter != null && activity != null && !activity.isFinishing()) {
            MiniProgramLog.logInfo("setFreeCopyEnable " + enable);
            webPresenter.setFreeCopyEnable(enable);
        }
    }

    public void setInterceptPlugin(PluginMessageBridge plugin) {
        if (jsManager != null) {
            jsManager.setInterceptPlugin(plugin);
        } else {
            MiniProgramLog.logInfo("GameInterceptPlugin set Error.");
        }
    }

    public void setKeepScreenOn(boolean isKeepScreen) {
        // A null or finishing activity is skipped with a warning; errors from the window are
        // logged, not thrown.
        if (activity != null && !activity.isFinishing()) {
            try {
                MiniProgramLog.logInfo("setKeepScreenOn " + isKeepScreen);
                if (isKeepScreen) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            } catch (Throwable e) {
                MiniProgramLog.logException("MiniProgram", e);
            }
        } else {
            MiniProgramLog.logWarnTagged("MiniProgram", "setKeepScreenOn skip");
        }
    }

    public void setMiniProgramInfo(MiniProgramInfo miniProgramInfo) {
        this.miniProgramInfo = miniProgramInfo;
        // The menu is refreshed so it reflects the newly set info.
        if (pageView != null) {
            pageView.refreshMenu();
        }
    }

    @Override
    public FrameLayout getBaseLayer() {
        return ((MiniGamePageView) getPageView()).getBaseLayer();
    }

    @Override
    public MiniProgramInfo getMiniProgramInfo() {
        return miniProgramInfo;
    }

    @Override
    public void updateMenuConfig(OnlineMiniProgramConfigResponse.MenuViewConfig menuViewConfig) {
        super.pageView.setMenuConfig(menuViewConfig);
    }

    public void setStartTime(long startTime){
        webPresenter.setLaunchTime(startTime);
    }

    public void setWindowStyle(boolean fullscreen) {
        // Passes both the flag from construction and the requested one to openPage; the stored
        // flag is not updated.
        MiniProgramCore.getInstance().getWebViewBridge().openPage((Activity) getContext(), this.fullscreen, fullscreen);
    }

    @Override
    public void refreshGame() {
        webPresenter.getStatReporter().reportRefresh();
    }

    @Override
    public void exitGame() {
        webPresenter.getStatReporter().reportExit("menu");
        exitMiniProgram();
    }

    /**
     * uc.exitContainer from the page: reports the exit with the page's type ("jsApi" when it gives
     * none), leaves the mini program as the menu exit does, and answers the call.
     */
    public void exitContainer(String callbackId, JSONObject args) {
        String type = args != null ? args.optString("type") : null;
        if (TextUtils.isEmpty(type)) {
            type = "jsApi";
        }
        webPresenter.getStatReporter().reportExit(type);
        exitMiniProgram();
        jsManager.callback(callbackId, 0, "");
    }

    @Override
    public void reload() {
        MiniProgramLog.logInfo("MiniGamePresenter reload");
        webPresenter.reload();
        jsManager.reset();
    }

    final void exitMiniProgram() {
        // Without an id there is nothing to report or match, so the activity is marked keep-alive
        // and finished.
        if(miniProgramInfo==null || TextUtils.isEmpty(miniProgramInfo.id)) {
            webPresenter.markKeepAlive();
            MiniProgramCore.getInstance().getTracerService().onMiniAppExit(miniProgramInfo);
            ((Activity)getContext()).finish();
            return;
        }
        MiniProgramManager.getInstance().onGameExit(miniProgramInfo.id, miniProgramInfo.entry);
        // "*" or a ':'-separated list of game ids that go to the background instead of finishing
        String applyId = MiniGameConfig.getConfigParam("minigame_move_to_back_list", "");
        // "*" moves every game's task to the back. Otherwise the value is split on ':'; for
        // example, "a:b" with id "b" matches on the second entry.
        if("*".equals(applyId)) {
            ((Activity)getContext()).moveTaskToBack(true);
            return;
        }
        // With the default "", splitting yields one empty entry, which never equals a non-empty
        // id, so the activity finishes.
        String gameIdList[] = applyId.split(":");
        if(gameIdList!=null)
            for(int i = 0; i < gameIdList.length; i++)
                if(miniProgramInfo.id.equals(gameIdList[i])) {
                    ((Activity)getContext()).moveTaskToBack(true);
                    return;
                }

        // No id matched the list, so the activity is marked keep-alive and finished.
        webPresenter.markKeepAlive();
        ((Activity)getContext()).finish();
    }

    public JSONObject buildLaunchOptions() {
        JSONObject extendsJson = new JSONObject();
        // Keys are added in order, and any exception skips the rest. If extraData does not parse
        // as a JSON object, query, state and entry remain but extraData is absent.
        try {
            extendsJson.put("query", miniProgramInfo.launchOptionsQuery);
            extendsJson.put("state", launchState);
            extendsJson.put("entry", miniProgramInfo.entry);
            JSONObject extraData = new JSONObject(miniProgramInfo.extraData);
            extendsJson.put("extraData", extraData);
        } catch (Exception e) {

        }
        MiniProgramLog.logInfo("buildLaunchOptions: " + extendsJson.toString());
        return extendsJson;
    }

    public void setMenuVisible(boolean multiplayerEnable) {
        pageView.setMenuVisible(multiplayerEnable);
    }

    public void onJsApiCall(String method, JSONObject params) {
        // Same steps as exitContainer, but params must be non-null here and the method string is
        // used as the callback id.
        String type = params.optString("type");
        if (TextUtils.isEmpty(type)) {
            type = "jsApi";
        }
        webPresenter.getStatReporter().reportExit(type);
        exitMiniProgram();
        jsManager.callback(method, 0, "");
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void dispatchMessage(int msgId, Object message) {
        // Message ids map to page, JS and ad actions. The message must match the cast of its case
        // (JSONObject for 101, String for 103), and unknown ids are ignored.
        switch (msgId){
            case 101:
                ((MiniGamePageView) getPageView()).dispatchJsEvent((JSONObject) message);
                break;
            case 102:
                ((MiniGamePageView) getPageView()).dismissMoreMenu();
                break;
            case 103:
                jsManager.dispatchEvent((String) message, null);
                break;
            case 104:
                ((MiniGamePageView) getPageView()).onShareClicked();
                break;
            case 105:
                ((MiniGamePageView) getPageView()).onRefreshClicked();
                break;
            case 106:
                ((MiniGamePageView) getPageView()).onAboutClicked();
                break;
            case 107:
                // An ad is shown only when the ad manager's provider is a RewardAdProvider; other
                // providers are ignored.
                if (jsManager != null) {
                    AdManager adManager = jsManager.getAdManager();
                    if(adManager.createAdProvider() instanceof RewardAdProvider){
                        RewardAdProvider rewardAdProvider = (RewardAdProvider)adManager.createAdProvider();
                        rewardAdProvider.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void bindGameView() {
        // Does nothing until setMiniProgramInfo has run.
        if (miniProgramInfo == null) {
            return;
        }

        MiniGamePageView gamePageView = (MiniGamePageView) getPageView();
        gamePageView.bindMiniProgramInfo(miniProgramInfo);
        // The page view becomes the lifecycle listener before loading starts, so it can receive
        // events raised during the load.
        webPresenter.setLifecycleListener(gamePageView);
        webPresenter.loadGame();
    }

    public void onBackPressed() {
        // Back navigation inside the page view wins over every exit path.
        if (getPageView().goBack()) {
            // nothing to do.
        } else {
            List<String> innerInvokeList = null;
            if(miniProgramInfo != null){
                innerInvokeList = miniProgramInfo.mInnerInvokeList;
            }
            boolean isHandled = false;
            // A non-empty invoke list decides alone. With uc.onInterceptExit, the page gets a
            // backPress intercept event; without it, nothing is handled and no quit recommendation
            // appears. Only an empty or missing list reaches showQuitRecommend.
            if(innerInvokeList != null && innerInvokeList.size() > 0){
                if(innerInvokeList.contains("uc.onInterceptExit")){
                    MiniProgramLog.logInfo("game exit intercept.");
                    isHandled = true;
                    JSONObject exitOptions = new JSONObject();
                    try {
                        exitOptions.put("type", "backPress");
                    } catch (Exception e) {
                        MiniProgramLog.logException("buildExitOptions error", e);
                    }
                    jsManager.dispatchEvent("miniprogram_exit_intercept", exitOptions);
                }
            }else if(miniProgramInfo != null ){
                isHandled = MiniProgramManager.getInstance().showQuitRecommend(getContext(), miniProgramInfo.id, miniProgramInfo.entry, new QuitRecoClickListener(this));
            }

            if (isHandled) {
                return;
            }
            // An unhandled back press with a ready web view only pauses it. Otherwise the back
            // press is reported as the exit type and the mini program leaves.
            if (webPresenter.isWebViewReady()) {
                webPresenter.pauseWebView();
            } else {
                webPresenter.getStatReporter().reportExit("backPress");
                exitMiniProgram();
            }
        }
    }

    /**
     * Empty listener registered from construction until onDestroy.
     */
    private ExtListener screenListener = new ExtListener() {};
}
