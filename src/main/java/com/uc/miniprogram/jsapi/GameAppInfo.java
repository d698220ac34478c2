/*
 * Builds one lazily created, process-wide object that describes the host app and the current mini
 * program; toString serializes it with fastjson, using the JSONField names as keys. The host
 * fields are filled only on the first getInstance call. The mini program fields are overwritten on
 * every call that passes non-null info, so the shared instance always reflects the most recent
 * caller.
 */
package com.uc.miniprogram.jsapi;

import miniprogram.core.MiniProgramCore;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.uc.miniprogram.model.MiniProgramInfo;

import app.miniprogram.MiniProgramLog;

public class GameAppInfo {

    private static GameAppInfo instance;

    @JSONField(name = "bundle_id")
    public String bundleId;
    @JSONField(name = "app_name")
    public String appName;
    @JSONField(name = "is_release")
    public String isRelease;
    @JSONField(name = "mini_id")
    public String miniId;
    @JSONField(name = "client_id")
    public String clientId;
    @JSONField(name = "game_icon")
    public String gameIcon;
    @JSONField(name = "game_name")
    public String gameName;
    @JSONField(name = "app_id")
    public String appId;

    public static GameAppInfo getInstance(Context context, MiniProgramInfo miniProgramInfo) {
        if (null == instance) {
            instance = new GameAppInfo();
            // Any exception in these three lookups is swallowed, so the field that failed and
            // every field after it stay null on the instance for good.
            try {
                instance.bundleId = context.getPackageName();
                instance.appName = context.getString(context.getApplicationInfo().labelRes);
                // Stored as the text "true" or "false" rather than as a boolean, so JS receives a
                // string.
                instance.isRelease = MiniProgramCore.getInstance().getEnvConfig().isRelease()
                    ? "true" : "false";
            } catch (Exception ignore) {}
        }
        if (null != miniProgramInfo) {
            instance.miniId = miniProgramInfo.id;
            instance.clientId = miniProgramInfo.clientId;
            instance.gameIcon = miniProgramInfo.appIcon;
            instance.gameName = miniProgramInfo.appName;
            instance.appId = miniProgramInfo.appId;
        }
        return instance;
    }

    @Override
    public String toString() {
        String jsonString = JSON.toJSONString(this);
        MiniProgramLog.logInfo("GameAppInfo:" + jsonString);
        return jsonString;
    }

}
