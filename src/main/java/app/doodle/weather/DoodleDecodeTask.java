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

/**
 * Unzips the downloaded package into targetPath and wraps the result. Every failure returns an
 * empty Optional instead of throwing.
 */
public final class DoodleDecodeTask implements Callable {
    public final File sourceFile;
    public final String targetPath;
    public final WeatherData weatherData;
    public final PersonalDoodleItem doodleItem;

    public DoodleDecodeTask(File file, String str, WeatherData weatherData, PersonalDoodleItem personalDoodleItem) {
        this.sourceFile = file;
        this.targetPath = str;
        this.weatherData = weatherData;
        this.doodleItem = personalDoodleItem;
    }

    @Override
    public Object call() {
        String str2 = this.targetPath;
        WeatherData weatherData = this.weatherData;
        PersonalDoodleItem personalDoodleItem = this.doodleItem;
        File file3 = this.sourceFile;
        try {
            if (file3 == null || !FileUtils.exists(file3.getAbsolutePath())) {
                return Optional.ofNullable(null);
            }
            // Extraction can leave a partial directory behind when it throws. In that case this
            // task still returns empty.
            ZipUtil.extractZipStrict(file3.getAbsolutePath(), str2);
            // Returns a snapshot only when the target path exists after extraction.
            if (FileUtils.exists(str2)) {
                File file = new File(str2);
                return Optional.ofNullable(new PersonalizedSnapshot(file, weatherData, personalDoodleItem));
            }
        } catch (Throwable unused) {
            Logger2.logError();
        }
        return Optional.ofNullable(null);
    }
}
