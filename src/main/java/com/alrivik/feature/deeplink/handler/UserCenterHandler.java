/*
 * Opens the user-center Flutter page. It gathers account, private-mode, browser and optional
 * agent-task state into one JSON object, URL-encodes it and appends it as qk_params to the request
 * id, which serves as the page address. The qk_module already in that address decides whether the
 * page is marked as a homepage entry and whether it opens without animation. The static helper
 * supplies those addresses for each placement. After dispatching the open message, the handler
 * tells the bookmark model that the user center was opened.
 */
package com.alrivik.feature.deeplink.handler;

import android.os.Build;
import android.text.TextUtils;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import codec.UrlCodec;
import app.prefs5.PrefsHelper;
import app.usercenter.DailyMarkStore;
import app.util5.StringUtils2;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.aiagenttask.AiAgentTaskManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkModelManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.useragent.UserAgentManager;
import com.ucweb.common.util.network.URLUtil;
import account.AccountInfo;
import incognito.IncognitoHelper;
import parser.AgentTaskParser;
import message.EventDispatcher;
import message.MessageIds;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 打开个人中心的 handler
 */
public class UserCenterHandler implements CachedAdMatcher {

    /**
     * A process-wide flag. Agent task info is attached at most once: on the first open with the
     * feature enabled and a non-blank user id. Nothing in this class sets the flag back to true.
     */
    private static boolean agentTaskPending = true;

    /**
     * 获取个人中心 url
     *
     * @return 返回个人中心 url
     */
    public static String getUserCenterUrl(boolean fromTab) {
        // Outside the tab, the usercenter module is used. From the tab, the module is
        // user_center_tab when cloud drive v2 is enabled and user_center_bottom_bar otherwise, and
        // matches() later reads that module back from the request id.
        if (!fromTab) {
            return "http://www.browser.example?qk_biz=user_center&qk_module=usercenter";
        }
        if (CloudDriveHelper.isCloudDriveV2Enabled()) {
            return "http://www.browser.example?qk_biz=user_center&qk_module=user_center_tab";
        }
        return "http://www.browser.example?qk_biz=user_center&qk_module=user_center_bottom_bar";
    }

    @Override
    public boolean matches(AdRequestParams request) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> viewMode = new HashMap<>();
        viewMode.put("immerse", true);
        params.put("flutter_view_mode", viewMode);
        boolean loginStatus = AccountManager.getInstance().isLogin();
        String utdid = UtdidProvider.getUtdid(false);
        Map<String, Object> userInfoMap = new HashMap<>();
        int check;
        // check is 1 when the identifying value for the branch is non-empty: the utdid when logged
        // out, the uid when logged in.
        if (!loginStatus) {
            check = !TextUtils.isEmpty(utdid) ? 1 : 0;
            userInfoMap.put("check", check);
            userInfoMap.put("utdId", utdid);
            userInfoMap.put("uId", "");
            userInfoMap.put("loginStatus", false);
            userInfoMap.put("result", "failed");
        } else {
            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            // Missing account info yields an empty uid, nickname and avatar rather than null.
            String uid = accountInfo == null ? "" : accountInfo.getUid();
            String nickName = accountInfo == null ? "" : accountInfo.getNickname();
            String serviceTicket = AccountManager.getInstance().getServiceTicket();
            // Both signed values are derived from the same service ticket, uid and nickname.
            String wg = AccountManager.getInstance().getSignWg(null, serviceTicket, uid, nickName);
            String kps = AccountManager.getInstance().getKpsWg(serviceTicket, uid, nickName);
            check = !TextUtils.isEmpty(uid) ? 1 : 0;
            userInfoMap.put("check", check);
            userInfoMap.put("utdId", utdid);
            userInfoMap.put("uId", uid);
            userInfoMap.put("loginStatus", true);
            userInfoMap.put("service_ticket", serviceTicket);
            userInfoMap.put("result", "success");
            userInfoMap.put("sign_wg", wg);
            userInfoMap.put("kps_wg", kps);
            userInfoMap.put("nickname", nickName);
            userInfoMap.put("avatar_url", accountInfo == null ? "" : accountInfo.getAvatarUrl());
        }
        params.put("user_info", userInfoMap);
        // 是否是隐身模式
        params.put("private_mode", IncognitoHelper.getInstance().isPrivateMode());
        String requestId = request.getRequestId();
        // The request id is read as a URL, and its qk_module picks the window options below.
        String qk_module = URLUtil.getParam(requestId, "qk_module");
        Map<String, Object> windowModeMap = new HashMap<>();
        windowModeMap.put("enable_swipe_gesture", true);
        // Both tab modules add entry homepage, and only the bottom-bar module adds anim_mode
        // noanim. For qk_module=usercenter, the window mode holds just the swipe flag and no entry
        // is set.
        if ("user_center_tab".equals(qk_module) || "user_center_bottom_bar".equals(qk_module)) {
            if ("user_center_bottom_bar".equals(qk_module)) {
                windowModeMap.put("anim_mode", "noanim");
            }
            params.put("entry", "homepage");
        }
        params.put("window_mode", windowModeMap);

        String vipRecord = DailyMarkStore.getInstance().takeRecord();
        // vip_message is added only when the record taken from the store is non-empty.
        if (!TextUtils.isEmpty(vipRecord)) {
            params.put("vip_message", vipRecord);
        }

        Map<String, Object> extraInfo = new HashMap<>();
        // has_oreo is true on API level 26 and later.
        extraInfo.put("has_oreo", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
        params.put("extra_info", extraInfo);

        // 默认 ua
        params.put("default_ua", UserAgentManager.getInstance().getDefaultUa());

        // For a logged-out user, uId is "", so the agent task block is skipped and the flag stays
        // set.
        final String userId = (String) userInfoMap.get("uId");
        if (agentTaskPending && AiAgentTaskManager.instance.isFeatureEnabled() && StringUtils2.isNotBlank(userId)) {
            agentTaskPending = false;
            String pgName = "flutter.w_user_center_agent_task_key";
            // The saved JSON is looked up under the key prefix followed directly by the user id,
            // so each user has a separate entry. A parse failure drops the field silently, after
            // the flag has already been cleared.
            String paramsJsonValue = PrefsHelper.getFlutterString(pgName + userId, "");
            if (StringUtils2.isNotBlank(paramsJsonValue)) {
                try {
                    params.put("agent_task_info", AgentTaskParser.parse(paramsJsonValue));
                } catch (Exception ignore) {
                }
            }
        }

        // The encoded JSON is appended to the request id's own URL, not to the fixed addresses
        // from getUserCenterUrl.
        String realUrl = URLUtil.addParam(
                requestId,
                "qk_params",
                UrlCodec.encode(new JSONObject(params).toString()),
                true
        );
        EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.OPEN_FLUTTER_PAGE, 0, 0, realUrl);
        BookmarkModelManager.getInstance().notifyUserCenterOpened(true);
        return true;
    }
}
