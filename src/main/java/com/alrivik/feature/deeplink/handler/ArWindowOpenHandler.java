package com.alrivik.feature.deeplink.handler;

import app.context2.Logger2;
import lormenix.CameraNativeRouter;
import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;

public class ArWindowOpenHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        try {
            CameraNativeRouter.tryOpenNative(request);
            return true;
        } catch (Exception e) {
            Logger2.logError("parse open ar window parameters error", e);
            return false;
        }
    }
}
