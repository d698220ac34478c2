/*
 * Fetches the weather for one city over HTTP and reports the result to a callback and to stat
 * events. The constructor fixes the city, taken from the weather doodle manager or else from a
 * stored preference, along with a timestamp tag and the caller's id. requestWeather posts a stat
 * task, stores the callback, records the start time, builds a signed query URL and enqueues a GET.
 * The response handler parses the body with WeatherParser and calls onSuccess or onFailure.
 * Handlers read the listener and start time from instance fields, so a second request replaces the
 * listener that answers the first.
 */
package weather;

import com.bririlin.browser.R;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personalise.weather.WeatherData;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import cms.PelreTo;
import app.doodle.weather.PersonalDoodleManager;
import app.doodle.weather.WeatherDoodleManager;
import doodle2.WeatherRequestStatTask;
import app.prefs2.SharedPrefs;
import urlsign.UrlSigner;
import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class WeatherFetcher {
    /**
     * Fixed in the constructor; it is the empty string if neither source has a name.
     */
    private final String city;
    /**
     * Construction time in milliseconds as text, sent with the request, success and failure stats
     * of this fetcher to tie them together.
     */
    private final String requestTag;
    private final String requestId;
    /**
     * Volatile so that the value written in requestWeather is visible to the response callback if
     * that runs on another thread.
     */
    private volatile long requestTime = 0;

    /**
     * Replaced on each requestWeather call; callbacks use the current value, not the one passed
     * with their own request.
     */
    private WeatherCallback listener;

    public WeatherFetcher(String requestId) {
        String wCity =
            WeatherDoodleManager.getInstance().getCityName();
        // A blank name from the doodle manager falls back to the stored preference under the key
        // "persionlization_city_name".
        if (StringUtils2.isNotBlank(wCity)) {
            city = wCity;
        } else {
           city = SharedPrefs.getStringIn(AppContextHolder.getContext(), "h5_simple_kv", "persionlization_city_name", "");
        }
        requestTag = System.currentTimeMillis() + "";
        this.requestId = requestId;
    }

    public interface WeatherCallback {
        void onSuccess(WeatherData data);
        void onFailure(String error);
    }

    public void requestWeather(WeatherCallback listener) {
        ThreadManager.post(
            0,
            new WeatherRequestStatTask(requestId, city, requestTag));
        this.listener = listener;
        // Set just before enqueueing, so the success stat's elapsed time covers the network round
        // trip plus parsing.
        requestTime = System.currentTimeMillis();
        // Starts from the CMS-configured base URL, or the given default, and adds from, query
        // (city plus the localized weather word), uc_param_str and chid (current time) in that
        // order, then signs the result.
        Http.get(UrlSigner.sign(URLUtil.addParam(URLUtil.addParam(URLUtil
                .addParam(URLUtil.addParam(PelreTo.getParam("cms_weather_get_url_config", "https://biz.sm.cn/api/tool/weather/getDetail?"), "from", "kkframenew_homepage_doodle", true), "query",
                    city + ResourceUtil.getString(R.string.text_weather), true), "uc_param_str", "veosfrpcgpntnwutdn", true), "chid", System.currentTimeMillis() + "", true), false, false))
                .callback(new HttpSimpleCallback() {

                    @Override
                    public void onFailure(HttpRequest httpRequest, HttpException httpException) {
                        // A null exception still yields a message, "request error".
                        String errorMsg = httpException == null ? "request error" : httpException.toString();
                        if (WeatherFetcher.this.listener != null) {
                            WeatherFetcher.this.listener.onFailure(errorMsg);
                        }
                        // The failure stat is sent even when no listener is set.
                        reportFailure(errorMsg);
                    }

                    @Override
                    public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
                        httpRequest.toString();
                        // A non-successful response, or an exception while parsing, is passed to
                        // the listener as a failure and reported as a failure stat.
                        if (httpResponse.isSuccessful()) {
                            try {
                                long start = System.currentTimeMillis();
                                // new String(byte[]) decodes the body with the platform default
                                // charset.
                                WeatherData data = WeatherParser.parse(new String(httpResponse.data()));
                                // Parse time alone is measured here and reported in the success
                                // stat next to the total elapsed time.
                                long parseTime = System.currentTimeMillis() - start;
                                if (data != null) {
                                    if (WeatherFetcher.this.listener != null) {
                                        WeatherFetcher.this.listener.onSuccess(data);
                                        // Success is reported only when a listener exists, while
                                        // failure stats are sent regardless.
                                        PersonalDoodleManager.reportWeatherRequestSuccess(System.currentTimeMillis() - requestTime, city, requestTag, parseTime);
                                    }
                                } else {
                                    // A null parse result reaches the listener as "parse data
                                    // error", but no failure stat is sent.
                                    if (WeatherFetcher.this.listener != null) {
                                        WeatherFetcher.this.listener.onFailure("parse data error");
                                    }
                                }
                            } catch (Exception e) {
                                // Also catches exceptions thrown by the listener's onSuccess or by
                                // the success stat, which then count as failures.
                                String errorMsg = e.toString();
                                if (WeatherFetcher.this.listener != null) {
                                    WeatherFetcher.this.listener.onFailure(errorMsg);
                                }
                                reportFailure(errorMsg);
                            }
                        } else {
                            String errorMsg = "response error";
                            if (WeatherFetcher.this.listener != null) {
                                WeatherFetcher.this.listener.onFailure(errorMsg);
                            }
                            reportFailure(errorMsg);
                        }
                    }
                }).enqueue();

    }

    private void reportFailure(String error) {
        // Sends a weather_request_fail event carrying the error, city and tag of this fetcher.
        StatAgent.onEvent(null, 19999, "weather_request_fail", null, null, null, collectParam2Map(error, city, requestTag));
    }

    private static Map<String, String> collectParam2Map(String errCode, String city, String requestTag) {
        Map<String, String> map = new HashMap<>();
        map.put("err_code", errCode);
        map.put("city", city);
        map.put("request_tag", requestTag);
        // ev_ct is fixed to "doodle" for every failure event.
        map.put("ev_ct", "doodle");
        return map;
    }
}
