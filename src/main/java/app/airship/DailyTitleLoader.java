/*
 * Fetches a title for a query with an asynchronous signed GET, hands it to a ValueCallback and
 * records stat events. requestTitle logs the start and records the start time.
 * TitleResponseCallback records the response time and posts deliverResult, which reports the
 * request and delivery durations. All requests share the two static timestamps.
 */
package app.airship;

import android.webkit.ValueCallback;

import com.uc.base.net.unet.quick.Http;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.cms.PelreTo;
import urlsign.UrlSigner;
import app.util5.StringUtils2;

public class DailyTitleLoader {
    private static long requestStartMillis;
    private static long responseMillis;

    public static void deliverResult(ValueCallback callback, String title) {
        // With a null callback nothing is delivered and no stat is sent.
        if (callback != null) {
            // Both durations stay 0 until a response has set responseMillis; e.g. start 1000,
            // response 1300 and delivery 1350 give req_time 300 and ui_time 50.
            long rp = 0, ui = 0;
            if (responseMillis > 0) {
                ui = System.currentTimeMillis() - responseMillis;
                rp = responseMillis - requestStartMillis;
            }
            callback.onReceiveValue(title);
            boolean hasTitle = StringUtils2.isNotBlank(title);
            HashMap<String, String> args = new HashMap<>();
            args.put("ev_ct", "airship");
            args.put("success", hasTitle ? "1" : "0");
            args.put("req_time", "" + rp);
            args.put("ui_time", "" + ui);
            StatAgent.onCustomStat(null, 19999, "request_daily_title_error", null, null, null, args);
        }
    }

    public static void requestTitle(String query, ValueCallback callback) {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "airship");
        StatAgent.onCustomStat(null, 19999, "request_daily_title_start", null, null, null, args);
        requestStartMillis = System.currentTimeMillis();
        String urlBase = PelreTo.getString("cms_get_daily_title_request_url_config", "https://api.portal.example/blm/doc-api-250/getSearchQueryByItemId?&uc_param_str=dnfrpfbivessbtbmnilauputogpintnwmtsvcppcprsnnnchmiccgi&itemid=");
        // The query is appended raw after the configured base, which by default ends with the
        // parameter name.
        String url = UrlSigner.sign(urlBase + query, false, false);
        Http.get(url).callback(new TitleResponseCallback(callback)).enqueue();
    }

    static void setResponseMillis(long responseMillis) {
        DailyTitleLoader.responseMillis = responseMillis;
    }
}
