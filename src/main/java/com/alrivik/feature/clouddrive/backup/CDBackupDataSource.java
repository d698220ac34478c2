/*
 * Gathers candidate files for cloud-drive backup and guards upload tasks against running twice.
 * Media, document, archive and audio lists come from the local file database through FileQueries;
 * Weixin and QQ lists come from ThirdpartyAppFileScanner; FILE_DIR lists a real directory on disk.
 * queryAlbumFiles merges backup records filed under two different keys for the same chat-app
 * media, so the virtual album view and the chat-app view report the same backed-up files. A static
 * map shared by tryAcquire and release tracks which upload ids are running, and each successful
 * tryAcquire should be matched by a release with the same basePath.
 */
package com.alrivik.feature.clouddrive.backup;

import android.text.TextUtils;

import app.filedb.FileQueries;

import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.localfile.LocalFileScanner;
import com.alrivik.feature.clouddrive.thirdpartyapp.ThirdpartyAppFileScanner;
import com.alrivik.files.db.FileEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import clouddrive.backup.BackupUtils;

import app.clouddrive.backup4.BackupRecordRepository;

import app.backup2.BackupRecord;

import file.detect.FileTypeUtil2;

public class CDBackupDataSource {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Maps each running upload id to the basePath that claimed it; it is read and written only
     * inside the two synchronized methods, which lock on the class.
     */
    private static final Map<String, String> runningTasks = new HashMap<>();

    /**
     * Returns backup records for one view as a HashMap built from the repository result, then adds
     * records the same files may have under their chat-app key. Later putAll calls overwrite
     * entries with equal keys, so a file recorded under both keys appears once. Unknown dir/subDir
     * pairs return only the first query's result.
     */
    public static Map<String, BackupRecord> queryAlbumFiles(String accountId, String dir, String subDir, List<String> sources) {
        Map<String, BackupRecord> map = new HashMap<>(BackupRecordRepository.getInstance().getRecordFilePathsBySubDir(accountId, dir, subDir, sources));
        // Virtual album side: for dir IMAGE and subDir V_ALBUM_WEIXIN, the records filed under dir
        // WEIXIN, subDir IMAGE, source SAVE are added; QQ and VIDEO are handled in the same way.
        if (TextUtils.equals(subDir, "V_ALBUM_WEIXIN")) {
            if ("IMAGE".equals(dir)) {
                map.putAll(BackupRecordRepository.getInstance().getRecordFilePathsBySubDir(accountId, "WEIXIN", "IMAGE", Collections.singletonList("SAVE")));
            } else if ("VIDEO".equals(dir)) {
                map.putAll(BackupRecordRepository.getInstance().getRecordFilePathsBySubDir(accountId, "WEIXIN", "VIDEO", Collections.singletonList("SAVE")));
            }
        } else if (TextUtils.equals(subDir, "V_ALBUM_QQ")) {
            if ("IMAGE".equals(dir)) {
                map.putAll(BackupRecordRepository.getInstance().getRecordFilePathsBySubDir(accountId, "QQ", "IMAGE", Collections.singletonList("SAVE")));
            } else if ("VIDEO".equals(dir)) {
                map.putAll(BackupRecordRepository.getInstance().getRecordFilePathsBySubDir(accountId, "QQ", "VIDEO", Collections.singletonList("SAVE")));
            }
        }
        // Chat-app side, the reverse mapping: for dir WEIXIN and subDir IMAGE, the virtual album
        // records (IMAGE, V_ALBUM_WEIXIN, no source filter) are added only when the caller asked
        // for the SAVE source; a null sources list skips this step.
        if ("WEIXIN".equals(dir)) {
            if ("IMAGE".equals(subDir)) {
                if (sources != null && sources.contains("SAVE")) {
                    map.putAll(BackupRecordRepository.getInstance().getRecordFilePathsBySubDir(accountId, "IMAGE", "V_ALBUM_WEIXIN", null));
                }
            } else if ("VIDEO".equals(subDir)) {
                if (sources != null && sources.contains("SAVE")) {
                    map.putAll(BackupRecordRepository.getInstance().getRecordFilePathsBySubDir(accountId, "VIDEO", "V_ALBUM_WEIXIN", null));
                }
            }
        } else if ("QQ".equals(dir)) {
            if ("IMAGE".equals(subDir)) {
                if (sources != null && sources.contains("SAVE")) {
                    map.putAll(BackupRecordRepository.getInstance().getRecordFilePathsBySubDir(accountId, "IMAGE", "V_ALBUM_QQ", null));
                }
            } else if ("VIDEO".equals(subDir)) {
                if (sources != null && sources.contains("SAVE")) {
                    map.putAll(BackupRecordRepository.getInstance().getRecordFilePathsBySubDir(accountId, "VIDEO", "V_ALBUM_QQ", null));
                }
            }
        }
        return map;
    }

