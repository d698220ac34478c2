/*
 * Reads and writes the three copies of the stored identifier string: a file in a hidden directory
 * under the app's files dir, a file under CONFIG_DIR in external storage, and a system settings
 * entry. The external path exists only while storage permission is held. Its directory, like the
 * private one, is created on demand when a path is built. Every read and write swallows its
 * exceptions, so reads yield null and writes fail silently.
 */
package oaid2;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import app.permission.StoragePermission;
import com.uc.sdk.oaid.OAIDConfig;
import device.oaid.FileUtils2;
import device.oaid.StringUtils2;

import java.io.File;

public class OaidStorage {
    public static final int MODE_DEFAULT = Context.MODE_PRIVATE;
    /**
     * External storage root, filled lazily from Environment.getExternalStorageDirectory when empty
     * unless setStorageRoot supplied one first.
     */
    private static String storageRoot;
    private static final String CONFIG_DIR = ".OAIDSystemConfig" + File.separator + "Global";

    private static String privateFilePath() {
        String dir = ensureDir(OAIDConfig.getInstance().getAppContext());
        return dir + File.separator + "5cb0fcbd79dbfd3f";
    }

    /**
     * Builds the hidden directory path under getFilesDir and creates it with mkdirs when missing;
     * context must be non-null.
     */
    private static String ensureDir(Context context) {
        String ensureDir = context.getFilesDir().getAbsolutePath() +
                File.separator + ".5cb0fcbd79dbfd3f";
        if (TextUtils.isEmpty(ensureDir)) {
            return ensureDir;
        }
        File file = new File(ensureDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return ensureDir;
    }

    /**
     * Same hidden directory as the private file, under a second fixed file name.
     */
    public static String alternateFilePath() {
        return ensureDir(OAIDConfig.getInstance().getAppContext())
                + File.separator + "a64e2b9558a6025f";

    }


    private static String externalFilePath() {
        // Without storage permission this returns null, and readExternal and writeExternal then
        // skip the external copy.
        if (StoragePermission.hasStoragePermission(OAIDConfig.getInstance().getAppContext())) {
            StringBuilder builder = new StringBuilder();
            if (StringUtils2.isEmpty(storageRoot)) {
                storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            String ensureDir = storageRoot + File.separator + CONFIG_DIR;
            if (!TextUtils.isEmpty(ensureDir)) {
                File file = new File(ensureDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
            builder.append(ensureDir)
                    .append(File.separator).append("5cb0fcbd79dbfd3f");
            return builder.toString();
        } else {
            return null;
        }
    }

    public static String readPrivate() {
        try {
            // Any read failure gives null, which readOaid treats the same as an empty file.
            return FileUtils2.readFile(privateFilePath());
        } catch (Exception ex) {
        }
        return null;
    }


    public static String readExternal() {
        try {
            String externalPath = externalFilePath();
            if (!TextUtils.isEmpty(externalPath)) {
                return FileUtils2.readFile(externalPath);
            }
        } catch (Exception ex) {
        }
        return null;
    }

    public static void setStorageRoot(String storageRoot) {
        OaidStorage.storageRoot = storageRoot;
    }


    public static void writePrivate(String value) {
        // Catches Throwable, so errors as well as exceptions are swallowed here.
        try {
            FileUtils2.writeFile(privateFilePath(), value);
        } catch (Throwable ex) {
        }
    }

    public static void writeExternal(String value) {
        try {
            String externalPath = externalFilePath();
            if (!TextUtils.isEmpty(externalPath)) {
                FileUtils2.writeFile(externalPath, value);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Uses the same API-level and canWrite gate as the read in OaidProvider. It writes only when
     * value differs from the stored one, comparing in a null-aware way.
     */
    public static void writeSettings(Context context, String value) {
        try {
            boolean canWrite = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
            if (!canWrite) {
                canWrite = Settings.System.canWrite(context);
            }
            if (canWrite) {
                String old = Settings.System.getString(context.getContentResolver(), "5cb0fcbd79dbfd3f");
                if (value == null ? !(old == null) : !value.equals(old)) {
                    Settings.System.putString(context.getContentResolver(), "5cb0fcbd79dbfd3f", value);
                }
            }
        } catch (Exception ex) {
        }
    }


}
