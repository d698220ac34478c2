/*
 * Represents one node in a lazily expanded file tree. Construction records the size (cached
 * recursive total for directories, length for files) and, for files only, the modification time.
 * Children are built on the first getChildren call, one level deeper and pointing back at this
 * node. The selected flag marks the last entry kept at a pruned level and picks its branch glyph
 * when printed.
 */
package app.storage4;

import java.io.File;

public class FileNode {
    private FileNode[] children;
    private int depth;
    private final boolean directory;
    private File file;
    private long lastModified;
    private long size;
    private FileNode parent;
    private boolean selected;

    /**
     * Creates a parentless node at the caller's depth, 0 for a report root.
     */
    public FileNode(String absolutePath, int depth) {
        this.file = null;
        this.depth = -1;
        this.parent = null;
        this.children = null;
        this.selected = false;
        this.size = 0;
        this.file = new File(absolutePath);
        this.depth = depth;
        if (this.file.isDirectory()) {
            this.directory = true;
            // Reads through the shared DirectorySizer cache, so totals computed during the
            // directory walk are reused here instead of rescanned.
            this.size = DirectorySizer.getDirSize(this.file, true);
        } else {
            this.directory = false;
            this.size = this.file.length();
            this.lastModified = this.file.lastModified();
        }
    }


    public FileNode(File file, int depth, FileNode parent) {
        this.children = null;
        this.selected = false;
        this.size = 0;
        this.file = file;
        this.depth = depth;
        this.parent = parent;
        if (file.isDirectory()) {
            this.directory = true;
            this.size = DirectorySizer.getDirSize(this.file, true);
        } else {
            this.directory = false;
            this.size = this.file.length();
            this.lastModified = this.file.lastModified();
        }
    }


    public File getFile() {
        return this.file;
    }

    public int getDepth() {
        return this.depth;
    }

    public long getLastModified() {
        return this.lastModified;
    }

    public String getName() {
        return this.file.getName();
    }

    public FileNode getParent() {
        return this.parent;
    }

    public long getSize() {
        return this.size;
    }

    public boolean isDirectory() {
        return this.directory;
    }

    public boolean isSelected() {
        return this.selected;
    }


    /**
     * Replaces the lazily built array, which lets pruning keep only a chosen subset of entries.
     */
    public void setChildren(FileNode[] fileNodeArr) {
        this.children = fileNodeArr;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public FileNode[] getChildren() {
        if (this.children == null) {
            int depth = this.depth + 1;
            FileNode[] fileNodeArr = null;
            File[] listFiles = this.file.listFiles();
            // A plain file or an empty or unreadable directory leaves children null, and because
            // null triggers a rebuild, the listing is retried on every call.
            if (listFiles != null && listFiles.length > 0) {
                fileNodeArr = new FileNode[listFiles.length];
                for (int i = 0; i < listFiles.length; i++) {
                    fileNodeArr[i] = new FileNode(listFiles[i], depth, this);
                }
            }
            this.children = fileNodeArr;
        }
        return this.children;
    }
}