    /**
     * 查询出图片和视频所在的文件夹路径
     */
    public static List<String> listParentFolders() {
        // One row per PARENT_PATH with its file count, covering image and video files only. Weixin
        // and QQ sources are left out here because those apps get their own virtual albums, and
        // .m3u8 playlist entries are left out of the video count.
        List<Map<String, Object>> records = FileQueries.queryRecords(
                new String[]{"PARENT_PATH", "COUNT(1) AS count"},
                "PARENT_PATH IS NOT NULL AND (FILE_TYPE = ? OR FILE_TYPE = ?)" +
                        " AND SOURCE <> ? AND SOURCE <> ? AND FILE_PATH NOT LIKE ?",
                new String[]{String.valueOf(FileEnum.FileType.image.value), String.valueOf(FileEnum.FileType.video.value),
                        String.valueOf(FileEnum.SourceType.weixin.value), String.valueOf(FileEnum.SourceType.qq.value),
                        "%.m3u8"},
                "PARENT_PATH",
                "MODIFIED_TIME DESC",
                null
        );
        List<String> result = new ArrayList<>();
        for (Map<String, Object> record : records) {
            String path = (String) record.get("PARENT_PATH");
            // Folders that BackupUtils reports as cloud-drive directories are dropped, so files
            // already downloaded from the drive are not offered for backup again.
            if (TextUtils.isEmpty(path) || BackupUtils.isCloudDriveDirectory(path)) {
                continue;
            }
            // The cast requires the query layer to return the COUNT column as a Long; any other
            // boxed type would throw ClassCastException here.
            long count = (long) record.get("count");
            if (count > 0) {
                result.add(path);
            }
        }
        return result;
    }

    /**
     * 查询某个相册下的文件列表
     */
    public static List<? extends CDBackupDataSource.BaseFile> listMediaFiles(String dir, String parentPath) {
        // Any dir other than IMAGE or VIDEO gives a new empty list, so the branches below only
        // need to build arguments for these two types.
        if (!TextUtils.equals(dir, "IMAGE") && !TextUtils.equals(dir, "VIDEO")) {
            return new ArrayList<>();
        }
        List<CDBackupDataSource.BaseFile> result = new ArrayList<>();
        String[] columns = new String[]{"FILE_PATH", "FILE_TYPE", "FILE_SHOT_TIME"};
        String selection = "FILE_TYPE = ? AND PARENT_PATH = ?";
        String[] selectionArgs;
        if ("IMAGE".equals(dir)) {
            selectionArgs = new String[]{String.valueOf(FileEnum.FileType.image.value), parentPath};
        } else if ("VIDEO".equals(dir)) {
            // The video query gets a third argument and a matching NOT LIKE clause so .m3u8
            // playlist rows are excluded, as in listParentFolders; the argument count must stay
            // equal to the placeholder count.
            selectionArgs = new String[]{String.valueOf(FileEnum.FileType.video.value), parentPath, "%.m3u8"};
            selection += (" AND FILE_PATH NOT LIKE ?");
        } else {
            selectionArgs = null;
        }
        // Newest shot time first, with modified time breaking ties.
        List<Map<String, Object>> record = FileQueries.queryRecords(
                columns,
                selection,
                selectionArgs,
                null,
                "FILE_SHOT_TIME DESC, MODIFIED_TIME DESC",
                null
        );
        for (Map<String, Object> r : record) {
            String path = (String) r.get("FILE_PATH");
            // FILE_TYPE arrives as a Long and is narrowed to the int type code stored on BaseFile;
            // FILE_SHOT_TIME is kept as the raw string from the database.
            long type = (long) r.get("FILE_TYPE");
            String shotTime = (String) r.get("FILE_SHOT_TIME");
            CDBackupDataSource.BaseFile file = new CDBackupDataSource.BaseFile(new File(path));
            file.setFileType((int) type);
            file.setShotTime(shotTime);
            result.add(file);
        }
        return result;
    }

