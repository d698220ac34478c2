/*
 * Reads recent images and videos for the picker and converts rows to FileData through FileLoader.
 * Rows come from the Android media store through the app's ContentResolver, or from the file
 * database for cached image pages. Media-store queries sort by date_modified descending. On API 30
 * and above they pass offset and limit as query-argument Bundle keys; below that they append
 * "limit ... offset ..." to the sort order. loadMediaAsync delivers its list through
 * FileListCallbackTask, or EmptyListCallbackTask on failure. queryRecentImages returns the newest
 * 50 images and, when that page is full, schedules ImagePreloadTask to post the rest as an
 * EventCenter event.
 */
package com.alrivik.feature.filepicker.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;
import android.webkit.ValueCallback;

import app.context2.AppContextHolder;
import app.filedb.DatabaseManager;
import app.filedb.FileRecord;
import app.filedb.FileStore;

import com.alrivik.files.db.FileEnum;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import event.NotificationIds;

import event.EventCenter;

public class MediaStoreQuery {

    // Loads all images after the first offset ones and posts them as an event.
    public static void publishRecentImages(int offset) {
        // A -1 limit means no limit; the first offset images are skipped on every API level.
        Cursor cursor = queryImageCursor(offset, -1);
        // Uses the cached parser, as queryRecentImages does, whereas queryAll and the paged
        // queries use parseCursor.
        List<FileData> images = FileLoader.parseCursorCached(cursor, "image");
        // Listeners of EVENT_RECENT_IMAGES receive the images beyond the first offset. With offset
        // 50, this continues the page that queryRecentImages returned.
        EventCenter.getInstance().post(NotificationIds.EVENT_RECENT_IMAGES, images);
        cursor.close();
    }

    /**
     * The query and any exception it throws stay inside the task given to ThreadManager.g. The
     * callback is reached only through ThreadManager.r with 2, never directly from this method.
     */
    public static void loadMediaAsync(String category, boolean fromPageOneCached, int offset, int pageSize, final ValueCallback<List<FileData>> callback) {
        ThreadManager.g(() -> {
            try {
                List<FileData> queryMediaList = queryMediaByType(category, fromPageOneCached, offset, pageSize);
                ThreadManager.r(2, new FileListCallbackTask(callback, queryMediaList));
            } catch (Exception e) {
                ThreadManager.r(2, new EmptyListCallbackTask(callback));
            }
        });
    }

