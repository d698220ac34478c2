/*
 * Caches the logged-in user's member identity list in preferences as a JSON string shaped like
 * {"data":[...]}, which may also carry "local_status". getIdentityInfo delivers that string when
 * its "data" array is non-empty. Otherwise requestIdentity runs fetchIdentity through
 * ThreadManager.execute, which makes a blocking GET, stores the returned array, and hands it to
 * cacheAndNotify or saveAndCallback. Those merge the array into the cache and deliver the merged
 * string. Deliveries to getIdentityInfo's caller are posted to ThreadManager queue 2, and a failed
 * fetch or an unreadable cache yields an empty string.
 */
package clouddrive.identity;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs5.PrefsHelper;

public class MemberIdentityManager {

    /**
     * Only the "data" key of the stored object is replaced, so keys such as "local_status"
     * survive. The result reaches the caller through CloudIdentityCallback, which posts to queue 2
     * once more. A null or empty array skips the cache and yields "".
     */
    public static void cacheAndNotify(final ValueCallback callback, final JSONArray jSONArray) {
        if (jSONArray == null || jSONArray.length() == 0) {
            ThreadManager.post(2, new CloudCallbackEmptyTask(callback));
            return;
        }
        final ValueCallback wrapped = new CloudIdentityCallback(callback);
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                String str = "";
                try {
                    str = PrefsHelper.getString(MemberIdentityManager.getSpKey(), "");
                    if (TextUtils.isEmpty(str)) {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("data", jSONArray);
                        str = jSONObject.toString();
                    } else {
                        // If the stored text is not valid JSON, this throws and nothing is
                        // written. str still holds that old text, so the callback receives it.
                        JSONObject jSONObject2 = new JSONObject(str);
                        jSONObject2.put("data", jSONArray);
                        str = jSONObject2.toString();
                    }
                    PrefsHelper.putString(MemberIdentityManager.getSpKey(), str);
                } catch (JSONException unused) {
                }
                ValueCallback valueCallback = wrapped;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(str);
                }
            }
        });
    }

    /**
     * Does the same merge as cacheAndNotify but has no callback. A null or empty array leaves the
     * cache untouched.
     */
    public static void cacheArray(final JSONArray jSONArray) {
        if (jSONArray == null || jSONArray.length() == 0) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                try {
                    String str = PrefsHelper.getString(MemberIdentityManager.getSpKey(), "");
                    String jSONObject = TextUtils.isEmpty(str) ? new JSONObject().put("data", jSONArray).toString() : new JSONObject(str).put("data", jSONArray).toString();
                    PrefsHelper.putString(MemberIdentityManager.getSpKey(), jSONObject);
                } catch (JSONException unused) {
                }
            }
        });
    }

    /**
     * The callback gets the response's "data" array, or an empty array when the body has none. It
     * gets null when the request is unsuccessful, the body is empty, or the body is not JSON.
     * Everything here runs on the calling thread, so requestIdentity calls it through
     * ThreadManager.execute.
     */
    public static void fetchIdentity(final ValueCallback valueCallback) {
        String str;
        JSONArray jSONArray = null;
        String host = CloudDriveHelper.getApiHost();
        String apiHost = CloudDriveHelper.getApiHost();
        String encodedUrl = CloudDriveHelper.toEncodedUrl(apiHost
                + "/1/clouddrive/auth/identity/get?uc_param_str=dtmtutpcsnnnvebipfdnprfr");
        // user_identity_type lists the "user_type" of each non-null item in the CMS config
        // "cloud_home_operate_bg", joined with commas; items with "3" and "5" give "3,5". With no
        // config or no items, the value falls back to "6,7".
        String dataConfigJson = CMSService.getInstance().getDataConfigJson("cloud_home_operate_bg");
        ArrayList arrayList = new ArrayList();
        if (!TextUtils.isEmpty(dataConfigJson)) {
            com.alibaba.fastjson.JSONObject parseObject = JSON.parseObject(dataConfigJson);
            if (parseObject != null) {
                com.alibaba.fastjson.JSONArray jSONArray2 = parseObject.getJSONArray("items");
                if (jSONArray2 != null && !jSONArray2.isEmpty()) {
                    for (int i = 0; i < jSONArray2.size(); i++) {
                        com.alibaba.fastjson.JSONObject jSONObject = jSONArray2.getJSONObject(i);
                        if (jSONObject != null) {
                            arrayList.add(jSONObject.getString("user_type"));
                        }
                    }
                }
            }
        }
        if (!arrayList.isEmpty()) {
            str = TextUtils.join(",", arrayList);
        } else {
            str = "6,7";
        }
        HttpRequest.Builder builder = Http.get(URLUtil.addParam(encodedUrl, "user_identity_type", str, true));
        builder.contentType("application/json");
        CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
        HttpResponse execute = builder.execute();
        if (execute.isSuccessful()) {
            String readResponseBody = CloudDriveHelper.readResponseBody(execute);
            try {
                if (!TextUtils.isEmpty(readResponseBody)) {
                    jSONArray = new JSONObject(readResponseBody).optJSONArray("data");
                    // An empty array is still cached and passed on. cacheAndNotify and
                    // saveAndCallback then turn it into an empty-string result.
                    if (jSONArray == null) {
                        jSONArray = new JSONArray();
                    }
                    final JSONArray jSONArray3 = jSONArray;
                    // Stores the fetched list in the per-user cache without notifying anyone.
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String str3 = PrefsHelper.getString(MemberIdentityManager.getSpKey(), "");
                                if (TextUtils.isEmpty(str3)) {
                                    JSONObject jSONObject2 = new JSONObject();
                                    jSONObject2.put("data", jSONArray3);
                                    str3 = jSONObject2.toString();
                                } else {
                                    JSONObject jSONObject3 = new JSONObject(str3);
                                    jSONObject3.put("data", jSONArray3);
                                    str3 = jSONObject3.toString();
                                }
                                PrefsHelper.putString(MemberIdentityManager.getSpKey(), str3);
                            } catch (JSONException unused) {
                            }
                        }
                    });
                }
            } catch (JSONException unused) {
            }
            // Logs every successful response, including one that failed to parse; a null body logs
            // as "".
            ULog.d("MemberIdentityManager", readResponseBody == null ? "" : readResponseBody);
        }
        if (valueCallback != null) {
            valueCallback.onReceiveValue(jSONArray);
        }
    }

    public static void getIdentityInfo(final ValueCallback<String> valueCallback) {
        // When logged out, the caller gets "" and no request is made.
        if (!AccountManager.getInstance().isLoggedIn()) {
            ThreadManager.post(2, new RemoteCallbackEmptyTask(valueCallback));
            return;
        }
        final String string = PrefsHelper.getString(getSpKey(), "");
        try {
            if (TextUtils.isEmpty(string)) {
                requestIdentity(new ValueCallback<JSONArray>() {
                    @Override
                    public void onReceiveValue(JSONArray array) {
                        MemberIdentityManager.cacheAndNotify(valueCallback, array);
                    }
                });
                return;
            }
            // This is the only call in the try block that throws JSONException. A non-JSON stored
            // string therefore lands in the catch below, and the caller gets "".
            final JSONArray optJSONArray = new JSONObject(string).optJSONArray("data");
            if (optJSONArray != null && optJSONArray.length() != 0) {
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        // The whole cached string, "local_status" included, is delivered without a
                        // network request.
                        valueCallback.onReceiveValue(string);
                    }
                });
                return;
            }
            // A cache whose "data" is missing or empty is fetched again. saveAndCallback keeps the
            // cache's other keys.
            requestIdentity(new ValueCallback<JSONArray>() {
                @Override
                public void onReceiveValue(JSONArray array) {
                    MemberIdentityManager.saveAndCallback(valueCallback, array);
                }
            });
        } catch (JSONException unused) {
            ThreadManager.post(2, new FailCallbackEmptyTask(valueCallback));
        }
    }

    /**
     * The key is the current uid followed by "identityInfoSpKey"; uid "42" gives
     * "42identityInfoSpKey", so each account has its own cache. Posted runnables compute the key
     * when they run, so they use whichever account is current at that moment.
     */
    private static String getSpKey() {
        StringBuilder sb = new StringBuilder();
        sb.append(AccountManager.getInstance().getUid());
        sb.append("identityInfoSpKey");
        return sb.toString();
    }

    /**
     * When logged out, the callback gets null at once on the caller's thread. Otherwise it is
     * invoked on the ThreadManager.execute thread after fetchIdentity's request completes. A null
     * callback is accepted on both paths.
     */
    public static void requestIdentity(final ValueCallback<JSONArray> valueCallback) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            if (valueCallback != null) {
                valueCallback.onReceiveValue(null);
                return;
            }
            return;
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public final void run() {
                MemberIdentityManager.fetchIdentity(valueCallback);
            }
        });
    }

    /**
     * Merges and delivers like cacheAndNotify, but uses LocalCallbackEmptyTask for a null or empty
     * array and MemberIdentityCallback as the wrapper.
     */
    public static void saveAndCallback(final ValueCallback callback, final JSONArray jSONArray) {
        if (jSONArray == null || jSONArray.length() == 0) {
            ThreadManager.post(2, new LocalCallbackEmptyTask(callback));
            return;
        }
        final ValueCallback wrapped = new MemberIdentityCallback(callback);
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                String str = "";
                try {
                    str = PrefsHelper.getString(MemberIdentityManager.getSpKey(), "");
                    if (TextUtils.isEmpty(str)) {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("data", jSONArray);
                        str = jSONObject.toString();
                    } else {
                        JSONObject jSONObject2 = new JSONObject(str);
                        jSONObject2.put("data", jSONArray);
                        str = jSONObject2.toString();
                    }
                    PrefsHelper.putString(MemberIdentityManager.getSpKey(), str);
                } catch (JSONException unused) {
                }
                ValueCallback valueCallback = wrapped;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(str);
                }
            }
        });
    }

    /**
     * Writes synchronously on the caller's thread, and only into an existing cache that parses;
     * with no cached list, the status is dropped. Later "data" merges keep it.
     */
    public static void updateLocalStatus(JSONArray jSONArray) {
        try {
            String str = PrefsHelper.getString(getSpKey(), "");
            if (!TextUtils.isEmpty(str)) {
                JSONObject jSONObject = new JSONObject(str);
                jSONObject.put("local_status", jSONArray);
                PrefsHelper.putString(getSpKey(), jSONObject.toString());
            }
        } catch (JSONException unused) {
        }
    }
}
