/*
 * Builds the list of JavaScript API handlers that a mini-game page exposes: one new instance each
 * of six handler types, all sharing the same context, presenter and ad context. Both interface
 * entry points lead into getEntries, so the handler set is defined in one place.
 */
package com.alrivik.feature.miniprogram.impl;

import android.content.Context;

import com.uc.miniprogram.game.MiniGamePresenter;
import com.uc.miniprogram.jsapi.JSManager;
import com.alrivik.feature.miniprogram.jshandle.CameraJSHandler;
import com.alrivik.feature.miniprogram.jshandle.GameImageJSHandle;
import com.alrivik.feature.miniprogram.jshandle.ImageJSHandle;
import com.alrivik.feature.miniprogram.jshandle.NavigateJSHandle;
import com.alrivik.feature.miniprogram.jshandle.ShareJSHandle;
import com.alrivik.feature.miniprogram.jshandle.UtJSHandle;
import adcontext.AdContext;
import jsapi.JsApiHandler;
import service.JsApiProvider;
import services.EntryProvider;

import java.util.ArrayList;
import java.util.List;

class JsHandlerFactory implements EntryProvider, JsApiProvider {

    @Override
    public List<JsApiHandler> createHandlers(Context context, MiniGamePresenter host, JSManager manager) {
        // Passes the JSManager through as the AdContext argument, so handlers built this way
        // receive the manager itself as their ad context.
        return getEntries(context, host, manager);
    }

    @Override
    public List<JsApiHandler> getEntries(Context context, MiniGamePresenter mPresenter, AdContext adContext) {
        // A fresh list and fresh handlers are made on every call, and nothing is cached between
        // calls.
        List<JsApiHandler> apiHandlerCreators = new ArrayList<>();
        apiHandlerCreators.add(new NavigateJSHandle(context, mPresenter,adContext));
        apiHandlerCreators.add(new UtJSHandle(context, mPresenter,adContext));
        apiHandlerCreators.add(new ShareJSHandle(context, mPresenter,adContext));
        apiHandlerCreators.add(new GameImageJSHandle(context, mPresenter, adContext));
        apiHandlerCreators.add(new ImageJSHandle(context, mPresenter,adContext));
        apiHandlerCreators.add(new CameraJSHandler(context, mPresenter,adContext));
        return apiHandlerCreators;
    }
}
