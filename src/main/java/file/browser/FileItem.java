/*
 * Plain mutable record for one listed file (path, name, modified time, size and type code), filled
 * by FileListManager.buildFileItems.
 */
package file.browser;

import android.text.TextUtils;

public class FileItem {
    private String path;
    private long modifiedTime;
    private long size;
    private String name;
    private int type;

    public String getName() {
        return this.name;
    }

    public int getType() {
        return this.type;
    }

    public long getModifiedTime() {
        return this.modifiedTime;
    }

    /** Same as {@link #getModifiedTime()}. */
    public long getModifyTime() {
        return getModifiedTime();
    }

    public String getPath() {
        return this.path;
    }

    public long getSize() {
        return this.size;
    }

    /**
     * Equality uses only the name, compared with TextUtils.equals, so two null names match.
     * Same-named files in different directories therefore compare equal, and any non-FileItem
     * gives false.
     */
    @Override
    public boolean equals(Object other) {
        boolean sameName = false;
        if (!(other instanceof FileItem)) {
            return false;
        }
        if (TextUtils.equals(this.name, ((FileItem) other).name)) {
            sameName = true;
        }
        return sameName;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setType(int i) {
        this.type = i;
    }

    public void setModifiedTime(long j) {
        this.modifiedTime = j;
    }

    public void setPath(String str) {
        this.path = str;
    }

    public void setSize(long j) {
        this.size = j;
    }
}
