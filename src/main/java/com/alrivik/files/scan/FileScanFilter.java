/*
 * Decides which files and directories a media scan may visit. The base class rejects hidden
 * entries, thumbnail-named files, cache-named directories and files of unknown type.
 * WeiXinScanFilter narrows this to fixed sub-trees and hex-named folders, and GeneralScanFilter
 * also drops cache prefixes, folders holding a .nomedia file, optional standard directories and
 * WeiXin or QQ trees. Each rule comes in two forms, one for scanned FileNode entries and one for
 * plain File objects, which apply the same checks in the same order. acceptsPath and createFilter
 * pick the class from a source type, with QQ using the base rules.
 */
package com.alrivik.files.scan;

import app.filescan2.FileNode;
import app.filescan2.ScanPaths;
import com.alrivik.files.db.FileEnum;
import file.detect.FileTypeUtil2;
import file.detect.FileUtil2;
import file.detect.SourceTypes;
import file.detect.SubFileTypes;

import java.io.File;

public class FileScanFilter {
    // True when str holds only hex digits and is at most length chars long (exactly length if exact)
    static boolean isHexString(String str, int length, boolean exact) {
        int l = str.length();
        if (exact && (l != length)) {
            return false;
        }
        // Reached with exact false only once the length cap is checked; e.g. with length 2, "3f"
        // and "a" pass but "3fa" fails. The character list holds both cases, so "3F" passes too.
        if (l > length) {
            return false;
        }
        for (int i = 0; i < l; i++) {
            if ("0123456789abcdefABCDEF".indexOf(str.charAt(i)) == -1) {
                return false;
            }
        }
        return true;
    }
    /**
     * Single-file check: the file must be readable, then the filter for its source type judges it.
     * The general filter here keeps the standard-directory exclusion on, but that flag only
     * affects directory rules, and only acceptsFile runs.
     */
    static public boolean acceptsPath(String path) {
        File file = new File(path);
        if (!file.canRead()) {
            return false;
        }
        file = new File(path);
        FileEnum.SourceType stype = SourceTypes.getSourceType(FileUtil2.getLowerPath(file));
        FileScanFilter filter = stype == FileEnum.SourceType.weixin ? new WeiXinScanFilter()
                : stype == FileEnum.SourceType.qq ? new FileScanFilter() : new GeneralScanFilter();
        return filter.acceptsFile(file);
    }
    /**
     * Filter for walking a tree of the given source: WeiXin gets its own rules, QQ the base rules,
     * and every other source a general filter with the standard-directory exclusion off.
     */
    static public FileScanFilter createFilter(FileEnum.SourceType stype) {
        if (stype == FileEnum.SourceType.weixin) {
            return new WeiXinScanFilter();
        } else {
            if (stype == FileEnum.SourceType.qq) {
                return new FileScanFilter();
            } else {
                return new GeneralScanFilter(false);
            }
        }
    }
    /**
     * FileNode form of acceptsFile, using the entry's own name and file type rather than looking
     * them up from the File.
     */
    public boolean acceptsFileEntry(FileNode entry) {
        if (entry.getFile().isHidden() || entry.isDirectory()) {
            return false;
        }
        if (ScanPaths.thumbDirNames.contains(entry.getName())) {
            return false;
        }
        return entry.getFileType() != FileEnum.FileType.unknow;
    }
    /**
     * A path that does not exist or names a directory fails isFile and is rejected before any name
     * or type lookup.
     */
    public boolean acceptsFile(File file) {
        if (file.isHidden() || !file.isFile()) {
            return false;
        }
        String baseName = FileUtil2.getBaseName(file);
        if (ScanPaths.thumbDirNames.contains(baseName)) {
            return false;
        }
        if (FileTypeUtil2.getFileType(file) == FileEnum.FileType.unknow) {
            return false;
        }
        return true;
    }
    /**
     * Rejects by the entry's own name only; what the directory contains is not inspected here.
     */
    public boolean acceptsDirEntry(FileNode entry) {
        if (entry.getFile().isHidden()) {
            return false;
        }
        if (!entry.isDirectory()) {
            return false;
        }
        if (ScanPaths.cacheDirNames.contains(entry.getName())) {
            return false;
        }
        return true;
    }
    public boolean acceptsDirectory(File dir) {
        if (dir.isHidden()) {
            return false;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        String baseName = FileUtil2.getBaseName(dir);
        if (ScanPaths.cacheDirNames.contains(baseName)) {
            return false;
        }
        return true;
    }

    /**
     * Only the first matching sub-tree decides, in the order image2, video, sns, emoji, favorite;
     * a path under none of them is accepted once the base checks pass.
     */
    public static class WeiXinScanFilter extends FileScanFilter {

        @Override
        public boolean acceptsFileEntry(FileNode entry) {
            if (!super.acceptsFileEntry(entry)) {
                return false;
            }
            String subPath = entry.getPath();
            if (subPath.contains("/image2/")) {

                // In image2, th_-prefixed names and entries with an empty extra value are dropped
                // and only images remain; e.g. th_abc fails whatever its type.
                if (entry.getName().startsWith("th_")) {
                    return false;
                }
                if (entry.getExtra().isEmpty()) {
                    return false;
                }

                return entry.getFileType() == FileEnum.FileType.image;
            }
            if (subPath.contains("/video/")) {
                return entry.getFileType() == FileEnum.FileType.video;
            }
            if (subPath.contains("/sns/")) {
                FileEnum.FileType fileType = entry.getFileType();
                String name = entry.getName();
                // sns keeps only snsb_ images and sight_ videos; e.g. snsb_1 typed as video fails.
                if (name.startsWith("snsb_") && fileType == FileEnum.FileType.image) {
                    return true;
                }
                return name.startsWith("sight_") && fileType == FileEnum.FileType.video;
            }
            if (subPath.contains("/emoji/")) {
                if (!entry.getName().endsWith("_cover")) {
                    return false;
                }
                return entry.getFileType() == FileEnum.FileType.image;
            }
            // favorite keeps any file type but drops names ending in _t or holding _t_; e.g. a_t
            // and a_t_2 fail while a_tx passes.
            if (subPath.contains("/favorite/")) {
                String name = entry.getName();
                return !name.endsWith("_t") && !name.contains("_t_");

            }

            return true;
        }

        @Override
        public boolean acceptsFile(File file) {
            if (!super.acceptsFile(file)) {
                return false;
            }
            String lowerPath = FileUtil2.getLowerPath(file);

            if (lowerPath.contains("/image2/")) {
                if (FileUtil2.getBaseName(file).startsWith("th_")) {
                    return false;
                }
                if (FileUtil2.getExtension(file).isEmpty()) {
                    return false;
                }
                return FileTypeUtil2.getFileType(file) == FileEnum.FileType.image;
            }
            if (lowerPath.contains("/video/")) {
                return FileTypeUtil2.getFileType(file) == FileEnum.FileType.video;
            }
            if (lowerPath.contains("/sns/")) {
                FileEnum.FileType fileType = FileTypeUtil2.getFileType(file);
                String name = FileUtil2.getBaseName(file);
                if (name.startsWith("snsb_") && fileType == FileEnum.FileType.image) {
                    return true;
                }
                return name.startsWith("sight_") && fileType == FileEnum.FileType.video;
            }
            if (lowerPath.contains("/emoji/")) {
                if (!FileUtil2.getBaseName(file).endsWith("_cover")) {
                    return false;
                }
                return FileTypeUtil2.getFileType(file) == FileEnum.FileType.image;
            }
            if (lowerPath.contains("/favorite/")) {
                String name = FileUtil2.getBaseName(file);
                return !name.endsWith("_t") && (name.indexOf("_t_") == -1);
            }
            return true;
        }

        /**
         * Download paths pass outright. Under image2, sns and favorite a folder must be named
         * after that sub-tree or be hex of at most 2, 1 and 3 characters; under video only the
         * video folder passes, under emoji any folder does.
         */
        @Override
        public boolean acceptsDirEntry(FileNode entry) {
            if (!super.acceptsDirEntry(entry)) {
                return false;
            }

            String subPath = entry.getPath();
            if (SubFileTypes.isWechatDownloadPath(subPath)) {
                return true;
            }
            String dirName = entry.getName();
            if (subPath.contains("/image2/")) {
                return dirName.equals("image2") || isHexString(dirName, 2, false);
            }
            if (subPath.contains("/video/")) {
                return dirName.equals("video");
            }
            if (subPath.contains("/sns/")) {
                return dirName.equals("sns") || isHexString(dirName, 1, false);
            }
            if (subPath.contains("/favorite/")) {
                return dirName.equals("favorite") || isHexString(dirName, 3, false);
            }
            if (subPath.contains("/emoji/")) {
                return true;
            }
            // Outside the known sub-trees the name must be exactly 32 hex characters; 31
            // characters, or 32 with one non-hex letter, fails.
            return isHexString(dirName, 32, true);
        }

        /**
         * File form of acceptsDirEntry, applying the same checks in the same order to the
         * lowercased path and base name.
         */
        @Override
        public boolean acceptsDirectory(File dir) {
            if (!super.acceptsDirectory(dir)) {
                return false;
            }
            String lowerPath = FileUtil2.getLowerPath(dir);
            if (SubFileTypes.isWechatDownloadPath(lowerPath)) {
                return true;
            }
            String dirName = FileUtil2.getBaseName(dir);
            if (lowerPath.contains("/image2/")) {
                return dirName.equals("image2") || isHexString(dirName, 2, false);
            }
            if (lowerPath.contains("/video/")) {
                return dirName.equals("video");
            }
            if (lowerPath.contains("/sns/")) {
                return dirName.equals("sns") || isHexString(dirName, 1, false);
            }
            if (lowerPath.contains("/favorite/")) {
                return dirName.equals("favorite") || isHexString(dirName, 3, false);
            }
            if (lowerPath.contains("/emoji/")) {
                return true;
            }

            return isHexString(dirName, 32, true);
        }
    }

    /**
     * Filter for ordinary storage; checkExcludedPaths decides whether standard directories are
     * rejected, and the no-argument constructor turns it on.
     */
    public static class GeneralScanFilter extends FileScanFilter {
        boolean checkExcludedPaths;
        public GeneralScanFilter() {
            this.checkExcludedPaths = true;
        }
        public GeneralScanFilter(boolean checkExcludedPaths) {
            this.checkExcludedPaths = checkExcludedPaths;
        }
        @Override
        public boolean acceptsDirEntry(FileNode entry) {
            if (!super.acceptsDirEntry(entry)) {
                return false;
            }
            String lowerPath = entry.getPath();
            for (String prefix : ScanPaths.cachePrefixes) {
                if (lowerPath.startsWith(prefix)) {
                    return false;
                }
            }
            // A directory that holds a .nomedia file is rejected here, whatever its name.
            if (new File(entry.getFile(), ".nomedia").isFile()) {
                return false;
            }
            if (checkExcludedPaths) {
                for (String exclude : ScanPaths.standardDirsLower) {
                    if (lowerPath.startsWith(exclude)) {
                        return false;
                    }
                }
            }
            // WeiXin and QQ trees are rejected here; createFilter gives those sources their own
            // filters.
            FileEnum.SourceType stype = entry.getSourceType();
            if (stype == FileEnum.SourceType.weixin || stype == FileEnum.SourceType.qq) {
                return false;
            }

            return true;
        }

        @Override
        public boolean acceptsDirectory(File dir) {
            if (!super.acceptsDirectory(dir)) {
                return false;
            }
            String lowerPath = FileUtil2.getLowerPath(dir);
            for (String prefix : ScanPaths.cachePrefixes) {
                if (lowerPath.startsWith(prefix)) {
                    return false;
                }
            }
            if (new File(dir, ".nomedia").isFile()) {
                return false;
            }
            if (checkExcludedPaths) {
                for (String exclude : ScanPaths.standardDirsLower) {
                    if (lowerPath.startsWith(exclude)) {
                        return false;
                    }
                }
            }

            // The source type is worked out from the lowercased path here, whereas the entry form
            // asks the entry for it.
            FileEnum.SourceType stype = SourceTypes.getSourceType(lowerPath);
            if (stype == FileEnum.SourceType.weixin || stype == FileEnum.SourceType.qq) {
                return false;
            }

            return true;
        }
    }
}
