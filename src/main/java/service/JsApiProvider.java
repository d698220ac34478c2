package service;

import android.content.Context;

import com.uc.miniprogram.game.MiniGamePresenter;
import com.uc.miniprogram.jsapi.JSManager;

import java.util.List;

import jsapi.JsApiHandler;

/**
 * Service that makes the plugin JS API handlers of one mini-program JS environment; the manager
 * consults them in list order for methods it does not handle itself.
 */
public interface JsApiProvider {
    List<JsApiHandler> createHandlers(Context context, MiniGamePresenter host, JSManager manager);
}
