package app.minigame.jsapi;

import android.content.Context;

import com.uc.minigame.game.MiniGamePresenter;
import com.uc.minigame.jsapi.JSManager;

import ad.bridge.JsInvoker;
import app.minigame.MiniGameShareHelper;
import app.util5.StringUtils2;
import app.util9.MiniGameLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mini-game forwarding ("uc.shareAppMessage"), as the mini-program's ShareJSHandle: shares the game's
 * link to the "target" channel with "query" as its launch query.
 */
public class GameShareJsHandler implements JsInvoker {
    private final Context context;
    private final MiniGamePresenter presenter;
    private final JSManager callback;

    public GameShareJsHandler(Context context, MiniGamePresenter presenter, JSManager callback) {
        this.context = context;
        this.presenter = presenter;
        this.callback = callback;
        MiniGameLog.info("GameShareJsHandler init");
    }

    @Override
    public boolean canHandle(String method) {
        if (StringUtils2.isEmpty(method)) return false;
        return "uc.shareAppMessage".equals(method);
    }

    @Override
    public String invoke(String method, String args, String callbackId) {
        MiniGameLog.info("GameShareJsHandler invoke method=" + method + " args=" + args);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(args);
        } catch (JSONException e) {
        }
        if ("uc.shareAppMessage".equals(method)) {
            String target = jsonObject.optString("target");
            String query = jsonObject.optString("query");
            new MiniGameShareHelper().shareWithExtra(presenter.getGameInfo(), target, query);
            callback.callback(callbackId, 0, "", null);
        }
        return null;
    }
}
