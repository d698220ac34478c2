/*
 * Talks to the mini-app favourites backend with three blocking calls: add, query and cancel. Each
 * one builds a multipart form whose single "data" field is the encrypted JSON of the app id, the
 * device utdid and, when logged in, the account ucid. It posts that form to SERVER_URL with the
 * method query and UC_PARAM appended and signed by UrlSigner, then reads "status" or "data.exists"
 * from the JSON reply. Any exception is logged and turned into false or null, so callers see a
 * result value rather than an exception.
 */
package com.alrivik.feature.velreria.service;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.base.net.unet.upload.MultipartBody;
import com.uc.encrypt.EncryptHelper;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.common.velreria.VelreRiaInfo;
import com.alrivik.feature.account.AccountManager;

import urlsign.UrlSigner;
import app.util5.Md5Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收藏相关服务
 */
public class CollectService {
    private static final String TAG = "[velreria-collect]";
    static final String SERVER_URL = "https://service.example/api/rest";
    private static final String COLLECT_ADD = "format=json&method=aiapp.fav";
    private static final String COLLECT_QUERY = "format=json&method=aiapp.isFaved";
    private static final String COLLECT_DELETE = "format=json&method=aiapp.cancelFav";
    /**
     * Appended to each favourites URL after the method query, before signing.
     */
    static final String UC_PARAM = "uc_param_str=utpcsnnnvebipfdnprfr";
    /**
     * Value of the reply's "status" field that marks success.
     */
    static final String RESPONSE_SUCCESS = "0";
    static final String RESPONSE_ERROR = "-1";

    /**
     * 请求取消收藏小程序
     * @param appId 小程序ID
     * @return true 取消收藏成功；false 取消收藏失败
     */
    public static boolean cancelCollect(@NonNull String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        MultipartBody requestBody = createCancelCollectReqBody(appId);
        // The URL is signed only after the method and UC_PARAM queries are joined, giving
        // SERVER_URL?format=json&method=aiapp.cancelFav&uc_param_str=..., so the signature covers
        // both.
        String requestUrl = UrlSigner.sign(SERVER_URL + "?" + COLLECT_DELETE + "&" + UC_PARAM, false, false);
        try {
            boolean needCancelCollect;
            // Any HTTP status is accepted here; the decision rests only on the body's "status"
            // field, and an empty body counts as failure.
            String responseStr = Http.post(requestUrl, requestBody).execute().string();
            if (TextUtils.isEmpty(responseStr)) {
                return false;
            }
            needCancelCollect = RESPONSE_SUCCESS.equals(new JSONObject(responseStr).optString("status"));
            if (needCancelCollect) {
                return  true;
            }
        } catch (Throwable e) {
            Log.e(TAG, "cancel cancel collect tiny app error", e);
        }
        return false;
    }

    /**
     * 收藏小程序
     * @param target 要收藏的小程序
     * @return true 收藏成功/已经收藏
     */
    public static boolean collect(@NonNull VelreRiaInfo target) {
        // target must be non-null; an empty appId is rejected before any network work.
        if (TextUtils.isEmpty(target.appId)) {
            return false;
        }

        MultipartBody requestBody = createCollectReqBody(target);
        String requestUrl = UrlSigner.sign(SERVER_URL + "?" + COLLECT_ADD + "&" + UC_PARAM, false, false);
        try {
            HttpResponse response = Http.post(requestUrl, requestBody).execute();
            if (!response.isSuccessful()) {
                return false;
            }
            String responseStr = response.string();
            if (TextUtils.isEmpty(responseStr)) {
                return false;
            }

            JSONObject resultJson = new JSONObject(responseStr);
            String status = resultJson.optString("status");
            String msg = resultJson.optString("msg","");
            // An app already in the favourites counts as success: status "0", or any msg
            // containing "exists", so status "1" with msg "app exists" also returns true.
            return RESPONSE_SUCCESS.equals(status) || msg.contains("exists");
        } catch (Throwable e) {
            Log.e(TAG, "collect tiny app error", e);
            return false;
        }
    }

