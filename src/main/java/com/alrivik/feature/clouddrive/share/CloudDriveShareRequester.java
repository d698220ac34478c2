/*
 * Sends the two cloud drive share requests. One creates a share for a single file and returns its
 * share id, and the other reads a share's title and link. Both build a JSON body and post it
 * through one helper, which adds the account auth headers. Each response goes to a RequestCallback
 * subclass that parses it and calls the caller's callback. handleShareError turns a server error
 * code into a toast, or for one code into a login or account-binding request.
 */
package com.alrivik.feature.clouddrive.share;

import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;

import cms.PelreTo;

import org.json.JSONArray;
import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class CloudDriveShareRequester {
    public interface ShareIdCallback {
        void onResult(boolean success, String shareId);
    }

    public interface ShareInfoCallback {
        void onResult(boolean success, ShareInfo shareInfo);
    }

    public static class ShareInfo {
        public String title;
        public String shareUrl;
    }

    /**
     * Query string appended to both default endpoint URLs.
     */
    private static final String URL_PARAMS = "?uc_param_str=dtmtutdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprsvwipc";

    /**
     * Creates a share task for one file with the given expiry type (ExpireType.getType()); the
     * callback gets the share id. The path can be replaced by CMS, like the share detail path.
     */
    public void createShareTask(String fid, String fileName, int expiredType, ShareIdCallback callback) {
        String url = PelreTo.getString("cloud_drive_share_create", CloudDriveHelper.getServerHost() + "/1/clouddrive/share" + URL_PARAMS);
        // Any throw while building the body or starting the request is logged and reported as
        // (false, null) on the calling thread. No response callback will follow.
        try {
            JSONObject body = new JSONObject();
            JSONArray fidList = new JSONArray();
            // fid_list is sent as a JSON array even though it holds only one file.
            fidList.put(fid);
            body.put("fid_list", fidList);
            body.put("title", fileName);
            body.put("expired_type", expiredType);
            post(url, body, new CreateShareTaskCallback(this, callback));
        } catch (Throwable th) {
            ULog.e("CloudDriveShareRequester", "createShareTask error", th);
            callback.onResult(false, null);
        }
    }

    /**
     * Reads the title and link of a created share.
     */
    public void requestShareInfo(String shareId, ShareInfoCallback callback) {
        String url = PelreTo.getString("cloud_drive_share_info", CloudDriveHelper.getServerHost() + "/1/clouddrive/share/info" + URL_PARAMS);
        try {
            JSONObject body = new JSONObject();
            body.put("share_id", shareId);
            post(url, body, new CreateShareInfoCallback(this, callback));
        } catch (Throwable th) {
            ULog.e("CloudDriveShareRequester", "requestShareInfo error", th);
            callback.onResult(false, null);
        }
    }

    /**
     * Posts the body as the bytes of its JSON text, which on Android use the default UTF-8
     * charset, to the URL after CloudDriveHelper encodes it. enqueue delivers the response to the
     * callback asynchronously.
     */
    private static void post(String url, JSONObject body, com.alrivik.feature.clouddrive.RequestCallback callback) {
        // The current time serves as the vcode, and that same value is signed in the sign header.
        String vCode = String.valueOf(System.currentTimeMillis());
        Http.post(CloudDriveHelper.toEncodedUrl(url), body.toString().getBytes())
                .contentType("application/json")
                .addHeader("X-U-KPS-WG", AccountManager.getInstance().getKpsWg())
                .addHeader("X-U-VCODE", vCode)
                .addHeader("X-U-SIGN-WG", AccountManager.getInstance().getSignWg(vCode))
                .enqueue(callback);
    }

    /**
     * Turns an error code into user feedback. For example, 41004 shows the "file deleted" toast.
     * Any code without its own branch shows the generic "try again later" toast.
     */
    static void handleShareError(final CloudDriveShareRequester cloudDriveShareRequester, int i) {
        if (i == 41001 || i == 41024) {
            ToastManager.getInstance().showToast("该文件暂不支持分享", 0);
        } else if (i == 41003) {
            ToastManager.getInstance().showToast("文件涉嫌违规，无法分享", 0);
        } else if (i == 32011) {
            // Code 32011 opens login when the user is logged out and account binding otherwise.
            // Both messages carry a popup-style AccountDefine for the "clouddrive_share" entry,
            // followed by "2". The login list also starts with Boolean.FALSE.
            AccountDefine.LoginEntry loginEntry = new AccountDefine.LoginEntry("clouddrive_share");
            AccountDefine.BindEntry bindEntry = new AccountDefine.BindEntry("clouddrive_share");
            AccountDefine.Style style = AccountDefine.Style.POPUP;
            ArrayList arrayList = new ArrayList();
            if (!AccountManager.getInstance().isLogin()) {
                arrayList.add(Boolean.FALSE);
                arrayList.add(new AccountDefine(style, AccountDefine.CallMethod.JS, loginEntry, bindEntry));
                arrayList.add("2");
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_LOGIN, 0, 0, arrayList);
                // Returning here keeps the bind message from also being sent to a logged-out user.
                return;
            }
            arrayList.add(new AccountDefine(style, AccountDefine.CallMethod.JS, loginEntry, bindEntry));
            arrayList.add("2");
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_ACCOUNT_BIND, 0, 0, arrayList);
        } else if (i == 41002) {
            ToastManager.getInstance().showToast("分享数量超过限制，请重新选择", 0);
        } else if (i == 41004) {
            ToastManager.getInstance().showToast("该文件已被删除，无法分享", 0);
        } else if (i == 41025) {
            ToastManager.getInstance().showToast("分享文件层数超限，请重新选择", 0);
        } else if (i == 41005) {
            ToastManager.getInstance().showToast("文件涉嫌违规或暂不支持分享", 0);
        } else if (i == 41026) {
            ToastManager.getInstance().showToast("该文件暂不支持分享", 0);
        } else if (i == 41028) {
            ToastManager.getInstance().showToast("不可分享文件数超限，无法分享", 0);
        } else if (i == 41029) {
            ToastManager.getInstance().showToast("账号涉嫌违规分享已被封禁，暂时无法使用该功能", 0);
        } else {
            ToastManager.getInstance().showToast("暂时无法分享，请稍后重试", 0);
        }
    }
}
