package com.ali.money.shield.sdk.cleaner.core;

import com.ali.money.shield.sdk.cleaner.utils.FileUtils;

import java.util.ArrayList;

/**
 * The directories left behind by one app that is no longer installed, with the cache paths
 * found inside them. path holds all its paths joined by ",".
 */
public class CacheJunkItem extends JunkItem {
    public String pkgName;
    public String label;

    public CacheJunkItem() {
        super();
        this.isDirectory = true;
    }

    public String[] getPaths() {
        if (this.path == null || this.path.length() == 0) {
            return new String[0];
        }
        return this.path.split(",");
    }

    public void addPath(String newPath) {
        if (newPath == null || newPath.length() == 0) {
            return;
        }
        for (String p : getPaths()) {
            if (p.equals(newPath)) {
                return;
            }
        }
        this.path = (this.path == null || this.path.length() == 0) ? newPath : this.path + "," + newPath;
    }

    /**
     * Drops repeated paths and paths that lie under another listed path, so nothing is counted
     * or removed twice.
     */
    public void updatePaths() {
        String[] paths = getPaths();
        ArrayList<String> kept = new ArrayList<>(paths.length);
        for (String p : paths) {
            if (p.length() == 0 || kept.contains(p)) {
                continue;
            }
            boolean covered = false;
            for (String other : paths) {
                if (FileUtils.isParentDirectory(other, p)) {
                    covered = true;
                    break;
                }
            }
            if (!covered) {
                kept.add(p);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String p : kept) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(p);
        }
        this.path = sb.length() == 0 ? null : sb.toString();
    }
}
