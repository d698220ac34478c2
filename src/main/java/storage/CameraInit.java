package storage;

import android.content.Context;
import android.os.Environment;

import app.context2.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage roots the file browser offers: the primary shared storage first, then every other
 * mounted volume (SD card, USB), found through the app's external files directories.
 */
public class CameraInit {

    private static final CameraInit INSTANCE = new CameraInit();

    public static CameraInit getInstance() {
        return INSTANCE;
    }

    /** Absolute paths of the mounted storage roots, primary first; never null. */
    public List<String> getRootPaths() {
        List<String> roots = new ArrayList<>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            roots.add(primary.getAbsolutePath());
        }
        Context context = AppContextHolder.getContext();
        if (context != null) {
            File[] dirs = context.getExternalFilesDirs(null);
            if (dirs != null) {
                for (File dir : dirs) {
                    if (dir == null) {
                        continue;
                    }
                    String path = dir.getAbsolutePath();
                    // <root>/Android/data/<package>/files: the root is what precedes "/Android/".
                    int index = path.indexOf("/Android/data/");
                    String root = index > 0 ? path.substring(0, index) : null;
                    if (root != null && !roots.contains(root)
                            && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                        roots.add(root);
                    }
                }
            }
        }
        return roots;
    }

    /**
     * Prepares the storage roots for the file viewer: asking for the app's external files
     * directories creates them on every mounted volume, which getRootPaths looks for.
     */
    public static void init(Context context) {
        if (context != null) {
            context.getExternalFilesDirs(null);
        }
    }

    public List<String> getStorageList() {
        return getRootPaths();
    }

    public List<String> getStoragePaths() {
        return getRootPaths();
    }
}
