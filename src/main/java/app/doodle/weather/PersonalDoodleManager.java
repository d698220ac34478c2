/*
 * Static helpers for personalised and weather doodles. They store doodle data and weather data as
 * JSON strings in the "personalise_doodle_setting" preferences, read them back, report analytics
 * events, prefetch the doodle target on touch and draw label text into bitmaps. Display timing
 * lives in static volatile fields: markWeatherDoodleStart sets showStartTime, and the thread and
 * Lottie markers record only while it is nonzero. reportWeatherDoodleShow reads all the times once
 * and resets the start to zero, so markers must be called between a start and a report.
 */
package app.doodle.weather;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alrivik.business.promotion.doodle.view.AnimDoodleLogo;
import com.alrivik.business.promotion.doodle.view.DoodleLogoView;
import com.alrivik.business.promotion.doodle.view.ImageDoodleLogo;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personalise.model.PersonalizedDoodleData;
import com.alrivik.feature.personalise.weather.WeatherData;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;

import app.context2.AppContextHolder;
import cms.PelreTo;
import app.adrequest.AdRequestParams;
import app.adrequest.DeeplinkRegistrar;
import app.sysinfo.DimenUtil;
import brandtracking.BrandTrackingLogger;
import appstatus.AppStatus;
import app.zalbetro.PrefetchHelper2;
import app.prefs2.PrefsUtil;
import app.util5.StringUtils2;

public class PersonalDoodleManager {
    /**
     * Volatile so a write from setDisabled is seen by isDisabled on any thread.
     */
    private static volatile boolean disabled = false;
    /**
     * Starting at zero lets the first prefetch pass the throttle.
     */
    private static long lastPrefetchTime = 0L;
    /**
     * Zero means no display measurement is running, and every marker method checks it before
     * writing.
     */
    private static volatile long showStartTime = 0L;
    /**
     * These timestamps are not cleared after a report, so a marker skipped in a later run leaves
     * its earlier value in place.
     */
    private static volatile long lottieLoadTime;
    private static volatile long threadStartTime;
    private static volatile long threadEndTime;

    // Prefetches the doodle target at most once every two seconds
    private static void prefetchDoodle(String url) {
        // The switch defaults to true, so prefetching runs unless configuration turns it off.
        if (!PelreTo.getBoolean("cms_doodle_prefetch_switch", true)) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // With the last prefetch at 10,000 ms, a call at 11,500 gives 1,500 and is skipped, while
        // one at 12,001 passes. Math.abs also lets a clock moved back by over 2,000 ms through.
        if (Math.abs(currentTimeMillis - lastPrefetchTime) > 2000) {
            lastPrefetchTime = currentTimeMillis;
            boolean deepPrefetch = PelreTo.getBoolean("cms_doodle_deep_prefetch_switch", false);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("Push-Prefetch", "true");
            PrefetchHelper2.prefetchUrl(url, deepPrefetch, hashMap, true, false);
        }
    }

    /**
     * Returns false so the touch is not consumed and the view's own click handling still runs;
     * onTouchUpPrefetch does the same.
     */
    public static boolean onTouchDownPrefetch(String url, View view, MotionEvent motionEvent) {
        prefetchDoodle(url);
        return false;
    }

    public static boolean onTouchUpPrefetch(String url, View view, MotionEvent motionEvent) {
        prefetchDoodle(url);
        return false;
    }

    public static void clearPersonaliseDoodleData(String source) {
        BrandTrackingLogger.log("清除个性化doodle数据 entry = " + source);
        // Clearing writes an empty string instead of removing the key; getPersonaliseDoodleData
        // treats a blank value as no data and returns null.
        PrefsUtil.putStringIn(AppContextHolder.getContext(), "personalise_doodle_setting", "personalise_doodle", "");
        HashMap hashMap = new HashMap();
        hashMap.put("ev_ct", "personalise_doodle");
        hashMap.put("entry", source);
        StatAgent.trackEvent(null, 19999, "clear_personalise_doodle_data", null, null, null, hashMap);
    }

    public static boolean shouldDetectWallpaperColor() {
        // True only when the switch is on (default true), the wallpaper's dark-text setting
        // matches the theme's, and the theme is transparent.
        return PelreTo.getBoolean("cms_enable_detect_wallpaper_color_switch", true) && ResourceUtil.isWallpaperUseTextDarkColor() == ResourceUtil.isThemeTextDarkColor() && ResourceUtil.isTransparentTheme();
    }

    /**
     * Returns null both when nothing is stored and when the stored JSON fails to parse, so callers
     * must handle null.
     */
    public static PersonalizedDoodleData getPersonaliseDoodleData() {
        String stringIn = PrefsUtil.getStringIn(AppContextHolder.getContext(), "personalise_doodle_setting", "personalise_doodle", "");
        if (StringUtils2.isNotBlank(stringIn)) {
            try {
                return (PersonalizedDoodleData) JSON.parseObject(stringIn, PersonalizedDoodleData.class);
            } catch (Exception unused) {
                return null;
            }
        }
        return null;
    }

