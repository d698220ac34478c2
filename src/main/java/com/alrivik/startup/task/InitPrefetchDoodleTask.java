/*
 * Prefetches a doodle's Lottie animation on a background thread, so the work stays off the task's
 * caller. It runs only when the CMS prefetch switch is on (default true), the entry source equals
 * 5, and both cached doodle data and weather data exist; each missing condition returns early. It
 * then chooses the day or night image path, reads data.json from that directory, and hands the
 * parsed composition to LottieJsonCallback.
 */
package com.alrivik.startup.task;

import android.util.Log;

import cms.PelreTo;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.bririlin.launcher.task.StartUpTask;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.business.promotion.doodle.model.AnimDoodleData2;
import com.alrivik.feature.personalise.weather.WeatherData;

import app.doodle.weather.LottieJsonCallback;
import app.doodle.weather.PersonalDoodleManager;
import app.doodle.weather.WeatherDoodleManager;
import app.util5.StringUtils2;

import doodle.ManualDoodleManager;

import appstatus.AppStatus;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import okio.Okio;

//提前加载涂鸦json内容
public class InitPrefetchDoodleTask extends StartUpTask {

    public InitPrefetchDoodleTask(int type) {
        super(type, "InitPrefetchDoodleTask");
    }

    @Override
    public Void execute() {
        Log.e("TaskTrace", this.getClass().getName());
        ThreadManager.execute(() -> {
            // 确保单例已初始化
            WeatherDoodleManager.getInstance();
            if (!PelreTo.getBoolean("cms_prefetch_load_lottie_json_data_switch", true)) {
                return;
            }
            if (AppStatus.getEntrySource() != 5) {
                return;
            }
            AnimDoodleData2 animDoodleData = ManualDoodleManager.getInstance().getCachedData();
            if (animDoodleData == null) {
                return;
            }
            WeatherData weather = PersonalDoodleManager.getWeatherData();
            if (weather == null) {
                return;
            }
            //是否是夜间
            boolean nightTime = weather.mDay == 0;
            final String baseImageUrl = animDoodleData.mImagePath;
            String url = baseImageUrl;
            final String baseNightImageUrl = animDoodleData.mImageNightPath;
            // Example: mDay 0 with a non-blank night path switches to the night path; mDay 0 with
            // a blank night path keeps the day path; any other mDay keeps the day path.
            if (nightTime) {
                if (StringUtils2.isNotBlank(baseNightImageUrl)) {
                    url = baseNightImageUrl;
                }
            }
            String jsonUrl = url + "/data.json";
            try {
                // The path is opened as a local file, so a missing file throws, and the catch
                // below silently skips the prefetch.
                InputStream inputStream = new FileInputStream(jsonUrl);
                JsonReader reader = JsonReader.of(Okio.buffer(Okio.source(inputStream)));
                LottieCompositionFactory.fromJsonReader(reader, jsonUrl).addListener(new LottieJsonCallback(jsonUrl));
            } catch (Exception ignored) {
            }
        });
        return null;
    }
}
