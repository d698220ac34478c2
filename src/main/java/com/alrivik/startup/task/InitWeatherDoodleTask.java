/*
 * Startup task that requests a weather doodle only when the cached manual doodle belongs to the
 * "personalise" series and the app entry source equals 5.
 */
package com.alrivik.startup.task;

import doodle.ManualDoodleManager;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.business.promotion.doodle.model.AnimDoodleData2;

import app.util5.StringUtils2;

import appstatus.AppStatus;

import app.doodle.weather.WeatherDoodleManager;

public class InitWeatherDoodleTask extends StartUpTask {

    private static final String TAG = "InitWeatherDoodleTask";

    public InitWeatherDoodleTask(int priority) {
        super(priority, "InitWeatherDoodleTask");
    }

    @Override
    public Void execute() {
        Log.e("dev", this.getClass().getName());
        WeatherDoodleManager manager = WeatherDoodleManager.getInstance();
        AnimDoodleData2 testData = ManualDoodleManager.getInstance().getCachedData();
        // A missing cache or any other series skips the request, and equalsNullSafe keeps a null
        // series from throwing.
        if (testData != null && StringUtils2.equalsNullSafe(testData.mSeries, "personalise")) {
            if (AppStatus.getEntrySource() == 5) {
                // Passes null data, true and the reason "init"; in every other case execute does
                // nothing beyond fetching the two managers.
                manager.requestWeatherDoodle(null, true, "init");
            }
        }
        return null;
    }
}
