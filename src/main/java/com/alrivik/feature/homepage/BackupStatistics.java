package com.alrivik.feature.homepage;

import app.doodle.weather.LuminanceListener;
import app.doodle.weather.WeatherDoodleManager;

import com.alrivik.business.promotion.doodle.model.AnimDoodleData2;

/**
 * Luminance of the cropped home screen for a personal (wallpaper) doodle: hands it to the weather
 * doodle manager, which switches the doodle to match, as the branch without wallpaper colour
 * detection does with luminance 0.
 */
final class BackupStatistics implements LuminanceListener {
    private final AnimDoodleData2 data;

    BackupStatistics(AnimDoodleData2 data) {
        this.data = data;
    }

    @Override
    public void accept(double luminance) {
        WeatherDoodleManager.getInstance().changeWeatherDoodleIfNeeded(data, luminance);
    }
}
