/*
 * Dispatches JavaScript bridge calls by API name: member info lookup, file upload, prerender
 * completion, and saving files, DOM captures, PDFs and pictures. execute matches the name against
 * fixed strings and answers through the ResultCallback, often later from a permission callback or
 * a worker task, so its return value is not the result. Unknown names do nothing and return null.
 * shouldInvokeInMainThread marks three names for the main thread, and checkAuth delegates to the
 * JS SDK manager. For picture saving, one SaveImageTask per list entry runs on a thread pool; they
 * share a counter and a result array so the last one to finish reports the whole list.
 */
package com.bririlin.scank.js;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.webwindow.injection.jssdk.helper.JSSaveFileHelper;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import app.jssdk.ResultCallback;
import app.jsapi.JsApiExecutor;
import app.image3.RectParser;

/**
 * JS API 分发处理
 */
public class JSSKBaseApiHandler implements JsApiExecutor {

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        // Only these three names run on the main thread; every other name, including
        // base.saveDomToPhoto and base.savePic, returns false.
        return TextUtils.equals(apiName, "base.mtopUploadFile")
                || TextUtils.equals(apiName, "base.saveFile")
                || TextUtils.equals(apiName, "base.saveDomToPdf");
    }

    @Override
    public boolean checkAuth(String apiName, String url, String origin) {
        return JsSdkManager.getInstance().checkAuth(apiName, url, origin);
    }

    @Override
    public String execute(String apiName, final JSONObject params, final int windowId, final String callerUrl, final ResultCallback callback) {
        // Member info has two paths. If forceRefresh is set (it defaults to true), or if the cache
        // switch is anything but "1", a fresh fetch answers through ScanMemberInfoCallback.
        // Otherwise the cached info is returned at once and a refresh is requested afterwards.
        if ("account.getScanMemberInfo".equals(apiName)) {
            boolean grant = params.optBoolean("needGrant", false);
            boolean getOp = params.optBoolean("getOp", false);
            String referfrom = params.optString("sessionId", "");
            boolean includeSvip = params.optBoolean("supportSvip", false);
            boolean needRefresh = params.optBoolean("forceRefresh", true);
            // The switch defaults to "1", so the cache path is open unless the remote value
            // differs.
            boolean optiToggle = CMSService.getInstance().getParamConfig("cms_camera_member_info_use_cache", "1").equals("1");
            if (needRefresh || !optiToggle) {
                // The start time is taken before the fetch and handed to ScanMemberInfoCallback
                // together with the JS callback.
                final long requestStartTime = System.currentTimeMillis();
                //如果需要强制刷新，则回调用刷新后的结果
                ScanMemberManager.getInstance().fetchMemberInfo(grant, getOp, referfrom, "jsapi", includeSvip, new ScanMemberInfoCallback(callback, requestStartTime));
            } else {
                try {
                    JSONObject json = new JSONObject();
                    ScanMemberInfo info = ScanMemberManager.getInstance().getMemberInfo();
                    json.putOpt("resultCode", 0);
                    // userInfo is left out when no info or no user is cached, but resultCode 0 is
                    // still reported.
                    if (info != null && info.user != null) {
                        json.putOpt("userInfo", JSON.toJSON(info.user));
                    }
                    //游客态时下发 loginlessStatus 标记位
                    if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.FREE) {
                        json.putOpt("loginlessStatus", true);
                    }
                    // The reply goes out before requestMemberInfo, so the page sees the cached
                    // data, not the refreshed data. Any throwable while building the JSON or
                    // replying is reported as UNKNOWN_ERROR with the throwable's text.
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, json));
                    //返回缓存结果后再刷新一次
                    ScanMemberManager.getInstance().requestMemberInfo("jsapi");
                } catch (Throwable th) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, th.toString()));
                }
            }
        } else if ("base.mtopUploadFile".equals(apiName)) {
            // params and callback are passed to RectParser.uploadFile as they are; no reply is
            // sent from here.
            RectParser.uploadFile(params, callback);
        } else if ("webturbo.setPrerenderPageLoaded".equals(apiName)) {
            try {
                // isloaded defaults to false, and any exception is swallowed with no reply for
                // this API.
                boolean status = params.optBoolean("isloaded");
                CameraWebPreRenderManager.getInstance().onPreRenderFinished(status, windowId, callerUrl);
            } catch (Exception ignore) {
            }
        } else if ("base.saveFile".equals(apiName)) {
            // Only biz equal to navi_camera counts as a public-directory write; the equals test
            // alone already rules out an empty biz.
            boolean isPublicDirectoryWrite = params != null && (!TextUtils.isEmpty(params.optString("biz")) && "navi_camera".equals(params.optString("biz")));
            // Permission holds when the write is not public, when camera storage permission is
            // already held, or when saveToTemp is true. For example, biz=navi_camera with no
            // permission and saveToTemp false fails at once with UNKNOWN_ERROR and an empty
            // message.
            boolean hasPermission = !isPublicDirectoryWrite || PermissionsUtil.hasStoragePermissionForScene(StorageScene.CAMERA) || (params != null && params.optBoolean("saveToTemp", false));

            if (!hasPermission) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            } else {
                final boolean saveToTemp = params != null && params.optBoolean("saveToTemp", false);
                // Temp saves skip the permission prompt. Other saves ask for storage permission
                // first, passing entry as the last argument, or JsApiBase_SaveFile when entry is
                // empty.
                if (saveToTemp) {
                    JSSaveFileHelper.downloadFile(params, windowId, callerUrl, callback);
                } else {
                    String entry = params.optString("entry");
                    PermissionsUtil.requestStoragePermissionDeprecated(new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean success) {
                            if (success) {
                                JSSaveFileHelper.downloadFile(params, windowId, callerUrl, callback);
                            } else {
                                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                            }
                        }
                    }, true, null, TextUtils.isEmpty(entry) ? "JsApiBase_SaveFile" : entry);
                }
            }
        } else if ("base.saveDomToPhoto".equals(apiName)) {
            // DOM-to-photo and DOM-to-PDF both request storage permission and leave the reply to
            // SaveImageCallback or SavePdfCallback. They return an empty string rather than null.
            String entry = params.optString("entry");
            PermissionsUtil.requestStoragePermissionDeprecated(new SaveImageCallback(params, windowId, callback), true, null, TextUtils.isEmpty(entry) ? "JsApiBase_SaveDomId" : entry);
            return "";
        } else if ("base.saveDomToPdf".equals(apiName)) {
            String entry = params.optString("entry");
            PermissionsUtil.requestStoragePermissionDeprecated(new SavePdfCallback(params, windowId, callback), true, null, TextUtils.isEmpty(entry) ? "JsApiBase_SaveDomToPdf" : entry);
            return "";
        } else if ("base.savePic".equals(apiName)) {
            String entry = params.optString("entry");
            // Each picList entry is saved once storage permission is granted. Denial replies code
            // 4, null params reply code 3, and a missing picList replies code 3; otherwise
            // per-item results are gathered by SaveImageTask.
            PermissionsUtil.requestStoragePermissionDeprecated(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean granted) {
                    // 获取到读写存储的权限，开始保存
                    if (granted) {
                        // With no callback, nothing is saved at all.
                        if (callback != null) {
                            if (params == null) {
                                JSONObject resultJson = new JSONObject();
                                try {
                                    resultJson.put("code", 3);
                                } catch (JSONException ignore) {
                                }
                                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson));
                            } else {
                                // 存储结果:[{code:0, savePath:""}, {code:0, savePath:""}...]
                                JSONArray results = new JSONArray();
                                if (params.has("picList")) {
                                    JSONArray picList = params.optJSONArray("picList");
                                    // 计数器
                                    final AtomicInteger count = new AtomicInteger();
                                    // totalCount includes invalid entries, and each invalid or
                                    // failing entry bumps count in this loop. The task whose
                                    // increment reaches totalCount sends the combined picList
                                    // reply. For example, with 3 entries and one blank url, this
                                    // loop adds 1 and the two tasks bring the count to 3 between
                                    // them.
                                    final int totalCount = picList.length();
                                    boolean started = false;
                                    for (int i = 0; i < picList.length(); i++) {
                                        try {
                                            final JSONObject picJson = picList.optJSONObject(i);
                                            final String imageUrl = picJson.optString("url", "");
                                            final String saveName = picJson.optString("saveName", "");
                                            // 图片url 和 保存名 需要为非空
                                            if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(saveName)) {
                                                JSONObject failJson = new JSONObject();
                                                failJson.put("code", 3);
                                                // Results are stored by index, so the reply keeps
                                                // the picList order whatever order the tasks finish
                                                // in.
                                                results.put(i, failJson);
                                                count.getAndIncrement();
                                                continue;
                                            }

                                            // 如果原来是 webp，是否转化为 png 或者 jpg 格式
                                            final String convertFormat = picJson.optString("convertFormatIfWebp", "");
                                            // 是否使用 uus cookie
                                            final boolean withCookie = picJson.optBoolean("useUus", false);
                                            // 指定保存地址
                                            final String saveDir = picJson.optString("savePath", "");
                                            // 扩展http header 参数
                                            final JSONObject extraHeaders = params.optJSONObject("headers");
                                            // Headers come from the top-level params, not from the
                                            // entry, so every picture gets the same set; each
                                            // value is read with optString.
                                            HashMap<String, String> headers = null;
                                            if (extraHeaders != null) {
                                                headers = new HashMap<>();
                                                Iterator<String> itKey = extraHeaders.keys();
                                                while (itKey.hasNext()) {
                                                    String key = itKey.next();
                                                    headers.put(key, extraHeaders.optString(key));
                                                }
                                            }
                                            // Each picture is downloaded on a worker thread, so
                                            // this call returns at once.
                                            ThreadManager.execute(new SaveImageTask(JSSKBaseApiHandler.this, imageUrl, saveName, convertFormat, withCookie, saveDir, headers, count, results, i, totalCount, callback));
                                            // started records that at least one task was queued.
                                            started = true;
                                        } catch (Exception e) {
                                            // 还未获得 picList 中 每个 json 中的项，所以 保存文件失败，此项记为失败并计数，一般不会出现这种情况
                                            try {
                                                JSONObject failJson = new JSONObject();
                                                failJson.put("code", 3);
                                                results.put(i, failJson);
                                            } catch (JSONException ignore) {
                                            }
                                            count.getAndIncrement();
                                        }
                                    }
                                    // If no task was queued (every entry invalid, or picList
                                    // empty), a bare code 3 is sent instead of the per-item
                                    // picList.
                                    if (!started) {
                                        postCode(callback, 3);
                                    }
                                } else {
                                    postCode(callback, 3);
                                }
                            }
                        }
                    } else {
                        // Permission denial replies code 4, still with status OK.
                        JSONObject resultJson = new JSONObject();
                        try {
                            resultJson.put("code", 4);
                        } catch (JSONException ignore) {
                        }
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson));
                    }
                }
            }, true, null, TextUtils.isEmpty(entry) ? "JsApiBase_SaveFile" : entry);
        }
        // Every branch except the two DOM saves returns null; results always travel through the
        // callback.
        return null;
    }

    /**
     * Sends an OK status carrying only {code}, so failures are signalled by the code, not by the
     * status.
     */
    private static void postCode(ResultCallback callback, int code) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("code", code);
        } catch (JSONException ignore) {
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson));
    }

    /**
     * Outcome of one picture save; SaveImageTask sets savePath only when success is true.
     */
    static class SaveResult {
        public boolean success;
        public String savePath;

        public SaveResult(boolean value1, String value2) {
            this.success = value1;
            this.savePath = value2;
        }
    }

}
