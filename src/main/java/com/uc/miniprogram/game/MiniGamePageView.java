/*
 * Contract for the game page view: it receives web view and lifecycle events, gets menu actions
 * (refresh, share, about, dismiss) and JS events, and exposes its ad and base layers. It must also
 * accept mini program info and reset itself.
 */
package com.uc.miniprogram.game;

import android.widget.FrameLayout;

import com.uc.miniprogram.game.webview.WebViewEventListener;
import com.uc.miniprogram.model.MiniProgramInfo;

import org.json.JSONObject;

public abstract interface MiniGamePageView extends WebViewEventListener, LifecycleCallback
{

    public abstract void onRefreshClicked();

    public abstract void dispatchJsEvent(JSONObject jsonobject);

    public abstract void onShareClicked();

    public abstract void onAboutClicked();

    public abstract FrameLayout getAdLayer();

    public abstract FrameLayout getBaseLayer();

    public abstract void dismissMoreMenu();

    public abstract void bindMiniProgramInfo(MiniProgramInfo miniprograminfo);

    /**
     * MiniGamePresenter calls this while resetting the game, before it resets the web and JS
     * layers.
     */
    public abstract void reset();
}
