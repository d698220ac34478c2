package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;

import jssdk.JsCallback;

/**
 * middleware.getGlobalUserInfo / getDomainUserInfo once the network engine is up: answers the
 * user info the engine holds, the global one without a domain, else the one of the domain (the
 * counterpart of MissileUserInfoCallback, which sets them).
 */
public final class GetUserInfoTask implements UnetEngineFactory.CallAfterInit {
    public final UserInfoMiddlewareHandler handler;
    public final String domain;
    public final JsCallback jsCallback;

    public GetUserInfoTask(UserInfoMiddlewareHandler handler, String domain, JsCallback jsCallback) {
        this.handler = handler;
        this.domain = domain;
        this.jsCallback = jsCallback;
    }

    @Override
    public final void run(UnetEngine engine) {
        if (domain == null) {
            UserInfoMiddlewareHandler.respondGlobalUserInfo(handler, jsCallback, engine.getMissileGlobalUserInfo());
        } else {
            UserInfoMiddlewareHandler.respondDomainUserInfo(handler, jsCallback, engine.getMissileDomainUserInfo(domain));
        }
    }
}
