// Stand-in for the maker's storage list (not served by any registry): the mounted storage roots.
package com.uc.util.base.system;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SystemStorageInfo {
    private static final SystemStorageInfo INSTANCE = new SystemStorageInfo();

    public static SystemStorageInfo getInstance() {
        return INSTANCE;
    }

    /** Roots that exist and can be read. */
    public List<String> getAvailablePaths() {
        List<String> out = new ArrayList<>();
        for (String p : SystemStorage.getStoragePaths()) {
            File f = new File(p);
            if (f.exists() && f.canRead()) {
                out.add(p);
            }
        }
        return out;
    }
}
