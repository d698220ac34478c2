package upgradecore;

import com.alrivik.config.PathConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import upgrade.data.UpgradeData;

/**
 * Keeps the upgrade data the program last received and stores it on disk, so flags set on it (such as
 * the red dot having been shown) survive a restart. The file lives under the main directory:
 * upgrade/upgrade_data.
 */
public class UpgradeManager2 {
    private static final String DATA_DIR = "upgrade";
    private static final String DATA_FILE = "upgrade_data";

    private static volatile UpgradeManager2 sInstance;

    private volatile UpgradeData mData;

    public static UpgradeManager2 getInstance() {
        if (sInstance == null) {
            synchronized (UpgradeManager2.class) {
                if (sInstance == null) {
                    sInstance = new UpgradeManager2();
                }
            }
        }
        return sInstance;
    }

    /**
     * Makes data the manager's current upgrade data and writes it to the data file. Runs the file write
     * on the calling thread; a null manager or data does nothing.
     */
    public static void saveData(UpgradeManager2 manager, UpgradeData data) {
        if (manager == null || data == null) {
            return;
        }
        manager.mData = data;
        byte[] bytes = data.toByteArray();
        if (bytes == null) {
            return;
        }
        File dir = new File(PathConfig.getMainDirectoryPath(), DATA_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        synchronized (manager) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, DATA_FILE))) {
                out.write(bytes);
            } catch (IOException e) {
                // the flags stay in memory; the next save tries again
            }
        }
    }
}
