package filescan;

import app.filescan2.FileNode;

import java.util.ArrayList;
import java.util.List;

/**
 * What one scan step found: the accepted files and the subdirectories still to scan.
 */
public class ScanResult {
    private final List<FileNode> dirs = new ArrayList<>();
    private final List<FileNode> files = new ArrayList<>();

    public List<FileNode> getDirs() {
        return dirs;
    }

    public List<FileNode> getFiles() {
        return files;
    }

    public void addDir(FileNode dir) {
        dirs.add(dir);
    }

    public void addFile(FileNode file) {
        files.add(file);
    }

    public void addDirs(List<FileNode> more) {
        dirs.addAll(more);
    }

    public void addFiles(List<FileNode> more) {
        files.addAll(more);
    }
}
