/*
 * Loads lists of FileData for a named file category, either from the MediaStore content provider
 * or, for images and documents, from the app's own file database. loadAsync runs queryByType on a
 * ThreadManager worker and hands the list back through ThreadManager.post. queryByType maps the
 * category string to one loader, and each MediaStore loader builds a projection and selection,
 * then passes the cursor to parseCursor, which turns rows into FileData and drops videos outside
 * the allowed duration range. The file-table loaders copy FileRecord fields directly, ordered by
 * access time instead of modification time.
 */
package com.alrivik.feature.filepicker.model;

import android.database.Cursor;
import android.net.Uri;
import android.os.Trace;
import android.provider.MediaStore;

import appenv.AppEnvironment;
import app.filedb.DatabaseManager;
import app.filedb.FileDatabase;
import app.filedb.FileRecord;
import app.filedb.FileStore;

import com.alrivik.files.db.FileEnum;
import com.ucweb.common.util.thread.ThreadManager;

import fileutil.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class FileLoader {
    /**
     * Holder idiom: the instance is created when this nested class is first initialized, which
     * happens on the first getInstance call.
     */
    private static class FileLoaderHolder {
        private static FileLoader instance = new FileLoader();

        static FileLoader getInstance() {
            return instance;
        }
    }

    private FileLoader() {
    }

    public static FileLoader getInstance() {
        return FileLoaderHolder.getInstance();
    }

    public interface FileListCallback {
        void onSuccess(List<FileData> fileList);
    }

    /**
     * Results reach the callback through ThreadManager.post rather than on the worker thread that
     * ran the query; a null callback means the query still runs but its result is dropped.
     */
    public void loadAsync(final String type, final boolean useFileDb, final FileListCallback callback) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // The start and end timestamps and size around this call are computed but not
                // passed anywhere.
                final List<FileData> list = queryByType(type, useFileDb);
                int size = list != null ? list.size() : 0;
                long end = System.currentTimeMillis();
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(list);
                        }
                    }
                });
            }
        });
    }

    /**
     * Unlike loadAsync, this always queries MediaStore and runs on the calling thread, so it
     * blocks until the cursor is parsed.
     */
    public List<FileData> getFiles(final String type) {
        return queryByType(type, false);
    }


    private List<FileData> queryByType(final String type, final boolean useFileDb) {
        // Switching on a String throws NullPointerException for a null type; useFileDb only
        // changes the source for "image" and "document".
        switch (type) {
            case "image": {
                return useFileDb ? loadImagesFromFileTable() : loadImages();
            }
            case "video": {
                return loadVideos();
            }
            case "audio": {
                return loadAudios();
            }
            case "document": {
                return useFileDb ? loadDocsFromFileTable() : loadDocuments();
            }
            case "m3u8": {
                return loadM3u8();
            }
            case "bt": {
                return loadTorrent();
            }
        }
        // An unrecognised type gives a new empty list rather than null.
        return new ArrayList<>();
    }

    /**
     * load images
     */
    private static List<FileData> loadImages() {
        // Reads all external images, newest modification first; WIDTH and HEIGHT are included
        // because parseCursor reads those columns for the "image" type.
        List<FileData> imageList = new ArrayList<>();
        String projection[] = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
        };

        Cursor cursor = AppEnvironment.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // If the resolver returns no cursor the empty list is returned; the cursor is closed here
        // because parseCursor leaves that to the caller.
        if (cursor != null) {
            imageList = parseCursor(cursor, "image");
            cursor.close();
        }

        return imageList;
    }

    /**
     * load videos
     */
    private static List<FileData> loadVideos() {
        List<FileData> imageList = new ArrayList<>();
        String projection[] = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.DURATION,
        };

        Cursor cursor = AppEnvironment.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            // Passing "video" makes parseCursor keep only clips longer than 1 s and at most 300 s,
            // so this list can be shorter than the table.
            imageList = parseCursor(cursor, "video");
            cursor.close();
        }

        return imageList;
    }

    /**
     * load documents
     */
    private static List<FileData> loadDocuments() {
        // Documents are taken from the generic files table by MIME prefix, excluding paths by
        // pattern, newest modification first.
        List<FileData> docList = new ArrayList<>();
        String projection[] = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,      // 文件路径
                MediaStore.Files.FileColumns.SIZE,      // 文件大小
                MediaStore.Files.FileColumns.DATE_MODIFIED, // 修改时间
        };

        // The ten selection arguments bind in order to two MIME LIKE placeholders and eight path
        // NOT LIKE placeholders, so adding a pattern needs both a placeholder and an argument in
        // the same position. For example, /sdcard/Download/report.pdf with type application/pdf is
        // kept, while /sdcard/.cache/a.txt is dropped by %/.% and /sdcard/app.apk by %.apk.
        Cursor cursor = AppEnvironment.getContentResolver().query(Uri.parse("content://media/external/file"),
                projection,
                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE ?"
                        + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE ?"
                        + ") AND ("
                        + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?"
                        + " AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?"
                        + " AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?"
                        + " AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?"
                        + " AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?"
                        + " AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?"
                        + " AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?"
                        + " AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?)"
                        + " ",
                new String[]{
                        "text/%",
                        "application/%",
                        "%/.%", // 隐藏目录中的文件
                        "%.zip",
                        "%.apk",
                        "%.html",
                        "%.mp4",
                        "%.ogg",
                        "%.ebk3",
                        "%/LOST.DIR%" // 文件恢复目录
                },
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            docList = parseCursor(cursor, "document");
            cursor.close();
        }
        return docList;
    }

    /**
     * load audios
     */
    private static List<FileData> loadAudios() {
        List<FileData> audioList = new ArrayList<>();
        String projection[] = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DATE_MODIFIED,
                MediaStore.Audio.Media.DURATION,
        };

        Cursor cursor = AppEnvironment.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            // Audio rows carry DURATION, so duration is set from the cursor, but no length filter
            // applies because the type is not "video".
            audioList = parseCursor(cursor, "audio");
            cursor.close();
        }

        return audioList;
    }

    /**
     * load m3u8
     */
    private static List<FileData> loadM3u8(){
        // Matches any non-hidden file whose path ends in .m3u8, outside LOST.DIR; the three
        // arguments bind to one LIKE and two NOT LIKE placeholders in order.
        List<FileData> urlList = new ArrayList<>();
        String projection[] = new String[] {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,      // 文件路径
                MediaStore.Files.FileColumns.SIZE,      // 文件大小
                MediaStore.Files.FileColumns.DATE_MODIFIED, // 修改时间
        };

        Cursor cursor = AppEnvironment.getContentResolver().query(Uri.parse("content://media/external/file"),
                projection,
                "(" + MediaStore.Files.FileColumns.DATA + " LIKE ?)"
                        + " AND ("
                        + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?"
                        + " AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?)"
                        + " ",
                new String[] {
                        "%.m3u8",
                        "%/.%", // 隐藏目录中的文件
                        "%/LOST.DIR%" // 文件恢复目录
                },
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            urlList = parseCursor(cursor, "m3u8");
            cursor.close();
        }
        return urlList;
    }

    /**
     * load torrent
     */
    private static List<FileData> loadTorrent(){
        // Same query shape as loadM3u8 but matching paths ending in .torrent, and rows are tagged
        // with type "bt".
        List<FileData> urlList = new ArrayList<>();
        String projection[] = new String[] {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,      // 文件路径
                MediaStore.Files.FileColumns.SIZE,      // 文件大小
                MediaStore.Files.FileColumns.DATE_MODIFIED, // 修改时间
        };

        Cursor cursor = AppEnvironment.getContentResolver().query(Uri.parse("content://media/external/file"),
                projection,
                "(" + MediaStore.Files.FileColumns.DATA + " LIKE ?)"
                        + " AND ("
                        + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?"
                        + " AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?)"
                        + " ",
                new String[] {
                        "%.torrent",
                        "%/.%", // 隐藏目录中的文件
                        "%/LOST.DIR%" // 文件恢复目录
                },
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            urlList = parseCursor(cursor, "bt");
            cursor.close();
        }
        return urlList;
    }


    /**
     * load docs from file db
     */
    private static List<FileData> loadDocsFromFileTable() {
        // Copies document records from the file database, most recently accessed first; width,
        // height and URI stay unset.
        ArrayList<FileData> fileDataList = new ArrayList<>();

        // Each acquire is paired with the release below, which is called as soon as the query
        // returns and before the records are copied.
        FileStore fileStore = DatabaseManager.getInstance().acquire();
        List<FileRecord> fileRecordList = ((FileDatabase) fileStore).query("FILE_TYPE=?",
                new String[]{String.valueOf(FileEnum.FileType.doc.value)},
                null,
                "ACCESS_TIME DESC",
                null);
        DatabaseManager.getInstance().release();

        for (FileRecord fileRecord : fileRecordList) {
            FileData fileData = new FileData();
            fileData.setId(fileRecord.getFileId());
            fileData.setDisplayName(fileRecord.getFileName());
            fileData.setFullPath(fileRecord.getFilePath());
            fileData.setSize(fileRecord.getSize());
            fileData.setModifyTime(fileRecord.getModifiedTime());

            // The type is fixed to the same string queryByType uses, and duration is 0 here,
            // whereas parseCursor sets -1 when it has no duration column.
            fileData.setType("document");
            fileData.setDuration(0L);

            fileDataList.add(fileData);
        }

        return fileDataList;
    }

    private static List<FileData> loadImagesFromFileTable() {
        ArrayList<FileData> fileDataList = new ArrayList<>();
        // Builds image entries from the file database under the same acquire and release pairing
        // as loadDocsFromFileTable.
        FileStore fileStore = DatabaseManager.getInstance().acquire();

        // Keeps image records whose source differs from the second argument, plus records from
        // that source only when their sub-type is favourite, download or shoot.
        String sql = "FILE_TYPE=? AND (SOURCE <> ? OR SUB_FILE_TYPE = ? OR SUB_FILE_TYPE = ? OR SUB_FILE_TYPE = ?)";
        String[] selectionArgs = new String[]{  String.valueOf(FileEnum.FileType.image.value),
                String.valueOf(FileEnum.SourceType.weixin.value),
                String.valueOf(FileEnum.SubFileType.favourite.value),
                String.valueOf(FileEnum.SubFileType.download.value),
                String.valueOf(FileEnum.SubFileType.shoot.value)
        };

        List<FileRecord> fileRecordList = ((FileDatabase) fileStore).query(
                sql,
                selectionArgs,
                null,
                "ACCESS_TIME DESC",
                null);
        DatabaseManager.getInstance().release();

        for (FileRecord fileRecord : fileRecordList) {
            FileData fileData = new FileData();
            fileData.setId(fileRecord.getFileId());
            fileData.setDisplayName(fileRecord.getFileName());
            fileData.setFullPath(fileRecord.getFilePath());
            fileData.setSize(fileRecord.getSize());
            fileData.setModifyTime(fileRecord.getModifiedTime());

            fileData.setType("image");
            fileData.setDuration(0L);

            fileDataList.add(fileData);
        }
        return fileDataList;
    }

    /**
     * Turns every cursor row into a FileData tagged with the given type, leaving the cursor
     * position at the end and the cursor open. A null cursor gives null, not an empty list.
     */
    public static List<FileData> parseCursor(Cursor cursor, String type) {
        Trace.beginSection("parseFileData ");
        if (cursor == null) {
            return null;
        }
        // These Images.Media constants name columns that MediaStore shares across images, video,
        // audio and files, so the same lookups serve every loader; a column absent from the
        // projection gives index -1.
        int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
        int dateIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
        int durationIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);

        // image
        int widthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
        int heightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);

        List<FileData> result = new ArrayList<>();

        while (cursor.moveToNext()) {
            String path = cursor.getString(dataIndex);
            String name = FileUtils.getDisplayName(path);
            int id = cursor.getInt(idIndex);
            long size = cursor.getLong(sizeIndex);
            long modify = cursor.getLong(dateIndex);
            // Duration is -1 when the cursor has no DURATION column, as with images and documents.
            long duration = durationIndex != -1 ? cursor.getInt(durationIndex) : -1;

            FileData data = new FileData();
            data.setId(id);
            data.setDisplayName(name);
            data.setFullPath(path);
            data.setSize(size);
            // MediaStore stores DATE_MODIFIED in seconds, so 1500 becomes 1,500,000 ms.
            data.setModifyTime(modify * 1000L); // 秒转毫秒
            data.setType(type);
            data.setDuration(duration);

            // Width and height are read only for images, where the projection includes them.
            if ("image".equals(type)) {
                int w = cursor.getInt(widthIndex);
                int h = cursor.getInt(heightIndex);
                data.setWidth(w);
                data.setHeight(h);
            }

            // 只保留时长大于1秒且不超过300秒的视频
            if ("video".equals(type)) {
                // Duration is in milliseconds: 1000 exactly is dropped, 45000 is kept, 300000 is
                // kept and 300001 is dropped.
                if (duration > 1000 && duration <= 300000) {
                    result.add(data);
                }
                continue;
            }

            result.add(data);
        }
        Trace.endSection();
        return result;
    }

    /**
     * Parses rows like parseCursor but without trace sections, and reads width and height only
     * when both columns exist, so image cursors without them still parse. The cursor is not closed
     * here.
     */
    public static List<FileData> parseCursorCached(Cursor cursor, String type) {
        if (cursor == null) {
            return null;
        }
        List<FileData> result = new ArrayList<>();
        int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
        int dateIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
        int durationIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);

        // image
        int widthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
        int heightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);

        while (cursor.moveToNext()) {
            String path = cursor.getString(dataIndex);
            String name = FileUtils.getDisplayName(path);
            int id = cursor.getInt(idIndex);
            long size = cursor.getLong(sizeIndex);
            long modify = cursor.getLong(dateIndex);
            long duration = durationIndex != -1 ? cursor.getInt(durationIndex) : -1;

            FileData data = new FileData();
            data.setId(id);
            data.setDisplayName(name);
            data.setFullPath(path);
            data.setSize(size);
            data.setModifyTime(modify * 1000L); // 秒转毫秒
            data.setType(type);
            data.setDuration(duration);

            if ("image".equals(type) && widthIndex != -1 && heightIndex != -1) {
                int w = cursor.getInt(widthIndex);
                int h = cursor.getInt(heightIndex);
                data.setWidth(w);
                data.setHeight(h);
            }

            // 只保留时长大于1秒且不超过300秒的视频
            if ("video".equals(type)) {
                if (duration > 1000 && duration <= 300000) {
                    result.add(data);
                }
                continue;
            }

            result.add(data);
        }
        return result;
    }
}
