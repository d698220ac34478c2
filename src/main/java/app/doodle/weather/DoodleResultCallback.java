/*
 * Observable source that starts a new WeatherFetcher request for the stored URL each time it is
 * subscribed. It hands the emitter, together with the manager, to a WeatherCallback, so
 * resubscribing repeats the request.
 */
package app.doodle.weather;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import weather.WeatherFetcher;

public final class DoodleResultCallback implements ObservableOnSubscribe {
    public final WeatherDoodleManager manager;
    public final String requestUrl;

    public DoodleResultCallback(WeatherDoodleManager manager, String requestUrl) {
        this.manager = manager;
        this.requestUrl = requestUrl;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        new WeatherFetcher(requestUrl).requestWeather(new WeatherCallback(manager, emitter));
    }
}
