/*
 * Runs one mini-game page. The constructor builds a JSManager and hands its bridge to a
 * WebViewPresenter, so game script calls and page events share one channel; it also adds a
 * splash-ad presenter when config allows. After setGameInfo, bindPanel binds the view and starts
 * loading, and launch sends the launch options to the game and starts the splash ad. Back press,
 * the more menu and a script exit all record a source type, and back press and the menu first try
 * handleExitIntercept before finishGameActivity finishes the activity or moves its task to the
 * back. Every page-view call casts getPageView() to MiniGameView.
 */
package com.uc.minigame.game;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import app.ad.TtAdProvider;
import com.uc.minigame.ad.AdManager;
import com.uc.minigame.ad.splash.MiniGameSplashPresenter;
import com.uc.minigame.ad.splash.SplashSizeUtils;
import com.uc.minigame.game.webview.WebViewPresenter;
import com.uc.minigame.jsapi.JSManager;
import com.uc.minigame.model.MiniGameInfo;
import com.uc.util.base.thread.ThreadManager;
import pelvedor.intercept.PluginMessageBridge;
import app.core2.MiniGameLauncher;
import app.page.BasePagePresenter;
import app.page.Page;
import app.page.PageView;
import panel.GamePanelPresenter;
import app.net.PrefetchResponseSource;
import app.util9.MiniGameConfig;
import app.util9.MiniGameLog;
import app.eventbus.WatcherRegistry;

