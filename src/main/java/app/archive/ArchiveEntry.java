/*
 * Models one archive item as a mutable bean: name, size, modification time, index, directory and
 * encryption flags, plus child entries. The constructor derives a display name from the last path
 * segment. toMap turns the entry, and recursively its children, into nested maps of plain values.
 */
package app.archive;

import app.util.text.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArchiveEntry {
    private String path;
    private boolean directory = false;
    private boolean encrypted = false;
    /**
     * Child entries; toMap serializes them in list order, so a tree of entries becomes nested
     * maps.
     */
    private final List<ArchiveEntry> children = new ArrayList<>();

    private String fileName;
    private long fileSize;
    private long lastModifiedTime;
    private int index;
    /**
     * Stays null when the constructor gets an empty name. setFileName does not recompute it.
     */
    private String displayName;

    public ArchiveEntry(String fileName, long fileSize, long lastModifiedTime, int index) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.lastModifiedTime = lastModifiedTime;
        this.index = index;
        // The display name is the text after the last platform separator: with separator / the
        // name docs/a.txt gives a.txt. A name with no separator is used whole.
        if (!TextUtil.isEmpty(fileName)) {
            int lastSeparatorIdx = fileName.lastIndexOf(File.separator);
            if (lastSeparatorIdx < 0) {
                this.displayName = fileName;
            } else {
                this.displayName = fileName.substring(lastSeparatorIdx + 1);
            }
        }
    }

    public String getFileName() {
        return this.fileName;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public int getIndex() {
        return this.index;
    }

    public long getLastModifiedTime() {
        return this.lastModifiedTime;
    }

    public boolean isDirectory() {
        return this.directory;
    }

    public boolean isEncrypted() {
        return this.encrypted;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Values go in boxed. The children key always holds a list, which is empty for a leaf entry.
     */
    public Map toMap() {
        Map ret = new HashMap();
        ret.put("fileName", this.fileName);
        ret.put("fileSize", this.fileSize);
        ret.put("lastModifiedTime", this.lastModifiedTime);
        ret.put("index", this.index);
        ret.put("isDirectory", this.directory);
        ret.put("displayName", this.displayName);
        ret.put("path", this.path);
        ret.put("isEncrypted", this.encrypted);
        List childList = new ArrayList();
        int i = 0;
        // Recurses into each child by index, so the result nests to the full depth of the tree.
        while (true) {
            List list = this.children;
            if (i >= list.size()) {
                ret.put("children", childList);
                return ret;
            }
            childList.add(((ArchiveEntry) list.get(i)).toMap());
            i++;
        }
    }
}
