/*
 * Converts a file path into a MediaStore content URI. Both lookups query the table picked for the
 * file's type for a row whose _data column equals the path, then append that row's _id to the
 * table URI. When no row is found they insert one with that _data value and return the inserted
 * URI. queryMediaUri takes its media type from the caller, while queryMediaUriByPath derives it
 * and tests image and audio by type alone.
 */
package app.flutter.filemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.filebrowser.FileExtUtil;

public class MediaUriUtils {
    public static Uri queryMediaUri(Context context, String mediaType, String filePath) {
        Uri uri = null;
        try {
            // The selection matches the path string exactly, so a path written in another form,
            // such as with a trailing slash, finds no row and leads to an insert.
            Cursor query = context.getContentResolver().query(mediaStoreTable(mediaType, filePath), new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
            if (query != null) {
                if (query.moveToFirst()) {
                    String valueOf = String.valueOf(query.getInt(query.getColumnIndex("_id")));
                    Uri tableUri = FileExtUtil.isImageFile(mediaType, filePath) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : FileExtUtil.isAudioFile(mediaType, filePath) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : FileExtUtil.isVideoFile(mediaType, filePath) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external");
                    uri = Uri.withAppendedPath(tableUri, valueOf);
                }
                // The cursor is closed before any insert, and a null cursor counts as not found.
                query.close();
            }
            if (uri == null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_data", filePath);
                uri = context.getContentResolver().insert(mediaStoreTable(mediaType, filePath), contentValues);
            }
        } catch (Exception e2) {
            e2.getMessage();
        }
        // Any exception lands in the catch above, so the result is the URI found so far or null,
        // and callers treat null as no URI.
        return uri;
    }

    /**
     * Checks run image, then audio, then video, so a file matching several tests lands in the
     * first table; anything else goes to the generic external files table.
     */
    private static Uri mediaStoreTable(String mediaType, String filePath) {
        return FileExtUtil.isImageFile(mediaType, filePath) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                FileExtUtil.isAudioFile(mediaType, filePath) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI :
                        FileExtUtil.isVideoFile(mediaType, filePath) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI :
                                MediaStore.Files.getContentUri("external");
    }

    public static Uri queryMediaUriByPath(Context context, String filePath) {
        Uri uri = null;
        try {
            String mediaType = FileExtUtil.getInstance().getMediaType(filePath);
            Cursor query = context.getContentResolver().query(mediaStoreTableForPath(mediaType, filePath), new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
            if (query != null) {
                if (query.moveToFirst()) {
                    String valueOf = String.valueOf(query.getInt(query.getColumnIndex("_id")));
                    // Image and audio are decided from the media type alone and video from the
                    // type and the path, matching mediaStoreTableForPath so the id fits the
                    // queried table.
                    uri = FileExtUtil.isImageType(mediaType) ? Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, valueOf) :
                            FileExtUtil.isAudioType(mediaType) ? Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, valueOf) :
                                    FileExtUtil.isVideoFile(mediaType, filePath) ? Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, valueOf) :
                                            Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), valueOf);
                }
                query.close();
            }
            if (uri == null) {
                ContentValues values = new ContentValues();
                values.put("_data", filePath);
                uri = context.getContentResolver().insert(mediaStoreTableForPath(mediaType, filePath), values);
            }
        } catch (Exception e2) {
            e2.getMessage();
        }
        return uri;
    }

    private static Uri mediaStoreTableForPath(String fileType, String filePath) {
        return FileExtUtil.isImageType(fileType) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                FileExtUtil.isAudioType(fileType) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI :
                        FileExtUtil.isVideoFile(fileType, filePath) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI :
                                MediaStore.Files.getContentUri("external");
    }
}
