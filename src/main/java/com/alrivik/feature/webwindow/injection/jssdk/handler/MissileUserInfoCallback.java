/*
 * Receives a UnetEngine and passes it the stored user info. The info is scoped to the stored
 * domain when one is given, and set globally otherwise.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;

public final class MissileUserInfoCallback implements UnetEngineFactory.CallAfterInit {
    public final String userInfo;
    public final String domain;

    public MissileUserInfoCallback(String userInfo, String domain) {
        this.userInfo = userInfo;
        this.domain = domain;
    }

    @Override
    public final void run(UnetEngine engine) {
        String info = this.userInfo;
        // Null user info skips both setters, so the engine is left unchanged.
        if (info != null) {
            String domain = this.domain;
            if (domain != null) {
                engine.setMissileDomainUserInfo(domain, info);
            } else {
                engine.setMissileGlobalUserInfo(info);
            }
        }
    }
}
