/*
 * An RxJava Function that maps the Optional emitted for a download to the next stage. An empty
 * Optional becomes an error observable, and a present one becomes an observable that runs a
 * DoodleDecodeTask on that file with the stored path, weather data and doodle item. Because apply
 * returns an Observable, a flatMap can chain from the download result straight into decoding.
 */
package app.doodle.weather;

import com.alrivik.feature.personalise.cms.PersonalDoodleItem;
import com.alrivik.feature.personalise.weather.WeatherData;

import java.io.File;

import util.optional.Optional;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class DoodleFileMapper implements Function {
    public final WeatherDoodleManager manager;
    public final String targetPath;
    public final WeatherData weatherData;
    public final PersonalDoodleItem doodleItem;

    public DoodleFileMapper(WeatherDoodleManager manager, String targetPath, WeatherData weatherData, PersonalDoodleItem personalDoodleItem) {
        this.manager = manager;
        this.targetPath = targetPath;
        this.weatherData = weatherData;
        this.doodleItem = personalDoodleItem;
    }

    @Override
    public Object apply(Object o) {
        // The input must be an Optional holding a File; anything else throws ClassCastException
        // here or at the cast below.
        Optional optional = (Optional) o;
        if (!optional.isPresent()) {
            // An empty Optional, which WeatherDownloadListener emits on failure, becomes an
            // onError carrying the message "download error".
            return Observable.error(new Throwable("download error"));
        }
        File file = (File) optional.get();
        return Observable.fromCallable(new DoodleDecodeTask(file, targetPath, weatherData, doodleItem));
    }
}
