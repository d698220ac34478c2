/*
 * Static helpers for QR codes: starting an asynchronous decode of an image file, turning a URI
 * into a file path, and opening a web window for a decoded result. decodeImageAsync wraps the
 * callback, the path and the delete choice in a QrCodeResultCallback, then runs a FileDecodeTask
 * through ThreadManager. getPathFromUri handles external storage, downloads and media documents,
 * plain content URIs and file URIs, and returns null for anything it cannot map.
 */
package com.alrivik.feature.qrcode;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import app.util5.StringUtils2;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.util.UrlTypeResolver;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import message.EventDispatcher;
import message.MessageIds;

public class QrCodeUtils {

    public static void decodeImageAsync(final String imagePath, final ValueCallback<String> callback, boolean deleteImg) {
        // With a null callback nothing happens. With a blank path the callback receives null right
        // away, on the caller's thread.
        if (StringUtils2.isNotBlank(imagePath) && callback != null) {
            // 启动线程对图片进行二维码解码
            final String imagePath1 = imagePath;
            ValueCallback<String> callback2 = callback;
            QrCodeResultCallback resultCallback = new QrCodeResultCallback() {

                @Override // com.alrivik.feature.qrcode.QrCodeResultCallback
                public ValueCallback<String> getValueCallback() {
                    return callback2;
                }

                @Override // com.alrivik.feature.qrcode.QrCodeResultCallback
                public boolean isDeleteAfter() {
                    return deleteImg;
                }

                @Override // com.alrivik.feature.qrcode.QrCodeResultCallback
                public String getPath() {
                    return imagePath1;
                }
            };
            // The task's own flag is true here, so the detector receives false. Whether the file
            // is deleted follows deleteImg, through isDeleteAfter.
            ThreadManager.execute(new FileDecodeTask(imagePath, resultCallback, true));
        } else if (callback != null) {
            callback.onReceiveValue(null);
        }
    }

    /**
     * Returns the _data value of the first row, or null when there are no rows. A missing column
     * throws from getColumnIndexOrThrow, and the finally block closes the cursor in every case.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = "_data";
        String[] projection = {column};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, (String) null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static String getPathFromUri(Context context, Uri uri) {
        Uri uri2;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // A document id such as "primary:DCIM/a.png" becomes the external storage
                // directory plus "/DCIM/a.png", and volumes other than primary give null.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String volumeType = split[0];
                if ("primary".equalsIgnoreCase(volumeType)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A document id that is not numeric gives null.
                try {
                    return queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)).longValue()), (String) null, (String[]) null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else {
                if (!"com.android.providers.media.documents".equals(uri.getAuthority())) {
                    return null;
                }
                // An id such as "image:1234" is looked up in the image collection with _id=1234,
                // and video and audio ids use their own collections.
                String[] split2 = DocumentsContract.getDocumentId(uri).split(":");
                String mediaType = split2[0];
                if ("image".equals(mediaType)) {
                    uri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else {
                    if ("video".equals(mediaType)) {
                        uri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        // For other media types uri2 stays null, and null is returned without a
                        // query.
                        uri2 = "audio".equals(mediaType) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
                    }
                }
                if (uri2 == null) {
                    return null;
                }
                return queryDataColumn(context, uri2, "_id=?", new String[]{split2[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A content URI that is not a document URI is queried directly.
            return queryDataColumn(context, uri, (String) null, (String[]) null);
        } else {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                // A file URI gives its path component, and any other scheme gives null.
                return uri.getPath();
            }
            return null;
        }
    }

    public static void handleQrResult(String url) {
        WebWindowParams request = new WebWindowParams();
        URLUtil.InputType inputType = UrlTypeResolver.resolveInputType(url);
        // Plain text is sent as a text source, carried in chapterId. A URL is carried in channel,
        // and other input types keep the request's defaults. The open message is sent in every
        // case.
        if (inputType == URLUtil.InputType.NOT_URL) {
            request.sourceType = WebWindowParams.SOURCE_TYPE_TEXT;
            request.chapterId = url;
        } else if (inputType == URLUtil.InputType.URL) {
            request.channel = url;
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, request);
    }
}
