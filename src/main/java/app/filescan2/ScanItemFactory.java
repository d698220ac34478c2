/*
 * Turns either an already-scanned FileNode or a java.io.File into a FileRecord with path, name,
 * size, parent, storage flag, sub-type, times, file type and source. Both methods follow the same
 * rules: access time starts equal to modified time, and the new flag is set only when the caller
 * asks for it and the file qualifies. fromFile computes every value from the file itself, while
 * fromScanResult copies the values the node already holds.
 */
package app.filescan2;

import app.filedb.FileRecord;

import com.alrivik.files.db.FileEnum.FileType;
import com.alrivik.files.db.FileEnum.SourceType;

import file.detect.FileTypeUtil2;
import file.detect.FileUtil2;
import file.detect.SourceTypes;
import file.detect.SubFileTypes;

import java.io.File;

public class ScanItemFactory {

    public static FileRecord fromScanResult(FileNode fromFileNode, boolean needCheckNew) {
        FileRecord rst = new FileRecord();
        rst.setFilePath(fromFileNode.getFilePath());
        rst.setFileName(fromFileNode.getFileName());
        rst.setSize(fromFileNode.getSize());
        rst.setParentPath(fromFileNode.getParentPath());
        rst.setSdcardFlag(fromFileNode.isSdcardFlag());
        rst.setSubFileType(fromFileNode.getSubFileType());

        // Access time starts as the modified time; ScanNewFileTask later overwrites it with the
        // current time.
        long mt = fromFileNode.getModifiedTime();
        rst.setModifiedTime(mt);
        rst.setAccessTime(mt);
        FileType type = fromFileNode.getFileType();
        rst.setFileType(type);

        SourceType source = fromFileNode.getSource();
        rst.setSource(source);

        // A record counts as new only when needCheckNew is set, the source is quqrk, the type is
        // doc or app, and the file was modified less than 60000 ms ago. For example, a file
        // modified 30 s ago gives 30000 < 60000, so the flag is true; at 90 s it is false. A
        // modified time in the future gives a negative difference, which is also true.
        if (!needCheckNew) {
            rst.setNewFlag(false);
        } else if (source == SourceType.quqrk && (type == FileType.doc || type == FileType.app)) {
            rst.setNewFlag((System.currentTimeMillis() - mt) < 60 * 1000);
        } else {
            rst.setNewFlag(false);
        }
        return rst;
    }

    public static FileRecord fromFile(File file, boolean needCheckNew) {
        // Directories and missing paths return null; ScanFileTask and ScanFileLiteTask check for
        // this and then queue nothing.
        if (!file.isFile())
            return null;

        FileRecord rst = new FileRecord();
        rst.setFilePath(file.getAbsolutePath());
        rst.setFileName(file.getName());
        rst.setSize(!file.exists() ? 0L : file.length());
        rst.setParentPath(file.getParent());
        // The lowercased path is compared with the lowercased root, so a root containing capitals
        // still matches.
        rst.setSdcardFlag(FileUtil2.getLowerPath(file).startsWith(ScanPaths.storageRootLower));
        rst.setSubFileType(SubFileTypes.getSubFileType(file));

        long mt = file.lastModified();
        rst.setModifiedTime(mt);
        rst.setAccessTime(mt);
        FileType type = FileTypeUtil2.getFileType(file);
        rst.setFileType(type);

        SourceType source = SourceTypes.getSourceType(FileUtil2.getLowerPath(file));
        rst.setSource(source);

        if (!needCheckNew) {
            rst.setNewFlag(false);
        } else if (source == SourceType.quqrk && (type == FileType.doc || type == FileType.app)) {
            rst.setNewFlag((System.currentTimeMillis() - mt) < 60 * 1000);
        } else {
            rst.setNewFlag(false);
        }
        return rst;
    }

}
