package iz;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;

import app.log2.BoostUtils;

/**
 * Tells whether the device's profile can be handled: Android 7.0 to 10, and a current profile file
 * that the app can read and write and that starts with the ART profile magic "pro\0".
 */
public class ProfileChecker {
    private static final byte[] MAGIC = {'p', 'r', 'o', 0};

    private final Context context;

    public ProfileChecker(Context context) {
        this.context = context;
    }

    public boolean isSupported() {
        if (Build.VERSION.SDK_INT < 24 || Build.VERSION.SDK_INT > 29) {
            return false;
        }
        File file = new ProfileFile(context).getFile();
        if (file == null) {
            // No profile recorded yet; ProfileFile reports that case itself.
            return true;
        }
        return file.canRead() && file.canWrite() && isProfile(file);
    }

    /**
     * True when the file is empty or starts with the profile magic.
     */
    boolean isProfile(File file) {
        if (file.length() == 0) {
            return true;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] head = new byte[MAGIC.length];
            if (in.read(head) != head.length) {
                return false;
            }
            for (int i = 0; i < MAGIC.length; i++) {
                if (head[i] != MAGIC[i]) {
                    return false;
                }
            }
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            BoostUtils.closeQuietly(in);
        }
    }
}
