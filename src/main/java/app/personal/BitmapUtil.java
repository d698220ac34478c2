/*
 * Static helpers that turn images into text and Uris into file paths. encodeToBase64 compresses a
 * Bitmap to JPEG and Base64-encodes it. decodeBitmap reads a content Uri into a Bitmap.
 * getFilePath maps document, content and file Uris to a filesystem path, using queryDataColumn to
 * read the MediaStore DATA column. Caught exceptions become a null result.
 */
package app.personal;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 对bitmap的一些操作的静态工具类集合
 */

public class BitmapUtil {
    /**
     * Encodes at JPEG quality 90, and NO_WRAP yields one line with no newlines. Returns null for a
     * null bitmap or for an IOException from the stream.
     */
    public static String encodeToBase64(final Bitmap bm) {
        String ret = null;
        if (null == bm) {
            return ret;
        }

        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            baos.flush();
            baos.close();
            byte[] bitmapBytes = baos.toByteArray();
            ret = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
        } catch (IOException e) {
        } finally {
            if (null != baos) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }
        return ret;
    }

    /**
     * Opens the Uri twice. The first stream is decoded with inJustDecodeBounds, which reads only
     * the image size into options, and is then closed; a fresh stream is then fully decoded.
     * Returns null if opening or decoding throws.
     */
    public static Bitmap decodeBitmap(Context context, final Uri uri) {
        //先只解析图片宽高
        InputStream inputStream = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        ContentResolver resolver = context.getContentResolver();
        try {
            inputStream = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        InputStream input = null;
        try {
            input = resolver.openInputStream(uri);
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns the DATA column of the first matching row, or null when there is no cursor, no row,
     * or the query throws; any cursor that was returned is closed.
     */
    private static String queryDataColumn(Context context, Uri contentUri, String selection, String[] selectionArgs) {
        final String[] projections = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, projections, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(projections[0]);
                return cursor.getString(index);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Handles media and downloads document Uris, other content Uris through a DATA query, and file
     * Uris through their path; any other document authority or scheme gives null.
     */
    public static String getFilePath(Context context, Uri uri) {
        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // MediaProvider
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // The second colon-separated part of the document id becomes the image _ID, so
                // image:42 queries _ID 42.
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=?";
                return queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, new String[]{id});
            }
            // DownloadsProvider
            else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A downloads document id that does not parse as a long gives null.
                try {
                    // The numeric id is appended as a path segment to the public downloads content
                    // Uri, and that Uri is then queried.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return queryDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        // MediaStore (and general)
        else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        // File
        else if ("file".equals(uri.getScheme())) {
            // A file Uri already carries the path, so no query is needed.
            return uri.getPath();
        }
        return null;
    }
}
