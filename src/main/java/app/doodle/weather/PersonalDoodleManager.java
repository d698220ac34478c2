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

/**
 * Static state shared by every caller. The timing fields are reset to zero after each report, and
 * zero means no weather doodle show is being timed.
 */
public class PersonalDoodleManager {
    private static volatile boolean disabled = false;
    private static long lastPrefetchTime = 0L;
    private static volatile long showStartTime = 0L;
    private static volatile long lottieLoadTime;
    private static volatile long threadStartTime;
    private static volatile long threadEndTime;

    // Prefetches the doodle target at most once every two seconds
    private static void prefetchDoodle(String str) {
        if (!PelreTo.getBoolean("cms_doodle_prefetch_switch", true)) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Math.abs also lets a prefetch through after the clock moves backwards. For example, a
        // tap 1500 ms after the last prefetch is skipped, and a tap 2500 ms after it prefetches
        // again.
        if (Math.abs(currentTimeMillis - lastPrefetchTime) > 2000) {
            // The timestamp is written before the prefetch starts, so a slow or failing prefetch
            // still blocks repeats for two seconds.
            lastPrefetchTime = currentTimeMillis;
            boolean c11 = PelreTo.getBoolean("cms_doodle_deep_prefetch_switch", false);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("Push-Prefetch", "true");
            PrefetchHelper2.prefetchUrl(str, c11, hashMap, true, false);
        }
    }

    /**
     * Returns false so the touch event is not consumed and the view still gets its normal click
     * handling.
     */
    public static boolean onTouchDownPrefetch(String str, View view, MotionEvent motionEvent) {
        prefetchDoodle(str);
        return false;
    }

    public static boolean onTouchUpPrefetch(String str, View view, MotionEvent motionEvent) {
        prefetchDoodle(str);
        return false;
    }

    public static void clearPersonaliseDoodleData(String str) {
        BrandTrackingLogger.log("清除个性化doodle数据 entry = " + str);
        // Writes an empty string rather than removing the key. getPersonaliseDoodleData treats a
        // blank value as no data.
        PrefsUtil.putStringIn(AppContextHolder.getContext(), "personalise_doodle_setting", "personalise_doodle", "");
        HashMap hashMap = new HashMap();
        hashMap.put("ev_ct", "personalise_doodle");
        hashMap.put("entry", str);
        StatAgent.trackEvent(null, 19999, "clear_personalise_doodle_data", null, null, null, hashMap);
    }

    public static boolean shouldDetectWallpaperColor() {
        // Detection runs only when the CMS switch is on, the wallpaper and theme agree on dark
        // text, and the theme is transparent.
        return PelreTo.getBoolean("cms_enable_detect_wallpaper_color_switch", true) && ResourceUtil.isWallpaperUseTextDarkColor() == ResourceUtil.isThemeTextDarkColor() && ResourceUtil.isTransparentTheme();
    }