    /**
     * Parse failures are swallowed, so a corrupt stored value reads the same as an absent one:
     * null.
     */
    public static WeatherData getWeatherData() {
        String stringIn = PrefsUtil.getStringIn(AppContextHolder.getContext(), "personalise_doodle_setting", "weather", "");
        if (StringUtils2.isNotBlank(stringIn)) {
            try {
                return (WeatherData) JSON.parseObject(stringIn, WeatherData.class);
            } catch (Exception unused) {
            }
        }
        return null;
    }

    public static void openWallpaperSetting(boolean z9) {
        // Passing true selects the same deep link with an extra qk_params value.
        String url = !z9 ? "http://www.browser.example?qk_tech=flutter&qk_biz=wallpaper&qk_module=wallpaper_setting" : "http://www.browser.example?qk_tech=flutter&qk_biz=wallpaper&qk_module=wallpaper_setting&qk_params=%7B%22tab%22%3A%221%22%7D";
        DeeplinkRegistrar deeplinkRegistrar = (DeeplinkRegistrar) DeeplinkRegistrar.getInstance();
        AdRequestParams parseRequest = deeplinkRegistrar.parseRequest(url);
        // The request is dispatched only when the registrar can parse the link; otherwise nothing
        // happens.
        if (parseRequest != null) {
            deeplinkRegistrar.dispatch(parseRequest);
        }
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static void markLottieLoadTime() {
        if (showStartTime != 0) {
            lottieLoadTime = System.currentTimeMillis();
        }
    }

    public static void reportWeatherDoodleShow() {
        if (showStartTime == 0) {
            return;
        }
        // With a start at 1,000, a Lottie mark at 1,400, a thread from 1,100 to 1,250 and now at
        // 1,600, the report gives cost 600, load 200 and thread 150.
        long currentTimeMillis = System.currentTimeMillis();
        long costTime = currentTimeMillis - showStartTime;
        long loadTime = currentTimeMillis - lottieLoadTime;
        long threadTime = threadEndTime - threadStartTime;
        // Resetting to zero makes a second report without a new start return early, so each
        // measurement is reported once.
        showStartTime = 0L;
        BrandTrackingLogger.log("weather doodle show cost time = " + costTime + " , lottie load time = " + loadTime + " , thread time = " + threadTime);
        HashMap hashMap = new HashMap();
        hashMap.put("cost_time", "" + costTime);
        hashMap.put("ev_ct", "doodle");
        hashMap.put("load_time", "" + loadTime);
        hashMap.put("thread_time", "" + threadTime);
        StatAgent.trackEvent(null, 19999, "weather_doodle_show_cost_time", null, null, null, hashMap);
    }

    public static void markWeatherDoodleStart() {
        // Timing starts only when a doodle is present and its type is 5; otherwise showStartTime
        // keeps whatever value it had.
        if (!AppStatus.hasDoodle() || AppStatus.getDoodleType() != 5) {
            return;
        }
        showStartTime = System.currentTimeMillis();
    }

    public static void markThreadEnd() {
        if (showStartTime != 0) {
            threadEndTime = System.currentTimeMillis();
        }
    }

    public static void markThreadStart() {
        if (showStartTime != 0) {
            threadStartTime = System.currentTimeMillis();
        }
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public static void bindDoodleTouchListener(DoodleLogoView doodleLogoView, String url) {
        // A blank URL attaches no listener.
        if (StringUtils2.isBlank(url)) {
            return;
        }
        // AnimDoodleLogo and ImageDoodleLogo get different listeners; any other view type gets
        // none.
        if (doodleLogoView instanceof AnimDoodleLogo) {
            ((AnimDoodleLogo) doodleLogoView).setOnTouchListener(new StatTouchListener(url));
        } else if (doodleLogoView instanceof ImageDoodleLogo) {
            ((ImageDoodleLogo) doodleLogoView).setOnTouchListener(new JumpTouchListener(url));
        }
    }

    public static void saveDoodleSeries(String doodleSeries, PersonalizedDoodleData personalizedDoodleData) {
        BrandTrackingLogger.log("保存运营doodle series : " + doodleSeries);
        // The series is stored under its own key, apart from the JSON doodle data.
        PrefsUtil.putStringIn(AppContextHolder.getContext(), "personalise_doodle_setting", "series", doodleSeries);
        HashMap hashMap = new HashMap();
        hashMap.put("ev_ct", "personalise_doodle");
        hashMap.put("series", doodleSeries);
        if (personalizedDoodleData != null) {
            hashMap.put("biz", personalizedDoodleData.biz);
            hashMap.put("doodle_type", personalizedDoodleData.doodle_type);
        }
        StatAgent.trackEvent(null, 19999, "save_doodle_series", null, null, null, hashMap);
    }

    /**
     * The flag decides whether the series is saved and the success event is tracked; the JSON
     * write happens regardless. Exceptions are swallowed, so an event can be lost after the data
     * is written.
     */
    public static void savePersonaliseDoodle(PersonalizedDoodleData personalizedDoodleData, boolean z9) {
        if (personalizedDoodleData == null) {
            return;
        }
        try {
            String jSONString = JSON.toJSONString(personalizedDoodleData);
            if (StringUtils2.isNotBlank(jSONString)) {
                PrefsUtil.putStringIn(AppContextHolder.getContext(), "personalise_doodle_setting", "personalise_doodle", jSONString);
                String doodleSeries = AppStatus.getDoodleSeries();
                // The series is saved only when the JSON was non-blank, a series exists, and the
                // flag is set.
                if (StringUtils2.isNotBlank(doodleSeries) && z9) {
                    saveDoodleSeries(doodleSeries, personalizedDoodleData);
                }
            }
            // The success event is sent whenever the flag is set, even when the JSON came out
            // blank and nothing was stored.
            if (z9) {
                String doodleBiz = personalizedDoodleData.biz;
                String doodleType = personalizedDoodleData.doodle_type;
                HashMap hashMap = new HashMap();
                hashMap.put("ev_ct", "personalise_doodle");
                hashMap.put("biz", doodleBiz);
                hashMap.put("doodle_type", doodleType);
                StatAgent.trackEvent(null, 19999, "set_personalise_doodle_success", null, null, null, hashMap);
            }
        } catch (Exception unused) {
        }
    }

    public static void saveWeatherData(WeatherData weatherData) {
        if (weatherData == null) {
            return;
        }
        try {
            // These lines change the caller's object, stamping the current day mode, wallpaper
            // text colour and theme transparency before it is stored.
            weatherData.mIsDayMode = ResourceUtil.isDayMode();
            weatherData.mIsWallpaperUseTextDarkColor = ResourceUtil.isWallpaperUseTextDarkColor();
            weatherData.mIsTransparentTheme = ResourceUtil.isTransparentTheme();
            String jSONString = JSON.toJSONString(weatherData);
            PrefsUtil.putStringIn(AppContextHolder.getContext(), "personalise_doodle_setting", "weather", jSONString);
        } catch (Exception unused) {
        }
    }

    public static void setDisabled(boolean shouldDisable) {
        disabled = shouldDisable;
    }

    public static void setPersonaliseDoodleVisible(boolean visible) {
        BrandTrackingLogger.log("设置禁用个性化doodle = enable = " + visible);
        PrefsUtil.putBooleanIn(AppContextHolder.getContext(), "personalise_doodle_setting", "personalise_doodle_visible", visible);
        HashMap hashMap = new HashMap();
        hashMap.put("ev_ct", "personalise_doodle");
        // The boolean is stored as is, but the event reports it as "1" or "0".
        hashMap.put("doodle_enable", visible ? "1" : "0");
        StatAgent.trackEvent(null, 19999, "clear_personalise_doodle_data", null, null, null, hashMap);
    }

    public static void reportWeatherRequestSuccess(long costTime, String cityName, String requestTag, long parseTime) {
        HashMap hashMap = new HashMap();
        // Times are sent as decimal strings built by concatenating them with an empty string.
        hashMap.put("cost_time", "" + costTime);
        hashMap.put("city", cityName);
        hashMap.put("request_tag", requestTag);
        hashMap.put("ev_ct", "doodle");
        hashMap.put("parst_time", "" + parseTime);
        StatAgent.trackEvent(null, 19999, "weather_request_success", null, null, null, hashMap);
    }

    public static Bitmap createTextBitmap(String label, float textSize, int alpha, String textColor, int padding) {
        TextPaint textPaint = new TextPaint();
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
        textPaint.setColor(Color.parseColor(textColor));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        // setAlpha comes after setColor, so this alpha replaces any alpha in the colour string.
        textPaint.setAlpha(alpha);
        int screenWidth = ResourceUtil.screenWidth;
        // Text wraps at 120 dp, so a long label grows taller rather than wider.
        StaticLayout staticLayout = new StaticLayout(label, textPaint, DimenUtil.dpToPx(120.0f), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        // Adds 6 dp to the width and padding px to the height. For example, a layout 300 by 80 with
        // padding of 10 gives a 306 by 90 bitmap.
        Bitmap createBitmap = Bitmap.createBitmap(staticLayout.getWidth() + DimenUtil.dpToPx(6.0f), staticLayout.getHeight() + padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        // Moves the text down 3 dp from the top edge, so padding should leave room for that offset.
        canvas.translate(0.0f, DimenUtil.dpToPx(3.0f));
        // Fills the bitmap with fully transparent colour before the text is drawn.
        canvas.drawColor(0);
        staticLayout.draw(canvas);
        return createBitmap;
    }
}
