/*
 * Holds the host app and game identity that fastjson serializes under the snake_case names in the
 * annotations, e.g. appName as app_name. toString returns that JSON and logs it each time. This
 * JSON is the uc.getAppInfo reply, where isRelease carries the text "true" or "false".
 */
package com.uc.minigame.jsapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import app.util9.MiniGameLog;

public class GameAppInfo {

    @JSONField(name = "app_name")
    public String appName;

    @JSONField(name = "bundle_id")
    public String bundleId;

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

    @Override
    public String toString() {
        String result = JSON.toJSONString(this);
        MiniGameLog.info("GameAppInfo:" + result);
        return result;
    }
}
