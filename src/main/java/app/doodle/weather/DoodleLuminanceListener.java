/*
 * Carries the state a deferred doodle load needs. DoodleResultSubscriber builds it and either
 * calls it at once with 0 or hands it to a ScreenCropCallback, and the owner later passed to
 * onDoodleSet is read from that subscriber.
 */
package app.doodle.weather;

import doodle.ManualDoodleManager;

import app.jssdk.ResultCallback;

import resource.bundle.ResourceIndex;

import com.alrivik.business.promotion.doodle.model.manual.ManualDoodleData;
import com.alrivik.feature.personalise.cms.PersonaliseDoodleData;
import com.alrivik.feature.personalise.weather.WeatherData;

/**
 * 亮度计算完成后，保存天气数据并加载自定义涂鸦
 */
public final class DoodleLuminanceListener implements LuminanceListener{

    public final DoodleResultSubscriber subscriber;
    public final ManualDoodleData manualData;
    public final ResourceIndex result;
    public final PersonaliseDoodleData personaliseData;
    public final ResultCallback callback;

    public DoodleLuminanceListener(DoodleResultSubscriber subscriber, ManualDoodleData manualData, ResourceIndex result, PersonaliseDoodleData personaliseData, ResultCallback callback) {
        this.subscriber = subscriber;
        this.manualData = manualData;
        this.result = result;
        this.personaliseData = personaliseData;
        this.callback = callback;
    }

    @Override
    public final void accept(double t) {
        manualData.setLuminance(t);
        // Layer and weather are not checked here; DoodleResultSubscriber.onNext returns early when
        // either is null, before it creates this listener.
        WeatherData weatherData = result.getLayer().getWeather();
        weatherData.mLuminance = t;
        // The weather data is saved with the new luminance before the doodle load starts, so the
        // stored copy already holds it.
        PersonalDoodleManager.saveWeatherData(weatherData);
        ManualDoodleManager.getInstance().loadCustomDoodle(manualData, result.getDirectory(), result, (resourceIndex, str) -> WeatherDoodleManager.onDoodleSet(subscriber.owner, result, personaliseData, callback, resourceIndex, str));
    }
}
