/*
 * Builds the list of JavaScript bridge handlers for one game session. Each call returns a new list
 * holding three handlers in a fixed order: navigation, UT and share. All three are constructed
 * from the same context, presenter and JS callback.
 */
package app.minigame;

import android.content.Context;

import app.minigame.jsapi.GameNavigateJsHandler;
import app.minigame.jsapi.GameShareJsHandler;
import app.minigame.jsapi.GameUtJsHandler;

import com.uc.minigame.game.MiniGamePresenter;
import com.uc.minigame.jsapi.JSManager;

import ad.bridge.JsInvoker;

import java.util.ArrayList;
import java.util.List;

import service.JsInvokerProvider;

class MiniGameExtensionsProvider implements JsInvokerProvider {

    @Override
    public List<JsInvoker> createInvokers(Context context, MiniGamePresenter presenter, JSManager jsCallback) {
        List<JsInvoker> jsHandlerList = new ArrayList<>();
        jsHandlerList.add(new GameNavigateJsHandler(context, presenter, jsCallback));
        jsHandlerList.add(new GameUtJsHandler(context, presenter, jsCallback));
        jsHandlerList.add(new GameShareJsHandler(context, presenter, jsCallback));
        return jsHandlerList;
    }

}