    private static List<FileData> queryMediaByType(String category, boolean fromPageOneCached, int offset, int pageSize) {
        // A null category makes this switch throw NullPointerException, which loadMediaAsync
        // catches and turns into an empty list; an unknown category returns an empty list.
        switch (category) {
            case "camera_image":
                // With fromPageOneCached set, the page comes from the file database instead of the
                // media store, paged by "offset,pageSize" with the newest ACCESS_TIME first. The
                // selection keeps image rows whose SOURCE differs from the second argument, plus
                // rows from that source whose SUB_FILE_TYPE matches one of the last three
                // arguments.
                if (fromPageOneCached) {
                    ArrayList arrayList = new ArrayList();
                    String[] selectionArgs = {String.valueOf(FileEnum.FileType.image.value), String.valueOf(FileEnum.SourceType.weixin.value), String.valueOf(FileEnum.SubFileType.favourite.value), String.valueOf(FileEnum.SubFileType.download.value), String.valueOf(FileEnum.SubFileType.shoot.value)};

                    List<FileRecord> images = DatabaseManager.getInstance().acquire().query("FILE_TYPE=? AND (SOURCE <> ? OR SUB_FILE_TYPE = ? OR SUB_FILE_TYPE = ? OR SUB_FILE_TYPE = ?)", selectionArgs, null, "ACCESS_TIME DESC", offset + "," + pageSize);
                    DatabaseManager.getInstance().release();
                    // Each row becomes an image FileData with zero duration; unlike
                    // toFileDataList, no access time is copied.
                    for (FileRecord next : (ArrayList<FileRecord>) images) {
                        FileData fileData = new FileData();
                        fileData.setId(next.getFileId());
                        fileData.setDisplayName(next.getFileName2());
                        fileData.setFullPath(next.getFilePath());
                        fileData.setSize(next.getSize());
                        fileData.setModifyTime(next.getModifiedTime());
                        fileData.setType("image");
                        fileData.setDuration(0);
                        arrayList.add(fileData);
                    }
                    return arrayList;
                }
                return queryImages(offset, pageSize);
            // Runs the same two branches as "camera_image".
            case "image":
                if (fromPageOneCached) {
                    ArrayList arrayList = new ArrayList();
                    String[] selectionArgs = {String.valueOf(FileEnum.FileType.image.value), String.valueOf(FileEnum.SourceType.weixin.value), String.valueOf(FileEnum.SubFileType.favourite.value), String.valueOf(FileEnum.SubFileType.download.value), String.valueOf(FileEnum.SubFileType.shoot.value)};

                    List<FileRecord> images = DatabaseManager.getInstance().acquire().query("FILE_TYPE=? AND (SOURCE <> ? OR SUB_FILE_TYPE = ? OR SUB_FILE_TYPE = ? OR SUB_FILE_TYPE = ?)", selectionArgs, null, "ACCESS_TIME DESC", offset + "," + pageSize);
                    DatabaseManager.getInstance().release();
                    for (FileRecord next : (ArrayList<FileRecord>) images) {
                        FileData fileData = new FileData();
                        fileData.setId(next.getFileId());
                        fileData.setDisplayName(next.getFileName2());
                        fileData.setFullPath(next.getFilePath());
                        fileData.setSize(next.getSize());
                        fileData.setModifyTime(next.getModifiedTime());
                        fileData.setType("image");
                        fileData.setDuration(0);
                        arrayList.add(fileData);
                    }
                    return arrayList;
                }
                return queryImages(offset, pageSize);
            case "video":
                // Video ignores fromPageOneCached and always reads the media store.
                return queryVideos(offset, pageSize);
            default:
                return new ArrayList();
        }
    }

    /**
     * Returns the newest 50 images synchronously. A full page means more may exist, so
     * ThreadManager.h queues ImagePreloadTask to publish the images from index 50 onward as
     * EVENT_RECENT_IMAGES.
     */
    public static List<FileData> queryRecentImages() {
        long currentTimeMillis = System.currentTimeMillis();
        List<FileData> arrayList = new ArrayList<>();
        Cursor cursor = queryImageCursor(0, 50);
        arrayList = FileLoader.parseCursorCached(cursor, "image");
        if (cursor != null) {
            cursor.close();
        }
        // A full first page means there may be more: load the rest in the background
        if (arrayList != null && ((ArrayList<FileData>) arrayList).size() >= 50) {
            ThreadManager.h(new ImagePreloadTask(50), null, 2);
        }
        return arrayList;
    }

