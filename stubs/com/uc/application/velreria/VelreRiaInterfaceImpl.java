package com.uc.application.velreria;

import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.common.velreria.IStartCallback;
import com.alrivik.common.velreria.IVelreRiaInterface;
import com.uc.miniprogram.model.MiniProgramInfo;

import app.context2.AppContextHolder;
import manager.MiniProgramManager;

/**
 * Stand-in for the tiny-app runtime engine that the "velreria" split module carries (no served package has it).
 * It inits at once and hands each started app (its appId, page and the whole start URI as the address) to the
 * host's mini program container (MiniProgramActivity); it keeps the current app id and loads no app code.
 */
public class VelreRiaInterfaceImpl implements IVelreRiaInterface {

    private boolean inited;
    private String currentAppId;

    @Override
    public void checkInit() {
        inited = true;
    }

    @Override
    public void checkInit(InitListener initListener) {
        checkInit();
        if (initListener != null) {
            initListener.onPostInit();
        }
    }

    @Override
    public boolean isInited() {
        return inited;
    }

    @Override
    public void startApp(Uri startParams) {
        startApp(startParams, null);
    }

    @Override
    public void startApp(Uri startParams, IStartCallback callback) {
        String appId = startParams != null ? startParams.getQueryParameter("appId") : null;
        if (TextUtils.isEmpty(appId)) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        MiniProgramInfo info = new MiniProgramInfo();
        info.appId = appId;
        info.id = appId;
        info.appUrl = startParams.toString();
        info.pageEntrance = startParams.getQueryParameter("page");
        info.entry = "velreria";
        currentAppId = appId;
        MiniProgramManager.getInstance().launch(AppContextHolder.getContext(), info);
        if (callback != null) {
            callback.onResult(true);
        }
    }

    @Override
    public void startAppByAppId(String appId) {
        startApp(Uri.parse("https://portal.example").buildUpon().appendQueryParameter("appId", appId).build());
    }

    @Override
    public void startAppByCodeUri(String codeUri, IStartCallback callback) {
        startApp(codeUri == null ? null : Uri.parse(codeUri), callback);
    }

    @Override
    public String getCurrentAppId() {
        return currentAppId;
    }

    @Override
    public void exit(String appId) {
        if (appId != null && appId.equals(currentAppId)) {
            currentAppId = null;
        }
    }

    @Override
    public void updateExtBizInfo() {
    }

    @Override
    public String getInsideSDKVersion() {
        return "";
    }

    @Override
    public void startShare(String params) {
    }

    @Override
    public void loadUrl(String url) {
    }

    @Override
    public String getTargetActivePageTitle(String appId, String pagePath) {
        return null;
    }

    @Override
    public void syncLoggerUserId() {
    }

    @Override
    public void prepareApp(String appId) {
    }

    @Override
    public String getAppIconFromCache(String appId) {
        return null;
    }

    @Override
    public String loadAppIcon(String appId) {
        return null;
    }
}
