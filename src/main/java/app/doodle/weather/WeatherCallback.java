/*
 * Bridges the weather fetcher's callback into an RxJava emitter. Success emits the weather data
 * wrapped in an Optional and failure emits an empty Optional, and both then complete. This source
 * therefore never signals onError, and subscribers must test the Optional instead.
 */
package app.doodle.weather;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.personalise.weather.WeatherData;

import io.reactivex.ObservableEmitter;

import util.optional.Optional;

import weather.WeatherFetcher;

import brandtracking.BrandTrackingLogger;

class WeatherCallback implements WeatherFetcher.WeatherCallback {

    final ObservableEmitter<Optional<WeatherData>> emitter;

    WeatherCallback(WeatherDoodleManager weatherDoodleManager, ObservableEmitter<Optional<WeatherData>> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(WeatherData weatherData) {
        BrandTrackingLogger.log("weatherData : " + JSON.toJSONString(weatherData));
        emitter.onNext(Optional.ofNullable(weatherData));
        emitter.onComplete();
    }

    @Override
    public void onFailure(String s) {
        BrandTrackingLogger.log("天气请求失败：" + s);
        emitter.onNext(Optional.ofNullable(null));
        emitter.onComplete();
    }
}
