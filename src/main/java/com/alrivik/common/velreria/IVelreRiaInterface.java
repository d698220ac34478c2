/*
 * Entry-point contract for the mini-app runtime. It covers initialisation checks, with an optional
 * InitListener, and starting apps by Uri, app id or code Uri, optionally reporting through
 * IStartCallback. It also covers actions on apps such as prepare, exit, sharing and URL loading,
 * plus queries for the current app id, page titles, SDK version and icons.
 */
package com.alrivik.common.velreria;

import android.net.Uri;

public interface IVelreRiaInterface {

    interface InitListener {
        void onPostInit();
    }

    abstract void checkInit();

    abstract void checkInit(InitListener initListener);

    abstract boolean isInited();

    abstract void startApp(Uri startParams);

    abstract void startApp(Uri startParams, IStartCallback callback);

    abstract void startAppByAppId(String appId);

    abstract void startAppByCodeUri(String codeUri, IStartCallback callback);

    abstract String getCurrentAppId();

    abstract void exit(String appId);

    abstract void updateExtBizInfo();

    abstract String getInsideSDKVersion();

    abstract void startShare(String params);

    abstract void loadUrl(String url);

    abstract String getTargetActivePageTitle(String appId, String pagePath);

    abstract void syncLoggerUserId();

    public abstract void prepareApp(String appId);

    public abstract String getAppIconFromCache(String appId);

    public abstract String loadAppIcon(String appId);
}
