/*
 * Builds a map from each storage root path to a display label. The first root gets the internal
 * storage label and later roots the external one, with the root's position appended unless there
 * are exactly two roots. With three roots, the second and third get suffixes 1 and 2.
 */
package app.filebrowser;

import com.bririlin.browser.R;
import com.uc.framework.resources.ResourceManager;

import com.alrivik.ui.resource.ResourceUtil;

import storage.CameraInit;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class StorageRoots {
    private static final StorageRoots instance = new StorageRoots();

    private StorageRoots() {
    }

    public static final StorageRoots getInstance() {
        return instance;
    }

    public HashMap<String, String> buildStorageLabels() {
        String label;
        HashMap<String, String> hashMap = new HashMap<>();

        ResourceManager.getInstance().getClass();
        List<String> roots = CameraInit.getInstance().getRootPaths();
        Iterator<String> it = roots.iterator();
        int i = 0;
        while (it.hasNext()) {
            String next = it.next();
            if (i == 0) {
                label = ResourceUtil.getString(R.string.my_video_cache_location_internal_sdcard);
            } else {
                label = ResourceUtil.getString(R.string.my_video_cache_location_external_sdcard) +
                        (roots.size() == 2 ? "" : Integer.valueOf(i));
            }
            hashMap.put(next, label);
            i++;
        }
        return hashMap;
    }
}