    public static PersonalizedDoodleData getPersonaliseDoodleData() {
        String stringIn = PrefsUtil.getStringIn(AppContextHolder.getContext(), "personalise_doodle_setting", "personalise_doodle", "");
        if (StringUtils2.isNotBlank(stringIn)) {
            try {
                // Malformed stored JSON gives null, the same result as nothing stored, so callers
                // cannot tell the two apart.
                return (PersonalizedDoodleData) JSON.parseObject(stringIn, PersonalizedDoodleData.class);
            } catch (Exception unused) {
                return null;
            }
        }
        return null;
    }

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
        // The second URL differs only in the qk_params tab argument, which opens a specific tab of
        // the wallpaper setting.
        String str = !z9 ? "http://www.browser.example?qk_tech=flutter&qk_biz=wallpaper&qk_module=wallpaper_setting" : "http://www.browser.example?qk_tech=flutter&qk_biz=wallpaper&qk_module=wallpaper_setting&qk_params=%7B%22tab%22%3A%221%22%7D";
        DeeplinkRegistrar deeplinkRegistrar = (DeeplinkRegistrar) DeeplinkRegistrar.getInstance();
        AdRequestParams parseRequest = deeplinkRegistrar.parseRequest(str);
        // parseRequest may return null, and in that case nothing is dispatched.
        if (parseRequest != null) {
            deeplinkRegistrar.dispatch(parseRequest);
        }
    }

    public static boolean isDisabled() {
        return disabled;
    }

    /**
     * The mark functions record a time only while a show is being timed, so stray calls outside a
     * show are ignored.
     */
    public static void markLottieLoadTime() {
        if (showStartTime != 0) {
            lottieLoadTime = System.currentTimeMillis();
        }
    }

    public static void reportWeatherDoodleShow() {
        if (showStartTime == 0) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // All three durations come from the same instant. For example, with the show started at
        // 1000, Lottie loaded at 1400 and now 1600, cost is 600 and load is 200. If a mark never
        // ran during this show, its field keeps an older value.
        long j11 = currentTimeMillis - showStartTime;
        long j12 = currentTimeMillis - lottieLoadTime;
        long j13 = threadEndTime - threadStartTime;
        // Reset before reporting so each show is reported at most once.
        showStartTime = 0L;
        BrandTrackingLogger.log("weather doodle show cost time = " + j11 + " , lottie load time = " + j12 + " , thread time = " + j13);
        HashMap hashMap = new HashMap();
        hashMap.put("cost_time", "" + j11);
        hashMap.put("ev_ct", "doodle");
        hashMap.put("load_time", "" + j12);
        hashMap.put("thread_time", "" + j13);
        StatAgent.trackEvent(null, 19999, "weather_doodle_show_cost_time", null, null, null, hashMap);
    }

    public static void markWeatherDoodleStart() {
        // Timing starts only when a doodle exists and its type is 5.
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
    public static void bindDoodleTouchListener(DoodleLogoView doodleLogoView, String str) {
        // With a blank target there is nothing to prefetch or open, so no listener is attached.
        if (StringUtils2.isBlank(str)) {
            return;
        }
        // Animated logos get a stat listener and image logos get a jump listener. Any other view
        // type gets no listener.
        if (doodleLogoView instanceof AnimDoodleLogo) {
            ((AnimDoodleLogo) doodleLogoView).setOnTouchListener(new StatTouchListener(str));
        } else if (doodleLogoView instanceof ImageDoodleLogo) {
            ((ImageDoodleLogo) doodleLogoView).setOnTouchListener(new JumpTouchListener(str));
        }
    }

    public static void saveDoodleSeries(String str, PersonalizedDoodleData personalizedDoodleData) {
        BrandTrackingLogger.log("保存运营doodle series : " + str);
        PrefsUtil.putStringIn(AppContextHolder.getContext(), "personalise_doodle_setting", "series", str);
        HashMap hashMap = new HashMap();
        hashMap.put("ev_ct", "personalise_doodle");
        hashMap.put("series", str);
        if (personalizedDoodleData != null) {
            hashMap.put("biz", personalizedDoodleData.biz);
            hashMap.put("doodle_type", personalizedDoodleData.doodle_type);
        }
        StatAgent.trackEvent(null, 19999, "save_doodle_series", null, null, null, hashMap);
    }

    public static void savePersonaliseDoodle(PersonalizedDoodleData personalizedDoodleData, boolean z9) {
        if (personalizedDoodleData == null) {
            return;
        }
        try {
            String jSONString = JSON.toJSONString(personalizedDoodleData);
            if (StringUtils2.isNotBlank(jSONString)) {
                PrefsUtil.putStringIn(AppContextHolder.getContext(), "personalise_doodle_setting", "personalise_doodle", jSONString);
                String e11 = AppStatus.getDoodleSeries();
                // The series is saved only when z9 is set and the current series is non-blank.
                if (StringUtils2.isNotBlank(e11) && z9) {
                    saveDoodleSeries(e11, personalizedDoodleData);
                }
            }
            // The success event is sent whenever z9 is set, even if the JSON turned out blank and
            // nothing was saved.
            if (z9) {
                String str = personalizedDoodleData.biz;
                String str2 = personalizedDoodleData.doodle_type;
                HashMap hashMap = new HashMap();
                hashMap.put("ev_ct", "personalise_doodle");
                hashMap.put("biz", str);
                hashMap.put("doodle_type", str2);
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
            // Records the current theme state with the weather data, so a later reader can compare
            // it with the theme at that point.
            weatherData.mIsDayMode = ResourceUtil.isDayMode();
            weatherData.mIsWallpaperUseTextDarkColor = ResourceUtil.isWallpaperUseTextDarkColor();
            weatherData.mIsTransparentTheme = ResourceUtil.isTransparentTheme();
            String jSONString = JSON.toJSONString(weatherData);
            PrefsUtil.putStringIn(AppContextHolder.getContext(), "personalise_doodle_setting", "weather", jSONString);
        } catch (Exception unused) {
        }
    }

    public static void setDisabled(boolean z9) {
        disabled = z9;
    }

    public static void setPersonaliseDoodleVisible(boolean z9) {
        BrandTrackingLogger.log("设置禁用个性化doodle = enable = " + z9);
        PrefsUtil.putBooleanIn(AppContextHolder.getContext(), "personalise_doodle_setting", "personalise_doodle_visible", z9);
        HashMap hashMap = new HashMap();
        hashMap.put("ev_ct", "personalise_doodle");
        hashMap.put("doodle_enable", z9 ? "1" : "0");
        // Uses the same event name as clearing the data. The doodle_enable flag tells the two
        // apart.
        StatAgent.trackEvent(null, 19999, "clear_personalise_doodle_data", null, null, null, hashMap);
    }

    public static void reportWeatherRequestSuccess(long j11, String str, String str2, long j12) {
        HashMap hashMap = new HashMap();
        hashMap.put("cost_time", "" + j11);
        hashMap.put("city", str);
        hashMap.put("request_tag", str2);
        hashMap.put("ev_ct", "doodle");
        hashMap.put("parst_time", "" + j12);
        StatAgent.trackEvent(null, 19999, "weather_request_success", null, null, null, hashMap);
    }

    public static Bitmap createTextBitmap(String str, float f11, int i11, String str2, int i12) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.parseColor(str2));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(f11);
        textPaint.setAlpha(i11);
        int screenWidth = ResourceUtil.screenWidth;
        // Text wraps at 120 dp. Color.parseColor throws on a malformed color string.
        StaticLayout staticLayout = new StaticLayout(str, textPaint, DimenUtil.dpToPx(120.0f), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        // Adds 6 dp to the width and i12 px to the height. For example, a layout 300 by 80 with
        // i12 of 10 gives a 306 by 90 bitmap.
        Bitmap createBitmap = Bitmap.createBitmap(staticLayout.getWidth() + DimenUtil.dpToPx(6.0f), staticLayout.getHeight() + i12, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        // Moves the text down 3 dp from the top edge, so i12 should leave room for that offset.
        canvas.translate(0.0f, DimenUtil.dpToPx(3.0f));
        canvas.drawColor(0);
        staticLayout.draw(canvas);
        return createBitmap;
    }
}
