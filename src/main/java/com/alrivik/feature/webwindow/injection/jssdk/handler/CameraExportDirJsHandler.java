/*
 * Serves two JS API calls about the export folder. One reports the folder path and its display
 * text. The other opens a folder by posting an ExportConfig on the app event bus. Every caller
 * passes checkAuth, no call asks for the main thread, and execute returns null in every case.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import app.context2.Logger2;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.util7.JsonUtils;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.shareexport.ShareExportSaveDir;
import com.alrivik.ui.resource.ResourceUtil;

import file.export.ExportConfig;

import message.EventDispatcher;
import message.MessageIds;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Jssdk：获取相机保存地址
 */
public class CameraExportDirJsHandler implements JsApiExecutor {

    @Override
    public boolean checkAuth(String s, String s1, String s2) {
        return true;
    }

    @Override
    public String execute(String api, JSONObject jsonObject, int i, String s1, ResultCallback resultCallback) {
        if (TextUtils.equals(api, "camera.getSKExportDir")) {
            String saveDir = null;
            String showSaveDir;
            JSONObject useData = new JSONObject();
            try {
                // If either lookup throws, showSaveDir is cleared. saveDir keeps whatever value it
                // already got, so a null or empty path falls through to the fixed default below.
                saveDir = ShareExportSaveDir.getSaveDir();
                showSaveDir = ShareExportSaveDir.getDisplaySaveDir();
            } catch (Exception ignore) {
                showSaveDir = null;
            }
            try {
                // The path and the display text are replaced together so they stay consistent. The
                // display text begins with the localized storage name taken from resources.
                if (TextUtils.isEmpty(saveDir)) {
                    saveDir = "/sdcard/QuarkScan/Download";
                    showSaveDir = ResourceUtil.getString(R.string.sk_sdcard_name) + "/QuarkScan/Download";
                }
                useData.put("dir", saveDir);
                useData.put("show_dir", showSaveDir);
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, useData));
            } catch (JSONException e) {
                Logger2.error("", e);
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, useData));
            }
        } else if (TextUtils.equals(api, "camera.openSKExportDir")) {
            String saveDir = jsonObject.optString("dir");
            Map<String, String> statMap = JsonUtils.toStringMap(jsonObject.optJSONObject("stat"));
            // Only the exact string "1" turns on change_dir. Any other value, or a missing field,
            // leaves it false.
            boolean changeDir = TextUtils.equals(jsonObject.optString("change_dir"), "1");

            // A missing or empty dir is rejected with INVALID_PARAM, and no message is dispatched.
            if (TextUtils.isEmpty(saveDir)) {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                return null;
            }
            ExportConfig config = new ExportConfig(saveDir);
            config.setFlag(changeDir);
            config.putParam("entry", "visual");
            // route is "1" when the current save folder is the default one, and "0" otherwise.
            config.putParam("route", ShareExportSaveDir.isDefaultSaveDir() ? "1" : "0");
            config.putParam("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
            // Caller-supplied stat entries are added last, after the fixed entry, route and
            // camera_member params.
            config.addParams(statMap);
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_EXPORT_DIR, 0, 0, config);
            // OK is sent as soon as sendMessage returns; it does not wait for the folder to open.
            resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
        // Any other api name reaches this line without any callback being sent.
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String s) {
        return false;
    }
}
