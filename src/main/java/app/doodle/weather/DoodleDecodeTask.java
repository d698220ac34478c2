/*
 * Unzips a downloaded doodle archive into a target directory and wraps the extracted directory,
 * with the weather data and doodle item it was given, in a PersonalizedSnapshot. DoodleFileMapper
 * builds it and passes it to Observable.fromCallable, so call() runs when that observable is
 * subscribed. The result is always an Optional. It is empty when the archive is null or missing,
 * when extraction leaves no target path, or when any Throwable is raised. It holds a snapshot only
 * after a successful extraction.
 */
package app.doodle.weather;

import com.alrivik.feature.personalise.cms.PersonalDoodleItem;
import com.alrivik.feature.personalise.weather.WeatherData;

import app.context2.Logger2;
import resource.bundle.PersonalizedSnapshot;
import fileutil.FileUtils;
import util.optional.Optional;
import util.zip.ZipUtil;

import java.io.File;
import java.util.concurrent.Callable;

public final class DoodleDecodeTask implements Callable {
    public final File sourceFile;
    public final String targetPath;
    public final WeatherData weatherData;
    public final PersonalDoodleItem doodleItem;

    public DoodleDecodeTask(File file, String targetPath, WeatherData weatherData, PersonalDoodleItem personalDoodleItem) {
        this.sourceFile = file;
        this.targetPath = targetPath;
        this.weatherData = weatherData;
        this.doodleItem = personalDoodleItem;
    }

    @Override
    public Object call() {
        String unzipPath = this.targetPath;
        WeatherData weatherData = this.weatherData;
        PersonalDoodleItem personalDoodleItem = this.doodleItem;
        File zipFile = this.sourceFile;
        try {
            // A null file or a path that no longer exists returns an empty Optional at once, with
            // no extraction attempt and nothing logged.
            if (zipFile == null || !FileUtils.exists(zipFile.getAbsolutePath())) {
                return Optional.ofNullable(null);
            }
            ZipUtil.extractZipStrict(zipFile.getAbsolutePath(), unzipPath);
            // Success is judged by the target path existing afterwards; if it does not, control
            // falls through to the empty Optional at the end.
            if (FileUtils.exists(unzipPath)) {
                File file = new File(unzipPath);
                return Optional.ofNullable(new PersonalizedSnapshot(file, weatherData, personalDoodleItem));
            }
        } catch (Throwable unused) {
            Logger2.logError();
        }
        return Optional.ofNullable(null);
    }
}
