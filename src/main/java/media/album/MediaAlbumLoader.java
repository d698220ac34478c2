/*
 * Queries the external MediaStore files table for image and video rows, newest modification first,
 * and passes the resulting list of FileData to a callback. loadMediaFiles drives the work: it
 * filters rows by size and media type, picks buildImageFile or buildVideoFile for each row, and
 * keeps only entries with a non-empty path. The static projection, URI and selection arguments are
 * shared by every query, and the cursor is closed before the callback runs.
 */
package media.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.searchpage.mellazo.imagepicker.MediaLoadCallback;

import cms.CmsUtil;

import files.FileUtils;

import java.util.ArrayList;

public class MediaAlbumLoader {
    /**
     * Both builders read columns from this list by name, so removing a column here would break the
     * reads that use it.
     */
    protected static final String[] projection;
    protected static final Uri filesUri;
    private static final String[] selectionArgs;

    static {
        filesUri = MediaStore.Files.getContentUri("external");
        projection = new String[]{"_id", "_data", "mime_type", "media_type", "width", "height", "duration", "_size", "bucket_display_name", "_display_name", "bucket_id", "date_added", "orientation", "date_modified"};
        // MediaStore media_type values: 1 = image, 3 = video
        selectionArgs = new String[]{String.valueOf(1), String.valueOf(3)};
    }

    private Context context;
    protected final ContentResolver resolver;

    public MediaAlbumLoader(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    private FileData buildImageFile(Cursor cursor) {
        // Flag from CmsUtil, defaulting to true. When true, no URI is built here and
        // setImageUriDelayBuild is called instead. When false, the URI is the images collection
        // URI with the row id appended.
        boolean isBuildImageUriDelay = CmsUtil.getBoolean("aistudio_optimize_load_album_image", true);
        FileData data = new FileData();
        data.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        String path = cursor.getString(cursor.getColumnIndex("_data"));
        data.setDisplayName(FileUtils.getBaseName(path));
        data.setFullPath(path);
        data.setType("image");
        // If reading the id or building the URI fails, the entry has no image URI but is still
        // returned.
        try {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            data.setId(id);
            if (!isBuildImageUriDelay) {
                data.setImageUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build());
            } else {
                data.setImageUriDelayBuild();
            }
        } catch (Exception e) {
            // ignore
        }
        try {
            // date_modified is stored in seconds and FileData takes milliseconds, so 5 seconds
            // becomes 5000.
            long seconds = cursor.getLong(cursor.getColumnIndex("date_modified"));
            data.setModifyTime(seconds * 1000);
        } catch (Exception e) {
            // ignore
        }
        return data;
    }

    private FileData buildVideoFile(Cursor cursor) {
        // Unlike buildImageFile, this uses getColumnIndexOrThrow, so a missing column throws out
        // to loadMediaFiles, whose catch ends the whole loop.
        FileData data = new FileData();
        data.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        data.setType("video");
        data.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
        data.setFullPath(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
        data.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
        data.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow("duration")));
        return data;
    }

    /**
     * Accepts null and swallows any Throwable from close, so a failed close cannot stop the
     * callback from running.
     */
    protected void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    public void loadMediaFiles(MediaLoadCallback callback) {
        // The selection matches the two media types in selectionArgs, and sorting by date_modified
        // DESC puts the newest items first in the result.
        Cursor cursor = resolver.query(
                filesUri,
                projection,
                "(media_type=? OR media_type=?)",
                selectionArgs,
                "date_modified DESC"
        );
        ArrayList<FileData> result = new ArrayList<>();
        // A null cursor or an empty result set skips the loop and leaves the list empty, but the
        // callback still fires.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                // Any Throwable while reading a row ends the loop, and the rows added before it
                // are kept.
                do {
                    long fileSize = cursor.getLong(cursor.getColumnIndex("_size"));
                    // Rows with a size of zero or less are dropped before any FileData is built.
                    if (fileSize > 0) {
                        int mediaType = cursor.getInt(cursor.getColumnIndex("media_type"));
                        if (mediaType == 1 || mediaType == 3) {
                            boolean isVideo = (mediaType == 3);
                            FileData file = isVideo ? buildVideoFile(cursor) : buildImageFile(cursor);
                            if (!TextUtils.isEmpty(file.getFullPath())) {
                                // Sets the size from the value already read. For videos this
                                // overwrites what buildVideoFile set, and for images it supplies a
                                // size their builder never sets.
                                file.setSize(fileSize);
                                result.add(file);
                            }
                        }
                    }
                } while (cursor.moveToNext());
            } catch (Throwable e) {
                // ignore
            }
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
        }
        if (callback != null) {
            // The third argument is result.isEmpty(), so an empty result set and a null cursor
            // look the same to the callback.
            callback.onLoaded(result, -1L, result.isEmpty(), false);
        }
    }
}
