/*
 * Reads MediaStore rows into column-name maps for a Flutter method call. queryMediaProvider takes
 * uri, projection, selection, selectionArgs and sortOrder from the call, runs the query on a
 * ThreadManager worker, converts each row map through ItemConverter.convert and keeps non-null
 * results. When includeM3u8 is set, it appends MediaItems from scanM3u8Files, which finds external
 * .m3u8 files that still exist on disk. The list is delivered through callback.submitBatch via
 * ThreadManager.post.
 */
package com.alrivik.feature.cleaner.media;

import app.mediafile.MediaItem;
import app.mediafile.ObjectConverter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.cleaner2.ItemConverter;
import app.util5.StringUtils2;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MediaQueryHelper {

    /**
     * Package-level wrapper so the anonymous Runnable in queryMediaProvider can reach the private
     * reader.
     */
    static Object getColumnValue(Cursor cursor, int columnIndex) {
        return readColumnValue(cursor, columnIndex);
    }

    /**
     * Never returns null; any failure is swallowed, keeping the items built so far, and the cursor
     * is closed in finally.
     */
    static List scanM3u8Files(Context context) {
        List list = new ArrayList();
        Cursor cursor = null;

        try {
            final String projection[] = new String[] {
                    MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.TITLE,
                    MediaStore.Files.FileColumns.DATE_MODIFIED,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.SIZE
            };
            // The first LIKE argument matches paths ending in .m3u8, and the second excludes any
            // path with a dot-prefixed directory or file name. For example, /sdcard/.cache/a.m3u8
            // is excluded, and zero-byte entries are excluded too.
            final String selection =
                    "_data LIKE ? AND " + MediaStore.Files.FileColumns.SIZE + " > 0 AND _data NOT LIKE ?";
            final String selectionArgs[] = new String[] {
                    "%.m3u8", "%/.%"
            };
            // Newest modification first, so the returned list follows that order.
            final String order = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";
            cursor = context.getContentResolver().query(
                    MediaStore.Files.getContentUri("external"),
                    projection,
                    selection,
                    selectionArgs,
                    order);

            // Built once per call, so every item from one scan shares the same key in both id and
            // video.key.
            String key = System.currentTimeMillis() + "_m3u8";
            if(cursor != null)
            {
                if(cursor.getCount() > 0)
                {
                    while(cursor.moveToNext()){
                        HashMap<String,Object> hashmap = new HashMap();
                        for(int i = 0; i < cursor.getColumnCount(); i++)
                        {
                            String columnName = cursor.getColumnName(i);
                            Object value = readColumnValue(cursor, i);
                            // Empty names and null values are dropped, so a row whose _data is
                            // null yields no path and is skipped.
                            if(!TextUtils.isEmpty(columnName) && value != null)
                                hashmap.put(columnName, value);
                        }

                        if(!hashmap.isEmpty()){
                            String path = ObjectConverter.convert(hashmap.get("_data"), String.class);
                            if(!StringUtils2.isBlank(path))
                            {
                                File file = new File(path);
                                // Rows whose file no longer exists are skipped.
                                if(file.exists())
                                {
                                    MediaItem item = MediaItem.fromFile(file);
                                    item.id = key;
                                    item.video.title = "m3u8\u89c6\u9891";
                                    item.video.key = key;
                                    list.add(item);
                                }
                            }
                        }
                    }
                }
            }
        } catch(Throwable throwable) { }
        finally {
            if(cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Null and unknown column types return null. Integers come back as Long and REAL values as
     * Float, read through getFloat. Example: an integer size of 1024 becomes Long 1024.
     */
    private static Object readColumnValue(Cursor cursor, int columnIndex) {
        int type = cursor.getType(columnIndex);

        Object value = null;
        switch(type)
        {
        case Cursor.FIELD_TYPE_STRING:
            value = cursor.getString(columnIndex);
            break;

        case Cursor.FIELD_TYPE_FLOAT:
            value = Float.valueOf(cursor.getFloat(columnIndex));
            break;

        case Cursor.FIELD_TYPE_INTEGER:
            value = Long.valueOf(cursor.getLong(columnIndex));
            break;

        case Cursor.FIELD_TYPE_BLOB:
            value = cursor.getBlob(columnIndex);
            break;

        }
        return value;
    }

    /**
     * Returns without calling back when the uri argument is missing or empty. Arguments are read
     * on the calling thread, and the query runs on a worker.
     */
    public static void queryMediaProvider(MethodCall call, Context context, final ItemConverter callback, boolean includeM3u8)
    {
        String uriString = (String)call.argument("uri");

        if(TextUtils.isEmpty(uriString)){
            return;
        }
        Uri uri = Uri.parse(uriString);
        List projection = (List)call.argument("projection");
        String selection = (String)call.argument("selection");
        List selectionArgs = (List)call.argument("selectionArgs");
        String sortOrder = (String)call.argument("sortOrder");
        ThreadManager.execute(new Runnable() {

            @Override
            public void run()
            {
                List list = new ArrayList();
                Cursor cursor = null;
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    String projectionArray[];
                    // A null projection is passed through as null, which ContentResolver.query
                    // treats as all columns.
                    if(projection == null)
                    {
                        projectionArray = null;
                    } else
                    {
                        projectionArray = new String[projection.size()];
                        // A non-String element makes toArray throw ArrayStoreException; it is
                        // caught below, so the batch carries no provider rows.
                        projection.toArray(projectionArray);
                    }
                    String selectionArgsArray[];
                    if(selectionArgs == null)
                    {
                        selectionArgsArray = null;
                    } else
                    {
                        selectionArgsArray = new String[selectionArgs.size()];
                        selectionArgs.toArray(selectionArgsArray);
                    }
                    cursor = contentResolver.query(uri, projectionArray, selection, selectionArgsArray, sortOrder);
                    if(cursor != null && cursor.getCount() > 0)
                    {
                        while(cursor.moveToNext()){
                            HashMap<String,Object> hashmap = new HashMap();
                            for(int i = 0; i < cursor.getColumnCount(); i++)
                            {
                                String columnName = cursor.getColumnName(i);
                                Object value = MediaQueryHelper.getColumnValue(cursor, i);
                                if(!TextUtils.isEmpty(columnName) && value != null)
                                    hashmap.put(columnName, value);
                            }

                            // With a null callback, rows are not converted and nothing is
                            // delivered at the end.
                            if(!hashmap.isEmpty() && callback != null){
                                Object item = callback.convert(hashmap);
                                if(item != null)
                                {
                                    list.add(item);
                                }
                            }
                        }
                    }
                } catch (Exception exception) {
                    // a failed query keeps the rows converted so far
                } finally {
                    if(cursor != null)
                        cursor.close();
                }
                // Appended after provider rows, even when the query failed; only items with a
                // non-empty baseFile path are kept.
                if(includeM3u8)
                {
                    List m3u8Items = MediaQueryHelper.scanM3u8Files(context);
                    m3u8Items.size();
                    if(m3u8Items.size() > 0){
                        Iterator<MediaItem> iterator = m3u8Items.iterator();
                        while(iterator.hasNext()){
                            MediaItem mediaitem = iterator.next();
                            if(mediaitem.baseFile != null && !TextUtils.isEmpty(mediaitem.baseFile.path))
                            {
                                list.add(mediaitem);
                            }
                        }
                    }
                }
                list.size();

                // The whole list goes out as one batch, including an empty one.
                if(callback != null)
                    ThreadManager.post(2, () -> callback.submitBatch(list));
            }

        });
    }

}
