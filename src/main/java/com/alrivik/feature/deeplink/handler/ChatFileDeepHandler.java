/*
 * Opens the chat-file page from a deep link. It takes a JSON params string, fills in cookie and
 * kuus from CloudDriveUrls when they are absent, and appends the result as qk_params to a fixed
 * page URL. It then sends OPEN_URL and queues a FilePickStatTask. matches opens the page directly
 * when no_need_login is "1"; otherwise it opens only after QuarkAiAuthorizeHelper reports code 0.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.util5.StringUtils2;
import message.EventDispatcher;
import message.MessageIds;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFileDeepHandler implements CachedAdMatcher {

    private void openChatFile(AdRequestParams adRequestParams) {
        // The cast assumes the extras are a HashMap. The "params" extra wins, and the extra JSON
        // is used only when it is null or empty.
        String params = (String) ((HashMap) adRequestParams.getExtras()).get("params");
        if (TextUtils.isEmpty(params)) {
            params = adRequestParams.getExtraJson();
        }
        // If both sources are null, params stays null and is still handed to addParam.
        if (params != null) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                // Only missing keys are filled, so caller-supplied values are kept. For example,
                // {"a":1} becomes {"a":1,"cookie":{…},"kuus":{…}}.
                if (!jsonObject.has("cookie")) {
                    JSONObject header = new JSONObject(CloudDriveUrls.getWebHeaders());
                    jsonObject.put("cookie", header);
                }
                if (!jsonObject.has("kuus")) {
                    JSONObject kuus = new JSONObject(CloudDriveUrls.getCookieParams());
                    jsonObject.put("kuus", kuus);
                }
                // If parsing or building throws, this line is skipped and params keeps the raw,
                // unmodified string.
                params = jsonObject.toString();
            } catch (Exception ignore) {
            }
        }
        // 通过QK_PARAMS传递给Flutter
        final String qkChatFileUrl = URLUtil.addParam("https://www.apphome.example/?qk_tech=flutter&qk_biz=chat_file&qk_module=chat_homepage", "qk_params", params, true);
        // 跳转url
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, qkChatFileUrl);
        // 上传统计
        ThreadManager.execute(new FilePickStatTask(adRequestParams));
    }

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        // Only the exact string "1" skips login; null or any other value goes through
        // loginAndBind.
        if (StringUtils2.equalsNullSafe("1", adRequestParams.getExtra("no_need_login"))) {
            openChatFile(adRequestParams);
            return true;
        }
        QuarkAiAuthorizeHelper.loginAndBind(result -> {
            // A null result, a non-zero code or malformed JSON each drop the request silently.
            if (result.getResult() == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result.getResult());
                // optInt yields 0 when "code" is absent, so a JSON reply without a code is treated
                // as success.
                int code = json.optInt("code");
                if (code == 0) {
                    openChatFile(adRequestParams);
                }
            } catch (JSONException ignore) {
                // 获取错误结果直接忽略
            }
        });
        // Returns true right away, before the asynchronous login result arrives, so the link
        // counts as handled even if login later fails.
        return true;
    }
}