    /**
     * Every image in the media store, newest first (no limit); an empty list without a content
     * resolver.
     */
    public static List<FileData> queryAll() {
        List<FileData> arrayList = new ArrayList<>();
        // Offset 0 with limit -1 applies no paging on either path: the Bundle gets offset 0 and no
        // limit key, and the sort order string gets no limit clause.
        Cursor cursor = queryImageCursor(0, -1);
        if (cursor != null) {
            arrayList = FileLoader.parseCursor(cursor, "image");
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Pages the media store by offset and pageSize, newest date_modified first. It returns an
     * empty list when there is no resolver or the query returns null. Example: offset 60 and
     * pageSize 30 below API 30 send the sort order "date_modified DESC limit 30 offset 60".
     */
    public static List<FileData> queryImages(int offset, int pageSize) {
        Bundle queryArgs;
        long currentTimeMillis = System.currentTimeMillis();
        List<FileData> arrayList = new ArrayList<>();
        ContentResolver contentResolver = AppContextHolder.getContentResolver();
        if (contentResolver == null) {
            return arrayList;
        }
        Cursor cursor;
        if (Build.VERSION.SDK_INT >= 30) {
            queryArgs = new Bundle();
            // Sort direction 1 is descending in ContentResolver's query-argument keys, matching
            // the DESC used on older levels.
            queryArgs.putInt("android:query-arg-sort-direction", 1);
            queryArgs.putStringArray("android:query-arg-sort-columns", new String[]{"date_modified"});
            queryArgs.putInt("android:query-arg-offset", offset);
            queryArgs.putInt("android:query-arg-limit", pageSize);
            cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI, new String[]{Media._ID, Media.SIZE, Media.DATA, Media.DATE_MODIFIED, "width", "height"}, queryArgs, null);
        } else {
            cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI, new String[]{Media._ID, Media.SIZE, Media.DATA, Media.DATE_MODIFIED, "width", "height"}, null, null, "date_modified DESC limit " + pageSize + " offset " + offset);
        }
        if (cursor != null) {
            cursor.getCount();
            arrayList = FileLoader.parseCursor(cursor, "image");
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Returns an open cursor over id, size, path, date and dimensions, which the caller must
     * close, or null when there is no content resolver. Below API 30, offset 50 with limit -1
     * gives "limit -1 offset 50", while offset 0 with limit -1 adds no clause.
     */
    private static Cursor queryImageCursor(int offset, int limit) {
        ContentResolver contentResolver = AppContextHolder.getContentResolver();

        if (contentResolver == null) {
            return null;
        }
        Bundle queryArgs;
        Cursor query;
        // On older versions offset and limit are appended to the sort order string.
        if (Build.VERSION.SDK_INT >= 30) {
            queryArgs = new Bundle();
            queryArgs.putInt("android:query-arg-sort-direction", 1);
            queryArgs.putStringArray("android:query-arg-sort-columns", new String[]{"date_modified"});
            queryArgs.putInt("android:query-arg-offset", offset);
            // A negative limit means no limit
            if (limit >= 0) {
                queryArgs.putInt("android:query-arg-limit", limit);
            }
            query = contentResolver.query(Media.EXTERNAL_CONTENT_URI, new String[]{Media._ID, Media.SIZE, Media.DATA, Media.DATE_MODIFIED, "width", "height"}, queryArgs, null);
        } else {
            String sortOrder = "date_modified DESC";
            if (limit >= 0 || offset > 0) {
                sortOrder += " limit " + limit + " offset " + offset;
            }
            query = contentResolver.query(Media.EXTERNAL_CONTENT_URI, new String[]{Media._ID, Media.SIZE, Media.DATA, Media.DATE_MODIFIED, "width", "height"}, null, null, sortOrder);
        }
        return query;
    }

    /**
     * Pages the video collection the same way queryImages pages images, adding the DURATION column
     * and tagging entries "video". It returns an empty list when there is no resolver or the
     * cursor is null.
     */
    public static List<FileData> queryVideos(int offset, int pageSize) {
        Bundle queryArgs;
        List<FileData> arrayList = new ArrayList<>();
        ContentResolver contentResolver = AppContextHolder.getContentResolver();
        if (contentResolver == null) {
            return arrayList;
        }
        Cursor cursor;
        if (Build.VERSION.SDK_INT >= 30) {
            queryArgs = new Bundle();
            queryArgs.putInt("android:query-arg-sort-direction", 1);
            queryArgs.putStringArray("android:query-arg-sort-columns", new String[]{"date_modified"});
            queryArgs.putInt("android:query-arg-offset", offset);
            queryArgs.putInt("android:query-arg-limit", pageSize);
            cursor = contentResolver.query(Video.Media.EXTERNAL_CONTENT_URI, new String[]{Video.Media._ID, Video.Media.SIZE, Video.Media.DATA, Video.Media.DATE_MODIFIED, Video.Media.DURATION}, queryArgs, null);
        } else {
            cursor = contentResolver.query(Video.Media.EXTERNAL_CONTENT_URI, new String[]{Video.Media._ID, Video.Media.SIZE, Video.Media.DATA, Video.Media.DATE_MODIFIED, Video.Media.DURATION}, null, null, "date_modified DESC limit " + pageSize + " offset " + offset);
        }
        if (cursor != null) {
            arrayList = FileLoader.parseCursor(cursor, "video");
            cursor.close();
        }
        return arrayList;
    }

}
