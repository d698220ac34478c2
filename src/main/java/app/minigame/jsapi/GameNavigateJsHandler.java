package app.minigame.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.uc.minigame.game.MiniGamePresenter;
import com.uc.minigame.jsapi.JSManager;
import com.uc.minigame.model.MiniGameInfo;
import com.alrivik.BrowserActivity;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.webpanel.CommonWebPanelHelper;
import com.alrivik.feature.webwindow.WebWindowParams;

import ad.bridge.JsInvoker;
import app.util5.StringUtils2;
import app.util9.MiniGameLog;
import message.EventDispatcher;
import message.MessageIds;
import miniutil.DomainMatcher;
import urlutil.UrlUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mini-game navigation ("uc.navigateToH5"), as the mini-program's NavigateJSHandle: an offline game
 * may open only hosts of its navigate-to-H5 list (".uc.cn" when it has none), an online one any url;
 * "use_dialog" 1 opens the url in the half-screen web panel, otherwise in the browser window.
 */
public class GameNavigateJsHandler implements JsInvoker {
    private final Context context;
    private final MiniGamePresenter presenter;
    private final JSManager callback;

    public GameNavigateJsHandler(Context context, MiniGamePresenter presenter, JSManager callback) {
        this.context = context;
        this.presenter = presenter;
        this.callback = callback;
        MiniGameLog.info("GameNavigateJsHandler init");
    }

    @Override
    public boolean canHandle(String method) {
        if (StringUtils2.isEmpty(method)) return false;
        return "uc.navigateToH5".equals(method);
    }

    @Override
    public String invoke(String method, String args, String callbackId) {
        MiniGameLog.info("GameNavigateJsHandler invoke method=" + method + " args=" + args);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(args);
        } catch (JSONException e) {
        }
        if (!"uc.navigateToH5".equals(method)) {
            return null;
        }
        String url = jsonObject.optString("url");
        String useDialog = jsonObject.optString("use_dialog", "0");
        // transparent == "1": transparent title bar; show_back_icon == "1": the panel's title bar has a back icon
        String style = jsonObject.optString("transparent");
        String backIcon = jsonObject.optString("show_back_icon");
        MiniGameInfo gameInfo = presenter.getGameInfo();
        if (TextUtils.isEmpty(url)) {
            callback.callback(callbackId, 3, "url is empty", null);
            return null;
        }
        if (gameInfo != null && gameInfo.isOffline()) {
            boolean matches = false;
            List<String> navigateToH5List = gameInfo.mNavigateToH5List;
            String host = UrlUtils.getHost(url);
            if (null != navigateToH5List) {
                for (String originUrl : navigateToH5List) {
                    if (DomainMatcher.matches(host, originUrl)) {
                        matches = true;
                        break;
                    }
                }
            } else {
                matches = DomainMatcher.matches(host, ".uc.cn");
            }
            if (!matches) {
                callback.callback(callbackId, 1, "Permission deny.", null);
                return null;
            }
        }
        if (TextUtils.equals(useDialog, "1") || ReleaseConfig.isDevRelease()) {
            CommonWebPanelHelper.openWebPanel(context, url, TextUtils.equals(style, "1"), TextUtils.equals(backIcon, "1"));
        } else {
            Activity activity = (Activity) context;
            Intent intent = new Intent(activity, BrowserActivity.class);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            activity.startActivity(intent);
            WebWindowParams webWindowParams = new WebWindowParams();
            webWindowParams.url = url;
            EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
        }
        callback.callback(callbackId, 0, "", null);
        return null;
    }
}
