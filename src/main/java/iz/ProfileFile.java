package iz;

import android.content.Context;

import java.io.File;

/**
 * The app's current ART profile file, where the runtime records the methods the app has run:
 * /data/misc/profiles/cur/0/<package>/primary.prof (the same file BoostUtils.getProfileSize measures).
 */
public class ProfileFile {
    private final File file;

    public ProfileFile(Context context) {
        file = new File("/data/misc/profiles/cur/0/" + context.getApplicationInfo().packageName + "/primary.prof");
    }

    /**
     * The profile file, or null when it does not exist.
     */
    public File getFile() {
        return file.exists() ? file : null;
    }
}
