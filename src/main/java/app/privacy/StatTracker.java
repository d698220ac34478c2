/*
 * Sends analytics events for the privacy flow as HTTP GET requests. trackEvent and the privacy
 * helpers call sendEvent. On a ThreadManager worker it merges the caller's map with event fields,
 * launch details, startup cost and common app fields, then passes a query string to
 * sendTrackRequest, which discards the response. Errors are swallowed, so a failed event is lost.
 * The anonymous id and PrivacyDisclaimer's A/B bucket share one preference group name.
 */
package app.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.config.SoftInfo;
import com.alrivik.main.IntentHandler;
import com.alrivik.startup.StartUpBenchmark;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.network.URLUtil;

import app.context2.AppContextHolder;
import app.packageinfo.PackageInfoHelper;
import app.prefs2.PrefsUtil;
import codec3.Md5Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class StatTracker {

    /**
     * Source falls back to "start" when params are null or hold no non-empty source. A null output
     * map is left alone.
     */
    private static void putSource(Map<String, String> params, HashMap<String, String> outParams) {
        if (outParams == null) {
            return;
        }
        if (params == null) {
            outParams.put("source", "start");
        } else {
            String source = params.get("source");
            if (TextUtils.isEmpty(source)) {
                source = "start";
            }
            outParams.put("source", source);
        }
    }

    /**
     * A new map on each call, so callers can add keys without affecting each other.
     */
    public static HashMap<String, String> createBaseParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(7));
        return params;
    }

    /**
     * Wall-clock time, uptime and 20 random floats are joined before hashing, so ids made in the
     * same millisecond still vary through the random part.
     */
    private static String createAnonymousUuid() {
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        builder.append(System.currentTimeMillis());
        builder.append(SystemClock.uptimeMillis());
        for (int i = 0; i < 20; ++i) {
            builder.append(random.nextFloat());
        }
        return Md5Util.stringMd5(builder.toString());
    }

    private final static String KEY_LICENSE_SETTING = "disclaimer_setting";
    private static final String KEY_ANONYMOUS_UUID = "anonymous_uuid";

    /**
     * Synchronized so concurrent first callers cannot create two ids. With create false, the
     * stored value or "" is returned. If creation throws, "" is returned; if only the store
     * throws, the new id is returned unsaved and a later call makes another.
     */
    public static synchronized String getAnonymousUuid(boolean create) {
        String result = PrefsUtil.getStringIn(AppContextHolder.getAppContext(), KEY_LICENSE_SETTING, KEY_ANONYMOUS_UUID, "");
        if (create && TextUtils.isEmpty(result)) {
            try {
                result = createAnonymousUuid();
                PrefsUtil.putStringIn(AppContextHolder.getAppContext(), KEY_LICENSE_SETTING, KEY_ANONYMOUS_UUID, result);
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    public static void trackPrivacyAgree(Context context, Map<String, String> params) {
        HashMap<String, String> result = createBaseParams(context);
        putSource(params, result);
        trackEvent(context, "2101", "privacy_agree", System.currentTimeMillis(), result);
    }

    public static void trackPrivacyDisagree(Context context, Map<String, String> params) {
        HashMap<String, String> result = createBaseParams(context);
        putSource(params, result);
        trackEvent(context, "2101", "privacy_disagree", System.currentTimeMillis(), result);
    }

    /**
     * Events sent this way carry an empty category.
     */
    public static void trackEvent(Context context, String eventId, String arg1, long ts, HashMap<String, String> dynamicParams) {
        StatTracker.sendEvent(context, eventId, arg1, "", ts, dynamicParams);
    }

    /**
     * Only a 200 response has its body read, to the end, and discarded. Timeouts are 15 s to
     * connect and 10 s to read. Any failure is ignored, and the finally block closes the stream
     * and the connection.
     */
    private static void sendTrackRequest(String url) {
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {
            URL urlObj = new URL(url);
            conn = (HttpURLConnection)urlObj.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(10000);
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    //default do nothing
                }
                reader.close();
            }
        } catch (Exception ignore) {
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception ignore2) {

            }
        }
    }

    /**
     * Adds app, build, install and identity fields, overwriting any same-named keys already in the
     * map.
     */
    private static void fillCommonParams(HashMap<String, String> params, long timestamp) {
        if (params == null) return;
        params.put("", "factlog");
        params.put("appid", "");
        params.put("", "android");
        params.put("", "");
        params.put("", "release");
        params.put("bseq", "");
        String bid = SoftInfo.getBid();
        String ch = SoftInfo.getCh();
        params.put("", bid);
        params.put("", ch);
        String caller = IntentHandler.getCaller();
        if (!TextUtils.isEmpty(caller)) {
            try {
                // The value is encoded here and again when sendEvent builds the query, so a space
                // becomes + here and %2B in the URL.
                caller = URLEncoder.encode(caller, "utf-8");
                params.put("caller", caller);
            } catch (Exception ignore) {
                //ignore
            }
        }
        long firstInstallTime = PackageInfoHelper.getFirstInstallTime(-1L);
        long lastUpdateTime = PackageInfoHelper.getLastUpdateTime(-1L);
        // Install and update ages are sent only when the time is positive. Example: timestamp
        // 5,000,000 and first install 2,000,000 give fibt 3,000,000.
        if (firstInstallTime > 0) {
            params.put("", String.valueOf(firstInstallTime));
            params.put("fibt", String.valueOf(timestamp - firstInstallTime));
        }
        if (lastUpdateTime > 0) {
            params.put("", String.valueOf(lastUpdateTime));
            params.put("lubt", String.valueOf(timestamp - lastUpdateTime));
        }
        String installer = SystemUtil.getInstallerPackageName();
        if (!TextUtils.isEmpty(installer)) {
            try {
                installer = URLEncoder.encode(installer, "utf-8");
                params.put("installer", installer);
            } catch (Exception ignore) {
                //ignore
            }
        }
        // Both calls may write preferences: the first event creates and stores the anonymous id,
        // and getAbType draws and stores a bucket if none exists.
        params.put("sign", getAnonymousUuid(true));
        params.put("ab_type", String.valueOf(PrivacyDisclaimer.SingletonHolder.getInstance().getAbType()));
    }

    /**
     * The task reads dynamicParams when it runs and copies it, so the caller's map is not changed.
     * Keys are written in order: caller values, then category, event id and arg1, then launch
     * fields, then common fields, each able to overwrite the earlier ones.
     */
    public static void sendEvent(Context context, String eventId, String arg1, String category, long timestamp, HashMap<String, String> dynamicParams) {
        ThreadManager.execute(() -> {
           try {
               HashMap<String, String> params = new HashMap<>();
               if (dynamicParams != null) {
                   params.putAll(dynamicParams);
               }
               params.put("category", category);
               params.put("event_id", eventId);
               params.put("arg1", arg1);

               // Launch details come only from an Activity context with an intent; any other
               // context is reported as a normal start.
               if (context instanceof Activity && ((Activity)context).getIntent() != null) {
                   Intent intent = ((Activity) context).getIntent();
                   String action = intent.getAction();
                   params.put("intent_action", action != null ? action : "");
                   if (intent.getData() != null) {
                       params.put("start_type", "deeplink");
                       String url = intent.getData().toString();
                       try {
                           String deepLinkAssociate = URLUtil.getParamFromUrl(url, "src_ch");
                           params.put("src_ch", deepLinkAssociate);
                           String segment;
                           // A link longer than 200 characters is cut to its first 200 before
                           // encoding; a 350-character link keeps characters 0 to 199.
                           if (url.length() > 200) {
                               segment = url.substring(0, 200);
                           } else {
                               segment = url;
                           }
                           params.put("deeplink", URLEncoder.encode(segment, "utf-8"));
                       } catch (Exception ignore) {

                       }
                   } else {
                       params.put("start_type", "normal");
                   }
               } else {
                   params.put("start_type", "normal");
               }
               params.put("cost_time", String.valueOf(timestamp- StartUpBenchmark.getStartTime()));
               fillCommonParams(params, timestamp);
               StringBuilder url = new StringBuilder("https://stats.example/collect");
               url.append("?");
               // HashMap iteration gives the pairs no fixed order in the query. Pairs with an
               // empty key or value are left out.
               for (Map.Entry<String, String> item : params.entrySet()) {
                   String key = item.getKey();
                   String value = item.getValue();
                   if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                       continue;
                   }
                   url.append(key).append("=").append(URLEncoder.encode(value, "utf-8")).append("&");
               }
               // Removes the trailing "&"; if no pair was added, it removes the "?" instead.
               url.deleteCharAt(url.length() - 1);
               sendTrackRequest(url.toString());
           } catch (Exception ignore) {

           }
        });
    }
}
