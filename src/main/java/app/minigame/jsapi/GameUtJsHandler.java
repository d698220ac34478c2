package app.minigame.jsapi;

import android.content.Context;

import com.uc.base.jssdk.JSApiResult;
import com.uc.minigame.game.MiniGamePresenter;
import com.uc.minigame.jsapi.JSManager;

import ad.bridge.JsInvoker;
import app.support3.JsStatHandler;
import app.util5.StringUtils2;
import app.util9.MiniGameLog;

/**
 * Mini-game stats ("uc.aplusToUT2"): the page's aplus stat goes through the common JS stat handler,
 * as the mini-program's UtJSHandle; its status and message go back to the game.
 */
public class GameUtJsHandler implements JsInvoker {
    private final Context context;
    private final JSManager callback;

    public GameUtJsHandler(Context context, MiniGamePresenter presenter, JSManager callback) {
        this.context = context;
        this.callback = callback;
        MiniGameLog.info("GameUtJsHandler init");
    }

    @Override
    public boolean canHandle(String method) {
        if (StringUtils2.isEmpty(method)) return false;
        return "uc.aplusToUT2".equals(method);
    }

    @Override
    public String invoke(String method, String args, String callbackId) {
        MiniGameLog.info("GameUtJsHandler invoke method=" + method + " args=" + args);
        if ("uc.aplusToUT2".equals(method)) {
            JSApiResult jsApiResult = JsStatHandler.handleJsCall(args);
            callback.callback(callbackId, jsApiResult.getStatus().ordinal(), jsApiResult.getResult(), null);
        }
        return null;
    }
}
