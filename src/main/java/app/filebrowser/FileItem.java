/*
 * Holds one entry of a file listing: path, display name, size, modification time, directory flag,
 * child count and a type code from FileTypeClassifier. FileItemFactory builds items either from
 * FileData records or from a File array screened by a LabeledFileFilter, and compareTo gives the
 * listing order.
 */
package app.filebrowser;

import android.text.TextUtils;

import com.alrivik.feature.filepicker.model.FileData;

import app.file2.FileUtils3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileItem implements Comparable {
    /**
     * FileScanner.buildFileItems fills this with the number of children its filter accepts; both
     * factories leave it at 0.
     */
    private int childCount;
    private String displayName;
    private boolean directory;
    private int flags;
    private long modifyTime;
    private String path;
    private long size;
    /**
     * Default type until a factory sets it from the path.
     */
    private byte type = 11;

    public static class FileItemFactory {
        /**
         * A null list yields an empty list. Each item is marked as a plain file with zero
         * children, and its type comes from classifying the full path.
         */
        public static List<FileItem> fromFileDataList(List<FileData> list) {
            List<FileItem> arrayList = new ArrayList();
            if (list == null) {
                return arrayList;
            }
            System.currentTimeMillis();
            for (FileData fileData : list) {
                FileItem fileItem = new FileItem();
                fileItem.setPath(fileData.getFullPath());
                fileItem.setModifyTime(fileData.getModifyTime());
                fileItem.setSize(fileData.getSize());
                fileItem.setType(FileTypeClassifier.classify(fileData.getFullPath()).byteValue());
                fileItem.setDirectory(false);
                fileItem.setDisplayName(fileData.getDisplayName());
                fileData.getAccessTime();
                fileItem.setChildCount(0);
                arrayList.add(fileItem);
            }
            return arrayList;
        }

        /**
         * Null input yields an empty list. Rejected files are skipped, each kept item takes the
         * filter's single getLabel value as its display name, and the child count stays at 0.
         */
        public static List<FileItem> fromFiles(File[] fileArr, LabeledFileFilter labeledFileFilter) {
            List<FileItem> arrayList = new ArrayList();
            if (fileArr == null) {
                return new ArrayList();
            }
            for (File file : fileArr) {
                if (labeledFileFilter.accept(file)) {
                    FileItem fileItem = new FileItem();
                    fileItem.setPath(file.getPath());
                    fileItem.setModifyTime(file.lastModified());
                    fileItem.setSize(file.length());
                    fileItem.setType(FileTypeClassifier.classify(file.getPath()).byteValue());
                    fileItem.setDirectory(file.isDirectory());
                    fileItem.setDisplayName(labeledFileFilter.getLabel());
                    arrayList.add(fileItem);
                }
            }
            return arrayList;
        }
    }

    // Directories sort before files; otherwise by file name, ignoring case.
    @Override
    public int compareTo(Object other) {
        FileItem fileItem = (FileItem) other;
        boolean thisIsDirectory = this.directory;
        // Directories rank -128 and files 0. A directory against a file gives -128 (sorts before),
        // a file against a directory gives 128 (sorts after), and equal ranks fall through to the
        // name comparison.
        int otherRank = 0;
        int thisRank = thisIsDirectory ? -128 : 0;
        if (fileItem.directory) {
            otherRank = -128;
        }
        int rankDiff = thisRank - otherRank;
        return rankDiff == 0 ? FileUtils3.getFileName(this.path).compareToIgnoreCase(FileUtils3.getFileName(fileItem.path)) : rankDiff;
    }

    public int getChildCount() {
        return this.childCount;
    }

    public int getFlags() {
        return this.flags;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Falls back to the path when no display name was set or it is empty, so items built with an
     * empty filter label show their path.
     */
    public String getLabel() {
        return TextUtils.isEmpty(this.displayName) ? this.path : this.displayName;
    }

    public long getSize() {
        return this.size;
    }

    public byte getType() {
        return this.type;
    }

    public boolean isDirectory() {
        return this.directory;
    }

    public void setChildCount(int i) {
        this.childCount = i;
    }

    public void setDirectory(boolean directoryFlag) {
        this.directory = directoryFlag;
    }

    public void setModifyTime(long modifiedTime) {
        this.modifyTime = modifiedTime;
    }

    public void setPath(String filePath) {
        this.path = filePath;
    }

    public void setFlags(int i) {
        this.flags = i;
    }

    public void setDisplayName(String newDisplayName) {
        this.displayName = newDisplayName;
    }

    public void setSize(long fileSize) {
        this.size = fileSize;
    }

    public void setType(byte b) {
        this.type = b;
    }
}
