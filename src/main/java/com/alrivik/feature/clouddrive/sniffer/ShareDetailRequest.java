/*
 * Acts as the SnifferResultCallback for an stoken lookup and, once a usable stoken arrives, sends
 * the share-detail GET for the stored pwdId. The reply goes to ShareDetailResponseCallback, which
 * reports to the same downstream callback. So the downstream callback gets exactly one status per
 * onResult call: 2 for a missing stoken, 3 if the request cannot be built or enqueued, or whatever
 * the response callback decides.
 */
package com.alrivik.feature.clouddrive.sniffer;

import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;

import cms.PelreTo;

import textcheck.TextCheck;

import codec.UrlCodec;

import org.json.JSONObject;

/**
 * 网盘分享详情的请求
 */
class ShareDetailRequest implements SnifferResultCallback {

    final String pwdId;
    final SnifferResultCallback callback;

    ShareDetailRequest(String pwdId, SnifferResultCallback callback) {
        this.pwdId = pwdId;
        this.callback = callback;
    }

    /**
     * 获得stoken之后，请求网盘分享详情
     */
    @Override
    public void onResult(int stoken_status, JSONObject args) {
        String stoken = null;
        // The stoken is read only when the upstream status is 0 and args is present; any other
        // status leaves it null.
        if (stoken_status == 0 && args != null) {
            stoken = args.optString("stoken");
        }

        // A null or empty stoken stops here with status 2, so no request is sent without a token.
        if (!TextCheck.isNotEmpty(stoken)) {
            callback.onResult(2, null);
            return;
        }

        String urlPrefix = CloudDriveUrls.URL_PREFIX;
        // The base URL comes from the config key, with the server host plus the detail path as the
        // fallback.
        String shareDetailUrl = PelreTo.getString("cloud_drive_share_page_detail",
                CloudDriveHelper.getServerHost()
                + "/1/clouddrive/share/sharepage/detail?uc_param_str=dtmtutdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprsvwipc&_fetch_share=1&force=0");
        try {
            // If encoding throws, the request still goes out, but without the pwd_id, stoken and
            // _size parameters.
            shareDetailUrl = shareDetailUrl + "&pwd_id=" + UrlCodec.encode(pwdId) + "&stoken=" + UrlCodec.encode(stoken) + "&_size=0";
        } catch (Throwable ignored) {
        }
        shareDetailUrl = CloudDriveHelper.toEncodedUrl(shareDetailUrl);
        // The same timestamp string is sent as X-U-VCODE and is passed to getSignWg, so the
        // signature header matches the vcode header.
        String vCode = String.valueOf(System.currentTimeMillis());
        try {
            Http.get(shareDetailUrl)
                    .contentType("application/json")
                    .addHeader("X-U-KPS-WG", AccountManager.getInstance().getKpsWg())
                    .addHeader("X-U-VCODE", vCode)
                    .addHeader("X-U-SIGN-WG", AccountManager.getInstance().getSignWg(vCode))
                    .enqueue(new ShareDetailResponseCallback(callback));
        } catch (Throwable throwable) {
            // Errors while building or enqueuing are reported as status 3, the same status the
            // response callback uses for transport errors.
            callback.onResult(3, null);
            throwable.getMessage();
        }
    }


}