    /**
     * Dispatches on category and returns a list whose element type depends on the branch. IMAGE
     * and VIDEO send the virtual albums V_ALBUM_WEIXIN and V_ALBUM_QQ to the chat-app scanner and
     * treat every other subDir as a parent folder path for listMediaFiles. Unknown categories
     * return an immutable empty list.
     */
    public static List<? extends CDBackupDataSource.BaseFile> listFilesByCategory(String category, String subDir, List<String> sources) {
        if ("IMAGE".equals(category)) {
            if (TextUtils.equals(subDir, "V_ALBUM_WEIXIN")) {
                return ThirdpartyAppFileScanner.queryMediaFiles("WEIXIN", "IMAGE");
            } else if (TextUtils.equals(subDir, "V_ALBUM_QQ")) {
                return ThirdpartyAppFileScanner.queryMediaFiles("QQ", "IMAGE");
            } else {
                return listMediaFiles("IMAGE", subDir);
            }
        } else if ("VIDEO".equals(category)) {
            if (TextUtils.equals(subDir, "V_ALBUM_WEIXIN")) {
                return ThirdpartyAppFileScanner.queryMediaFiles("WEIXIN", "VIDEO");
            } else if (TextUtils.equals(subDir, "V_ALBUM_QQ")) {
                return ThirdpartyAppFileScanner.queryMediaFiles("QQ", "VIDEO");
            } else {
                return listMediaFiles("VIDEO", subDir);
            }
        } else if ("WEIXIN".equals(category) ||
                "QQ".equals(category)) {
            // For WEIXIN and QQ, subDir and sources are passed through unchanged to the chat-app
            // scanner.
            return ThirdpartyAppFileScanner.queryFiles(category, subDir, sources);
        } else if ("DOCUMENT".equals(category) ||
                "PACKAGE".equals(category)) {
            /*
             * 按子分类（WORD，EXCEL，PPT，TXT，PDF，EPUB，OTHER，ZIP，RAR）的文件名后缀筛选
             */
            List<CDBackupDataSource.BaseFile> result = new ArrayList<>();
            String[] columns = new String[]{"FILE_PATH", "FILE_TYPE"};
            // Shared prefix for every document and archive subcategory: non-empty files of one
            // type, excluding two SOURCE values. The first three selectionArgs of each branch fill
            // these three placeholders, and the extension patterns that follow fill the LIKE
            // placeholders appended by that branch, so each pattern list must have exactly one
            // entry per added LIKE.
            String selection = "SIZE > 0 AND "
                    + "FILE_TYPE = ? AND "
                    + "(SOURCE <> ? AND SOURCE <> ?)";
            String[] selectionArgs;
            // WORD: nine extension patterns matched against FILE_NAME with OR, one per
            // placeholder.
            if ("WORD".equals(subDir)) {
                selectionArgs = new String[]{
                        String.valueOf(FileEnum.FileType.doc.value), "1", "2", "%.doc", "%.docx", "%.docm", "%.dot", "%.dotx", "%.dotm", "%.wps", "%.wpt", "%.rtf"
                };
                selection += ("AND "
                        + "(FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR "
                        + "FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR "
                        + "FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR FILE_NAME LIKE ?"
                        + ")");
            } else if ("EXCEL".equals(subDir)) {
                // EXCEL uses ten patterns, so its clause has one more LIKE than WORD's.
                selectionArgs = new String[]{
                        String.valueOf(FileEnum.FileType.doc.value), "1", "2", "%.xls", "%.xlsx", "%.xlsm", "%.xlsb", "%.xlt", "%.xltx", "%.xltm", "%.et", "%.ett", "%.csv"
                };
                selection += ("AND "
                        + "(FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR "
                        + "FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR "
                        + "FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR "
                        + "FILE_NAME LIKE ?"
                        + ")");
            } else if ("PPT".equals(subDir)) {
                selectionArgs = new String[]{
                        String.valueOf(FileEnum.FileType.doc.value), "1", "2", "%.ppt", "%pptx", "%.pptm", "%.pot", "%.potm", "%.potx", "%.pps", "%.ppsm", "%.ppsx"
                };
                selection += ("AND "
                        + "(FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR "
                        + "FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR "
                        + "FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR FILE_NAME LIKE ?"
                        + ")");
            } else if ("TXT".equals(subDir)) {
                // Single-extension subcategories such as TXT append one LIKE clause and pass one
                // pattern.
                selectionArgs = new String[]{
                        String.valueOf(FileEnum.FileType.doc.value), "1", "2", "%.txt"
                };
                selection += ("AND FILE_NAME LIKE ?");
            } else if ("PDF".equals(subDir)) {
                selectionArgs = new String[]{
                        String.valueOf(FileEnum.FileType.doc.value), "1", "2", "%.pdf", "%.qpdf"
                };
                selection += ("AND "
                        + "(FILE_NAME LIKE ? OR FILE_NAME LIKE ?"
                        + ")");
            } else if ("EPUB".equals(subDir)) {
                selectionArgs = new String[]{
                        String.valueOf(FileEnum.FileType.doc.value), "1", "2", "%.epub", "%.chm", "%.mobi", "%.azw3", "%.pdg", "%.ebk2"
                };
                selection += ("AND "
                        + "(FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR "
                        + "FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR FILE_NAME LIKE ?"
                        + ")");
            } else if ("OTHER".equals(subDir)) {
                // OTHER passes nineteen patterns after the three shared arguments, matching the
                // nineteen LIKE placeholders appended below.
                selectionArgs = new String[]{
                        String.valueOf(FileEnum.FileType.doc.value), "1", "2", "%.cad", "%.obj", "%.shp", "%.cgr", "%.prt", "%.dwg", "%.dxf", "%.dwt", "%.dws", "%.cdr", "%.note", "%.goodnote", "%.xmind"
                        , "%.caj", "%.tex", "%.md", "%.markdown", "%.mdown", "%.ofd"
                };
                selection += ("AND "
                        + "(FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR "
                        + "FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR "
                        + "FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR "
                        + "FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR "
                        + "FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR "
                        + "FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR FILE_NAME LIKE ? OR "
                        + "FILE_NAME LIKE ?"
                        + ")");
            } else if ("ZIP".equals(subDir)) {
                // ZIP and RAR query the archive file type instead of the document type, which is
                // why the shared prefix takes the type code as an argument rather than fixing it.
                selectionArgs = new String[]{
                        String.valueOf(FileEnum.FileType.arc.value), "1", "2", "%.zip"
                };
                selection += ("AND FILE_NAME LIKE ?");
            } else if ("RAR".equals(subDir)) {
                selectionArgs = new String[]{
                        String.valueOf(FileEnum.FileType.arc.value), "1", "2", "%.rar"
                };
                selection += ("AND FILE_NAME LIKE ?");
            } else {
                selectionArgs = null;
            }
            // No grouping and no ordering are requested, so the rows come back in whatever order
            // the database returns them.
            List<Map<String, Object>> record = FileQueries.queryRecords(
                    columns,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null
            );
            // The trailing separator makes the prefix test match only files inside the download
            // folder: with a download path of /sdcard/CD the flag is /sdcard/CD/, so
            // /sdcard/CD2/a.pdf is kept.
            String cloudDrivePathFlag = CloudDriveHelper.getDownloadPath(CloudDriveHelper.getAccountToken()) + File.separator;
            for (Map<String, Object> r : record) {
                String path = (String) r.get("FILE_PATH");
                long type = (long) r.get("FILE_TYPE");
                if (TextUtils.isEmpty(path) || path.startsWith(cloudDrivePathFlag)) {
                    //过滤掉空路径和网盘下载目录中的文件
                    continue;
                }
                File file = new File(path);
                // Document results are LocalFile objects tagged with their subcategory, while the
                // other branches build plain BaseFile objects.
                LocalFileScanner.LocalFile fd = new LocalFileScanner.LocalFile(subDir, file);
                fd.setFileType((int) type);
                result.add(fd);
            }
            return result;
        } else if ("AUDIO".equals(category)) {
            List<CDBackupDataSource.BaseFile> result = new ArrayList<>();
            // Audio files are listed from a single folder, subDir being used as the PARENT_PATH,
            // newest first. Empty files and the two chat-app sources are excluded as in
            // listParentFolders.
            List<Map<String, Object>> records = FileQueries.queryRecords(
                    new String[]{"FILE_PATH", "FILE_TYPE"},
                    "SIZE > 0 AND FILE_TYPE = ? AND PARENT_PATH = ? AND " +
                            "SOURCE <> ? AND SOURCE <> ?",
                    new String[]{String.valueOf(FileEnum.FileType.audio.value), subDir,
                            String.valueOf(FileEnum.SourceType.weixin.value), String.valueOf(FileEnum.SourceType.qq.value)},
                    null,
                    "MODIFIED_TIME DESC",
                    null
            );
            for (Map<String, Object> record : records) {
                String path = (String) record.get("FILE_PATH");
                long type = (long) record.get("FILE_TYPE");
                CDBackupDataSource.BaseFile fd = new CDBackupDataSource.BaseFile(new File(path));
                fd.setFileType((int) type);
                result.add(fd);
            }
            return result;
        } else if ("FILE_DIR".equals(category)) {
            // FILE_DIR reads the filesystem directly instead of the database, and a path that is
            // not a directory gives an empty list.
            File f = new File(subDir);
            if (!f.isDirectory()) {
                return Collections.emptyList();
            }
            // File.list returns null when the directory cannot be read, which is treated the same
            // as an empty directory.
            String[] children = f.list();
            if (children == null) {
                return Collections.emptyList();
            }
            List<CDBackupDataSource.BaseFile> files = new ArrayList<>();
            // Only direct children are examined; subdirectories are skipped, not entered, and
            // hidden files are dropped.
            for (String name : children) {
                File file = new File(f, name);
                if (TextUtils.isEmpty(file.getAbsolutePath())) {
                    continue;
                }
                if (!file.isFile()) {
                    continue;
                }
                if (file.isHidden()) {
                    continue;
                }
                CDBackupDataSource.BaseFile fd = new CDBackupDataSource.BaseFile(file);
                // The file type is detected from the file itself, since no database row is
                // available in this branch.
                fd.setFileType(FileTypeUtil2.getFileType(file).value);
                files.add(fd);
            }
            return files;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Claims uploadId for the caller. It returns false without changing the map if any basePath
     * already holds that id, and true after recording basePath otherwise.
     */
    public synchronized static boolean tryAcquire(String uploadId, String basePath) {
        if (runningTasks.containsKey(uploadId)) {
            return false;
        }
        runningTasks.put(uploadId, basePath);
        return true;
    }

    /**
     * Removes the claim only when basePath equals the one stored for uploadId, so a caller that
     * never won tryAcquire for this id cannot clear another caller's claim. An unknown id is
     * ignored unless basePath is null, because TextUtils.equals treats two nulls as equal.
     */
    public synchronized static void release(String uploadId, String basePath) {
        if (TextUtils.equals(basePath, runningTasks.get(uploadId))) {
            runningTasks.remove(uploadId);
        }
    }

    /**
     * A File carrying the metadata the listing methods add: an int type code and a shot-time
     * string.
     */
    public static class BaseFile extends File {

        /**
         * Defaults to 0 until setFileType is called; every listing method in this class sets it
         * before returning the file.
         */
        private int fileType;

        /**
         * Set only by listMediaFiles; files from the other branches keep null here.
         */
        private String shotTime;

        /**
         * Builds a new File from the given file's path string; the given object is not kept.
         */
        public BaseFile(File parent) {
            super(parent.getPath());
        }


        public int getFileType() {
            return fileType;
        }

        public String getShotTime() {
            return shotTime;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }

        public void setShotTime(String shotTime) {
            this.shotTime = shotTime;
        }
    }

}