    /**
     * Same fields as the query body: app_id, utdid and, only when logged in, ucid. The JSON is
     * encrypted as one string and sent as the form field "data".
     */
    private static MultipartBody createCancelCollectReqBody(String appId) {
        String utdid = UtdidProvider.getUtdid(false);
        final Map<String, String> params = new HashMap<>(6);
        params.put("app_id", appId);
        params.put("utdid", utdid);
        if (AccountManager.getInstance().isLoggedIn()) {
            params.put("ucid", AccountManager.getInstance().getAccountInfo().getUcid());
        }
        final JSONObject jsonObject = new JSONObject(params);
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", EncryptHelper.encrypt(jsonObject.toString()))
                .build();
    }

    /**
     * 构建 收藏小程序 请求参数
     * @param target 要收藏的小程序
     * @return request body
     */
    private static MultipartBody createCollectReqBody(VelreRiaInfo target) {
        int type = target.type;
        String appId = target.appId;
        String utdid = UtdidProvider.getUtdid(false);
        String name = target.appName;
        String link = target.getDeepLink();
        // link_md5 is the UTF-8 MD5 of the deep link, sent beside the link itself.
        String linkMd5 = Md5Utils.stringMd5Utf8(link);
        final Map<String, String> params = new HashMap<>(6);
        params.put("app_id", appId);
        params.put("utdid", utdid);
        params.put("name", name);
        params.put("type", String.valueOf(type));
        params.put("link", link);
        params.put("link_md5", linkMd5);
        if (AccountManager.getInstance().isLoggedIn()) {
            params.put("ucid", AccountManager.getInstance().getAccountInfo().getUcid());
        }
        // logo_url is added only when the icon URL is non-empty.
        if (!TextUtils.isEmpty(target.iconUrl)) {
            params.put("logo_url", target.iconUrl);
        }
        final JSONObject jsonObject = new JSONObject(params);

        jsonObject.toString();

        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", EncryptHelper.encrypt(jsonObject.toString()))
                .build();
    }

    /**
     * 构建 判断小程序是否被收藏 请求参数
     * @param appId 小程序ID
     * @return request body
     */
    private static MultipartBody createIsCollectReqBody(String appId) {
        String utdid = UtdidProvider.getUtdid(false);
        final Map<String, String> params = new HashMap<>(6);
        params.put("app_id", appId);
        params.put("utdid", utdid);
        if (AccountManager.getInstance().isLoggedIn()) {
            params.put("ucid", AccountManager.getInstance().getAccountInfo().getUcid());
        }
        final JSONObject jsonObject = new JSONObject(params);
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", EncryptHelper.encrypt(jsonObject.toString()))
                .build();
    }

    /**
     * 判断小程序是否被收藏
     * @param appId 小程序ID
     * @return true 已收藏；false 未收藏；null 无法判断
     */
    public static Boolean isCollect(@NonNull String appId) {
        // An empty id yields null, meaning unknown, not false.
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        MultipartBody requestBody = createIsCollectReqBody(appId);
        String requestUrl = UrlSigner.sign(SERVER_URL + "?" + COLLECT_QUERY + "&" + UC_PARAM, false, false);
        try {
            String responseStr = Http.post(requestUrl, requestBody).execute().string();
            if (TextUtils.isEmpty(responseStr)) {
                return null;
            }

            JSONObject target = new JSONObject(responseStr);
            // optJSONObject guards the getJSONObject call, so a reply without a data object
            // returns null instead of throwing.
            if (target.optJSONObject("data") != null) {
                JSONObject jsonObjectData = target.getJSONObject("data");
                if (!TextUtils.isEmpty(jsonObjectData.optString("exists"))) {
                    // The check is a substring match on the exists string: with exists "a1,a2" and
                    // appId "a2" the result is true. An empty exists string falls through to null.
                    return jsonObjectData.optString("exists").contains(appId);
                }
            }
            return null;
        } catch (Throwable e) {
            Log.e(TAG, "cancel collect tiny app error", e);
            return null;
        }
    }
}
