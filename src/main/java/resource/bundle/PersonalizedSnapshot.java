/*
 * Value holder pairing a resource directory with weather data and a doodle item. All three are set
 * only through the constructor and exposed by getters, with no setters, so the references stay
 * fixed after construction; null arguments are stored as given.
 */
package resource.bundle;

import com.alrivik.feature.personalise.cms.PersonalDoodleItem;
import com.alrivik.feature.personalise.weather.WeatherData;

import java.io.File;

/**
 * 包含了个性化需要的资源
 */
public class PersonalizedSnapshot {

    private File directory;
    private WeatherData weather;
    private PersonalDoodleItem doodle;

    public PersonalizedSnapshot(File directory, WeatherData weather, PersonalDoodleItem doodle) {
        this.directory = directory;
        this.weather = weather;
        this.doodle = doodle;
    }

    public File getDirectory() {
        return directory;
    }

    public PersonalDoodleItem getDoodle() {
        return doodle;
    }

    public WeatherData getWeather() {
        return weather;
    }
}
