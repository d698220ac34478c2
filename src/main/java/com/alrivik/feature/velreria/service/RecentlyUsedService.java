/*
 * Reports mini-app visits to the recently-used backend and requests the recently-used list. Each
 * request is a form with one "data" field holding the encrypted JSON of the app details, utdid
 * and, when logged in, ucid, posted to a signed URL. addRecentlyUsedAppBackground is the
 * non-blocking entry that filters visits and schedules addRecentlyUsedApp on a ThreadManager
 * worker; the other public calls block on the network.
 */
package com.alrivik.feature.velreria.service;

import android.text.TextUtils;
import android.util.Log;

import com.uc.base.net.unet.quick.Http;
import com.uc.base.net.unet.upload.MultipartBody;
import com.uc.encrypt.EncryptHelper;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.common.velreria.VelreRiaInfo;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.velreria.moremenu.MoreMenuConfig;
import com.ucweb.common.util.thread.ThreadManager;

import urlsign.UrlSigner;
import app.util5.Md5Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 最近使用小程序相关服务
 */
public class RecentlyUsedService {
    private static final String TAG = "RecentlyUsedService";
    static final String SERVER_URL = "https://service.example/api/rest";
    private static final String RECENTLY_USED_ADD = "format=json&method=aiapp.visit";
    private static final String RECENTLY_USED_LIST = "format=json&method=aiapp.getVisit";
    static final String UC_PARAM = "uc_param_str=utpcsnnnvebipfdnprfr";

    /**
     * 请求后台添加 最近使用小程序
     * @param target 最近使用小程序
     * @return true 添加成功；false 添加失败
     */
    public static boolean addRecentlyUsedApp(VelreRiaInfo target) {
        // Blocks on the network; target must be non-null, and an empty appId is rejected before
        // any request.
        if (TextUtils.isEmpty(target.appId)) {
            return false;
        }
        MultipartBody requestBody = createAddReqBody(target);
        String requestUrl = UrlSigner.sign(SERVER_URL + "?" + RECENTLY_USED_ADD + "&" + UC_PARAM, false, false);
        try {
            boolean addSuccess;
            // Any HTTP status is accepted; only a body whose "status" is "0" counts as success,
            // and empty bodies or exceptions give false.
            String str = Http.post(requestUrl, requestBody).execute().string();
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            addSuccess = "0".equals(new JSONObject(str).optString("status"));
            if (addSuccess) {
                return  true;
            }
        } catch (Throwable e) {
            Log.e(TAG, "add recently used tiny app error", e);
        }
        return false;
    }

    public static void addRecentlyUsedAppBackground(final VelreRiaInfo velreRiaInfo) {
        if (TextUtils.isEmpty(velreRiaInfo.appId)) {
            return;
        }
        // Apps excluded by the more-menu config are never reported.
        if (MoreMenuConfig.disableAddToRecentlyUsed(velreRiaInfo.appId)) {
            return;
        }
        try {
            // Returns at once; the request result is ignored and an error while scheduling is
            // swallowed, so callers get no signal either way.
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    addRecentlyUsedApp(velreRiaInfo);
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * 构建 保存最近使用小程序 请求参数
     * @param target 最近使用小程序
     * @return request body
     */
    private static MultipartBody createAddReqBody(VelreRiaInfo target) {
        // Fields: app_id, utdid, name, type as text, link, its UTF-8 MD5, ucid only when logged
        // in, and logo_url only when the icon URL is non-empty.
        int type = target.type;
        String appId = target.appId;
        String utdid = UtdidProvider.getUtdid(false);
        String name = target.appName;
        String link = target.getDeepLink();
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
        if (!TextUtils.isEmpty(target.iconUrl)) {
            params.put("logo_url", target.iconUrl);
        }
        final JSONObject jsonObject = new JSONObject(params);
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", EncryptHelper.encrypt(jsonObject.toString()))
                .build();
    }

    /**
     * 构建 查询最近使用小程序 请求参数
     * @param page 页码
     * @param limit 每页数量
     * @return request body
     */
    private static MultipartBody createRecentlyQueryBody(int page, int limit) {
        String utdid = UtdidProvider.getUtdid(false);
        final Map<String, String> params = new HashMap<>(6);
        params.put("utdid", utdid);
        // page and limit are sent as decimal strings, e.g. page 1 and limit 10 become "1" and
        // "10".
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        if (AccountManager.getInstance().isLoggedIn()) {
            params.put("ucid", AccountManager.getInstance().getAccountInfo().getUcid());
        }
        final JSONObject jsonObject = new JSONObject(params);
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", EncryptHelper.encrypt(jsonObject.toString()))
                .build();
    }

    public static List<VelreRiaInfo> queryRecentlyUsedAppList() {
        // Defaults to the first page with ten entries.
        return queryRecentlyUsedAppList(1, 10);
    }

    /**
     * 请求后台获取 最近使用小程序列表
     * @param page 页码
     * @param limit 每页数量
     * @return 空列表（响应不做解析）
     */
    public static List<VelreRiaInfo> queryRecentlyUsedAppList(int page, int limit) {
        MultipartBody requestBody = createRecentlyQueryBody(page, limit);
        String requestUrl = UrlSigner.sign(SERVER_URL + "?" + RECENTLY_USED_LIST + "&" + UC_PARAM, false, false);
        try {
            // The response body is read and discarded; failures are only logged.
            Http.post(requestUrl, requestBody).execute().string();
        } catch (Throwable e) {
            Log.e(TAG, "query recently used tiny app list error", e);
        }
        // Collections.emptyList() is immutable, so callers that add to the returned list get
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

}
