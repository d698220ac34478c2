/*
 * Handles the password-box deep link. A DeferredCommandTask built from the request runs at once
 * when AccountManager reports a login; otherwise it becomes the action of a non-cancelable login
 * dialog config. buildPasswordBoxUrl builds the page URL whose qk_params hold view-mode, gesture,
 * entry and sync settings. matches always returns true.
 */
package com.alrivik.feature.deeplink.handler;

import androidx.annotation.NonNull;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.telvonex.FormDataSyncHelper;
import codec.UrlCodec;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.personal.mianpage.DialogConfig;
import com.ucweb.common.util.network.URLUtil;
import message.EventDispatcher;
import message.MessageIds;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PasswordBoxDeepHandler implements CachedAdMatcher {

    /**
     * For entry "x" with sync on, the JSON holds flutter_view_mode {"immerse":true}, window_mode
     * {"enable_swipe_gesture":true}, entry "x" and show_sync_enable "1". It is URL-encoded and
     * added as qk_params; key order follows the HashMap and is not fixed.
     */
    public static String buildPasswordBoxUrl(@NonNull String entry) {
        Map<String, Object> exParams = new HashMap<>();
        Map<String, Object> flutterViewMode = new HashMap<>();
        flutterViewMode.put("immerse", true);
        exParams.put("flutter_view_mode", flutterViewMode);
        Map<String, Object> windowMode = new HashMap<>();
        windowMode.put("enable_swipe_gesture", true);
        exParams.put("window_mode", windowMode);
        exParams.put("entry", entry);
        // Sent as the string "1" or "0", not as a boolean.
        exParams.put("show_sync_enable", FormDataSyncHelper.isFormDataSyncEnabled() ? "1" : "0");
        final String url = "http://www.apphome.example?qk_biz=password_box&qk_module=homepage";
        return URLUtil.addParam(url, "qk_params", UrlCodec.encode(new JSONObject(exParams).toString()), true);
    }

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        adRequestParams.getRequestId();
        Runnable onCompleteCallback = new DeferredCommandTask(adRequestParams);
        // This handler checks login with AccountManager.isLoggedIn, while the other handlers here
        // use CameraAccountManager's login state.
        if (AccountManager.getInstance().isLoggedIn()) {
            onCompleteCallback.run();
        } else {
            // 当前处于未登录状态，开始登录的逻辑
            DialogConfig config = new DialogConfig();
            config.setShowing(false);
            config.setAccountDefine(new AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.AccountScene, AccountDefine.AccountAction>(
                    AccountDefine.Style.DEFAULT,
                    AccountDefine.CallMethod.MSG,
                    AccountDefine.AccountScene.FORM_DATA_SAVE,
                    AccountDefine.AccountAction.FORM_DATA_SAVE
            ));
            config.setTitle("2");
            // The same deferred task object is used on both paths, so the logged-in path and the
            // login path share one action.
            config.setAction(onCompleteCallback);
            config.setCancelable(false);
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN, 0, 0, config);
        }
        return true;
    }
}
