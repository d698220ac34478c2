package app.doodle.weather;

import com.alrivik.feature.personalise.cms.PersonalDoodleItem;
import com.alrivik.feature.personalise.weather.WeatherData;

import resource.bundle.PersonalizedSnapshot;
import util.optional.Optional;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Wraps a doodle package that is already unzipped (WeatherDoodleManager checked its common/data.json)
 * as the same snapshot DoodleDecodeTask gives after unzipping.
 */
final class HomePageView implements Callable {
    private final File unzipDir;
    private final WeatherData weatherData;
    private final PersonalDoodleItem doodleItem;

    HomePageView(File unzipDir, WeatherData weatherData, PersonalDoodleItem doodleItem) {
        this.unzipDir = unzipDir;
        this.weatherData = weatherData;
        this.doodleItem = doodleItem;
    }

    @Override
    public Object call() {
        return Optional.ofNullable(new PersonalizedSnapshot(unzipDir, weatherData, doodleItem));
    }
}