import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class MiniGamePresenter extends BasePagePresenter implements MiniGameHost {

    /**
     * 游戏页面管理
     */
    private WebViewPresenter webPresenter;

    /**
     * JS事件分发管理
     */
    private JSManager jsManager;
    /**
     * 游戏基本信息
     */
    private MiniGameInfo gameInfo;

    /**
     * 游戏拉起状态
     */
    private String launchState;

     /**
      * Null unless config "miniyy_splash_enable" is "1" and SplashSizeUtils allows a splash, so
      * every use checks for null.
      */
     MiniGameSplashPresenter splashAd;

    /**
     * 面板事件处理
     */
    private GamePanelPresenter panelPresenter;

    /**
     * Has no overrides of its own; the constructor registers it and onDestroy unregisters it.
     */
    private PrefetchResponseSource stateListener = new PrefetchResponseSource() {
    };

    /**
     * Forwards the plugin to the JS manager, which then gets the game's messages; when the manager
     * is absent it only logs.
     */
    public void setInterceptor(PluginMessageBridge plugin) {
        if (this.jsManager != null) {
            this.jsManager.setInterceptPlugin(plugin);
        } else {
            MiniGameLog.info("GameInterceptPlugin set Error.");
        }
    }

    public MiniGamePresenter(Context context, Page page) {
        super(context, page);
        // Created first because the web presenter below takes its JS bridge.
        jsManager = new JSManager(context, this, JSManager.Type.WEB);

        // 配置开启且条件满足时创建开屏广告
        if (TextUtils.equals(MiniGameConfig.getConfigString("miniyy_splash_enable", "0"), "1") && SplashSizeUtils.canShowSplash()) {
            splashAd = new MiniGameSplashPresenter(context, this);
        }

        webPresenter = new WebViewPresenter(context, this);
        // Gives the web page the same bridge the JS manager sends events and callbacks through.
        webPresenter.setJsBridge(jsManager.getJsBridge());

        WatcherRegistry.register(stateListener);
    }

    @Override
    public void onStart() {

        // A panel presenter from the last session is released, so the next back press builds one
        // on the current panel layer.
        if (panelPresenter != null) {
            panelPresenter.release();
            panelPresenter = null;
        }
    }

    public void setGameInfo(MiniGameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    /**
     * Only forwards the value; webPresenter always exists once the constructor has run.
     */
    public void setLaunchTime(long launchTime) {
        webPresenter.setLoadDuration(launchTime);
    }

    @Override
    public void initData() {
    }

    @Override
    public void bindViews(SparseArray<Page> childPages) {
    }

    @Override
    public PageView createView() {
        MiniGameWindow gameView = new MiniGameWindow(getContext());
        // The splash view is placed in the window only when a splash presenter was created.
        if (splashAd != null) {
            gameView.setSplashAdView(splashAd.getView());
        }
        return gameView;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void onStop() {
        jsManager.sendEvent("game_page_hide", null);
    }

    @Override
    public void onDestroy() {
        jsManager.sendEvent("game_page_show", null);
        // Pairs with the registration in the constructor.
        WatcherRegistry.unregister(stateListener);
    }

    /**
     * Forces portrait, rebuilds the view and web page, and resets JS state. panelPresenter is
     * released and cleared, so the next back press builds a new one.
     */
    public void reset() {
        // Portrait is requested before the view reset and page rebuild.
        setOrientation(Configuration.ORIENTATION_PORTRAIT);
        ((MiniGameView) getPageView()).reset();
        webPresenter.recreate();

        jsManager.reset();

        if (panelPresenter != null) {
            panelPresenter.release();
            panelPresenter = null;
        }
    }

    /**
     * Unlike reset, keeps the orientation and view and reloads the current page instead of
     * recreating it, then clears JS state and the panel presenter.
     */
    @Override
    public void reload() {
        MiniGameLog.info("MiniGamePresenter reload");
        webPresenter.reload();
        jsManager.reset();
        if (panelPresenter != null) {
            panelPresenter.release();
            panelPresenter = null;
        }
    }

    /**
     * Any exception is swallowed, so keys put before it stay; for example, if extraData is not
     * valid JSON, query, state and entry are sent without extraData. With org.json, a null value
     * removes the key, so a null launchState sends no "state".
     */
    public JSONObject buildLaunchOptions() {
        JSONObject options = new JSONObject();
        try {
            options.put("query", gameInfo.launchOptionsQuery);
            options.put("state", launchState);
            options.put("entry", gameInfo.entry);
            options.put("extraData", new JSONObject(gameInfo.extraData));
        } catch (Exception ignore) {
        }
        MiniGameLog.info("buildLaunchOptions: " + options.toString());
        return options;
    }

    /**
     * 游戏通过 jsApi 主动退出
     */
    public void onJsExit(String name, JSONObject data) {
        // An absent or empty "type" in the data is reported as "jsApi".
        String type = data.optString("type");
        if (TextUtils.isEmpty(type)) {
            type = "jsApi";
        }
        webPresenter.getPerformanceReporter().setSourceType(type);
        finishGameActivity();
        // The script callback reports code 0 with an empty message after the finish has been
        // requested.
        jsManager.callback(name, 0, "", null);
    }

    /**
     * Does nothing until setGameInfo has run. The view becomes the web presenter's state listener
     * before loadGame, so it receives state from the first load.
     */
    public void bindPanel() {
        if (gameInfo == null) {
            return;
        }
        MiniGameView miniGameView = (MiniGameView) getPageView();
        miniGameView.bindGameInfo(gameInfo);
        webPresenter.setStateListener(miniGameView);
        webPresenter.loadGame();
    }

    @SuppressWarnings("ConstantConditions")
    public void onBackPressed() {
        // The panel presenter is built lazily on the first back press; reset, reload and onStart
        // drop it.
        if (panelPresenter == null) {
            panelPresenter = new GamePanelPresenter(getContext(), jsManager, this);
            panelPresenter.attachTo(((MiniGameView) getPageView()).getPanelLayer());
        }
        // The panel sees the press first, but its result does not stop the steps below.
        panelPresenter.onBackPressed();

        // Back navigation inside the page takes priority over any exit handling.
        if (getPageView().goBack()) {
            return;
        }

        if (handleExitIntercept("backPress")) {
            return;
        }

        // The source type is set before finishing, so the stop report records "backPress".
        webPresenter.getPerformanceReporter().setSourceType("backPress");
        finishGameActivity();
    }

    public void launch(String state) {
        // Stored first because buildLaunchOptions reads it into "state".
        launchState = state;
        jsManager.sendEvent("game_page_launch", buildLaunchOptions());
        // Reads gameInfo directly, so setGameInfo must have run.
        webPresenter.getPerformanceReporter().setBizInfo(gameInfo.entry, gameInfo.bizId, gameInfo.bizData);
        if (splashAd != null && !splashAd.isInitialized()) {
            // The ad manager comes from the JS manager, so the splash shares the game's ad setup.
            splashAd.init(jsManager.getAdManager());
            // The splash ad is shown at most once, and only while it is not yet initialized.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    splashAd.loadAd();
                }
            });
        }
        MiniGameLog.info("onLaunch: " + state);
    }

    @Override
    public FrameLayout getBaseLayer() {
        return ((MiniGameView) getPageView()).getBaseLayer();
    }

    /**
     * The view is updated first, then the splash, if present, is kept in the same orientation.
     */
    public void onOrientationChanged(int orientation) {
        ((MiniGameView) getPageView()).onOrientationChanged(orientation);
        if (splashAd != null) {
            splashAd.setOrientation(orientation);
        }
    }

    /**
     * Returns false, and requests nothing, for any value other than portrait or landscape, such as
     * ORIENTATION_UNDEFINED. Landscape uses the sensor variant, so both landscape rotations are
     * allowed.
     */
    public boolean setOrientation(int orientation) {
        boolean result = true;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                Activity ac = (Activity) getContext();
                if (ac != null) {
                    ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                ac = (Activity) getContext();
                if (ac != null) {
                    ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * 外部停止游戏
     */
    @Override
    public void stopGame() {
        // Only reports the stop; it neither finishes the activity nor touches the page.
        webPresenter.getPerformanceReporter().reportStop();
    }

    @Override
    public void showMoreMenu() {
        // Set before the intercept check, so the source stays "menu" even when the exit is
        // intercepted.
        webPresenter.getPerformanceReporter().setSourceType("menu");

        if (handleExitIntercept("menu")) {
            return;
        }

        finishGameActivity();
    }

    @Override
    public MiniGameInfo getGameInfo() {
        return gameInfo;
    }

    @Override
    public void dispatchEvent(int event, Object data) {
        // Event codes: 101 updates info from a JSONObject, 102 shows the error view, 103 sends the
        // data string as a script event name, 104 and 106 show and hide the more menu, 105 shows
        // loading, and 107 reports ad ids. Any other code is ignored.
        switch (event) {
            case 105:
                ((MiniGameView) getPageView()).showLoading();
                break;
            case 106:
                ((MiniGameView) getPageView()).hideMoreMenuView();
                break;
            case 102:
                ((MiniGameView) getPageView()).showErrorView();
                break;
            case 101:
                ((MiniGameView) getPageView()).updateGameInfo((JSONObject) data);
                break;
            case 103:
                jsManager.sendEvent((String) data, null);
                break;
            case 104:
                ((MiniGameView) getPageView()).showMoreMenuView();
                break;
            case 107:
                // 通知广告提供方处理上报
                if (jsManager != null) {
                    AdManager adManager = jsManager.getAdManager();
                    // The ad ids are reported only when the provider is a TtAdProvider.
                    if (adManager.createAdProvider() instanceof TtAdProvider) {
                        ((TtAdProvider)adManager.createAdProvider()).reportAdIds();
                    }
                }
                break;
        }
    }

    /**
     * 处理小程序拦截退出流程
     *
     * @param data 退出来源
     * @return 是否被拦截
     */
    public boolean handleExitIntercept(String data) {
        // When the game's invoke list is non-empty, only "uc.onInterceptExit" intercepts, by
        // sending "game_exit_intercept" to the game. A non-empty list without it returns false
        // with no recommendation. A null or empty list shows the quit recommendation, whose click
        // finishes with source "quitReco". Null gameInfo returns false.
        List<String> metInnerInvokeList;
        if (gameInfo != null) {
            metInnerInvokeList = gameInfo.mInnerInvokeList;
        } else {
            metInnerInvokeList = null;
        }

        if (metInnerInvokeList != null && metInnerInvokeList.size() > 0) {
            if (metInnerInvokeList.contains("uc.onInterceptExit")) {
                MiniGameLog.info("game exit intercept.");
                //退出游戏拦截，事件通知回调
                jsManager.sendEvent("game_exit_intercept", buildExitOptions(data));
                return true;
            }
        } else if (gameInfo != null) {
            return MiniGameLauncher.getInstance()
                    .showQuitRecommend(getContext(), gameInfo.gameId, gameInfo.entry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            webPresenter.getPerformanceReporter().setSourceType("quitReco");
                            finishGameActivity();
                        }
                    });
        }
        return false;
    }

    /**
     * Without a game id it keeps the page alive in the background and finishes at once, skipping
     * onGameExit. Otherwise config "minigame_move_to_back_list" decides: "*" moves every game's
     * task to the back, and a colon list such as "a:b" does so only for id "a" or "b". Any other
     * id keeps the page alive and finishes.
     */
    private void finishGameActivity() {
        if (gameInfo == null || TextUtils.isEmpty(gameInfo.gameId)) {
            webPresenter.keepAliveOnBackground();
            ((Activity) getContext()).finish();
            return;
        }
        MiniGameLauncher.getInstance().onGameExit(gameInfo.gameId, gameInfo.entry);
        String move_game_to_back_list = MiniGameConfig.getConfigString("minigame_move_to_back_list", "");
        if ("*".equals(move_game_to_back_list)) {
            ((Activity) getContext()).moveTaskToBack(true);
            return;
        }
        String[] gameList = move_game_to_back_list.split(":");
        if (gameList != null) {
            for (int i = 0; i < gameList.length; i++) {
                if (gameInfo.gameId.equals(gameList[i])) {
                    ((Activity) getContext()).moveTaskToBack(true);
                    return;
                }
            }
        }
        webPresenter.keepAliveOnBackground();
        ((Activity) getContext()).finish();
    }

    /**
     * 构造退出的option信息
     * @param data 退出来源
     * @return option信息
     */
    private JSONObject buildExitOptions(String data) {
        // Yields {"type": data}; a null source leaves the object empty, because org.json drops
        // null values.
        JSONObject entryObj = new JSONObject();
        try {
            entryObj.put("type", data);
        } catch (Exception e) {
            MiniGameLog.error("buildExitOptions error", e);
        }
        return entryObj;
    }
}
