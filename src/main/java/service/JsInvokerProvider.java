package service;

import android.content.Context;

import com.uc.minigame.game.MiniGamePresenter;
import com.uc.minigame.jsapi.JSManager;

import java.util.List;

import ad.bridge.JsInvoker;

/**
 * Service that makes the extra JS invokers of one mini-game JS environment; the manager consults
 * them for methods none of its own cases handle.
 */
public interface JsInvokerProvider {
    List<JsInvoker> createInvokers(Context context, MiniGamePresenter host, JSManager manager);
}
