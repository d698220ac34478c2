/*
 * Saves an image byte buffer into a directory on a new background thread and reports the outcome
 * through a ValueCallback Bundle. saveImageAsync detects the image type with the shared codec. An
 * unknown type fails at once on the caller's thread. Otherwise the thread writes the file, naming
 * it with ensureExtension or, when no name is given, with buildFileName plus a timestamp prefix.
 * Both paths report through buildResultBundle. Type 1 maps to gif, type 3 to png, and every other
 * type to jpg.
 */
package com.uc.picturemode.webkit.picture;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.webkit.ValueCallback;

import com.uc.imagecodec.export.IImageCodec;
import com.uc.picturemode.webkit.ImageCodecHolder;

import java.io.File;
import java.io.FileOutputStream;

public class WebViewPictureSaveHelper {
    /**
     * Appends the type's extension unless it is already present. For example, "cat" with type 3
     * becomes "cat.png", and "cat.png" with type 1 becomes "cat.png.gif". An empty or null name is
     * returned unchanged.
     */
    static String ensureExtension(String name, int type) {
        if (!TextUtils.isEmpty(name)) {
            String ext = ".";
            if (type == 1) {
                ext += "gif";
            } else if (type == 3) {
                ext += "png";
            } else {
                ext += "jpg";
            }
            if (!name.endsWith(ext)) {
                name += ext;
            }
        }
        return name;
    }

    public static void saveImageAsync(final String saveDirPath, final String filename,
            final String imgUrl, final boolean useEncode, final ValueCallback<Bundle> callback,
            final byte[] buffer) {
        // With a null callback or buffer, nothing is saved and no result is reported.
        if (callback == null || buffer == null) {
            return;
        }

        IImageCodec imageCodec = ImageCodecHolder.getImageCodec();
        int imageType = 0;
        if (imageCodec != null) {
            imageType = imageCodec.getImageType(buffer);
        }
        // Type 0 means there is no codec or the format was not recognised. The failure bundle,
        // with an empty file name, is delivered synchronously on the calling thread.
        if (imageType == 0) {
            Bundle result = buildResultBundle(false, imgUrl, "");
            callback.onReceiveValue(result);
            return;
        }
        final int typeCode = imageType;
        Thread saveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean succeed = false;
                String savedFileName = ensureExtension(filename, typeCode);
                FileOutputStream fos = null;
                try {
                    File dir = new File(saveDirPath);
                    if (!dir.exists()) {
                        // mkdir creates only the last directory level. If a parent is missing,
                        // opening the stream below throws and the result is a failure.
                        dir.mkdir();
                    }
                    String tmpDir = saveDirPath;
                    if (!tmpDir.endsWith("/")) {
                        tmpDir += "/";
                    }
                    File file;
                    if (TextUtils.isEmpty(savedFileName)) {
                        // For a URL ending in "photo.webp" with type 3, the name becomes
                        // "<yyyyMMddHHmmss>-<millis>-photo.png".
                        savedFileName = WebViewPictureSaveHelper.buildFileName(imgUrl, typeCode);
                        Time nowTime = new Time();
                        nowTime.setToNow();
                        String timeStamp = nowTime.format("%Y%m%d%H%M%S-");
                        // Prefix the name with the current time and milliseconds.
                        String timeInMillis = Long.toString(System.currentTimeMillis());
                        savedFileName = timeStamp + timeInMillis + "-" + savedFileName;
                        file = new File(tmpDir + savedFileName);
                    } else {
                        file = new File(tmpDir + savedFileName);
                    }
                    fos = new FileOutputStream(file);

                    // Types 5 and 6 are re-encoded as JPEG when requested.
                    if (useEncode && (typeCode == 5 || typeCode == 6)) {
                        imageCodec.load(buffer).decodeBitmap().compress(
                                Bitmap.CompressFormat.JPEG, 100, fos);
                    } else {
                        fos.write(buffer);
                        fos.flush();
                    }
                    fos.close();
                    // Nulling the stream after the close stops the finally block from closing it a
                    // second time.
                    fos = null;
                    succeed = true;
                } catch (Exception e) {
                    succeed = false;
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception e) {
                        succeed = false;
                    }
                }

                Bundle bundle = buildResultBundle(succeed, imgUrl, savedFileName);
                // The callback runs on the background save thread, not on the caller's thread.
                callback.onReceiveValue(bundle);
            }
        });
        saveThread.start();
    }

    public static Bundle buildResultBundle(boolean succeed, String imgUrl, String realSavedName) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("succeed", succeed);
        bundle.putString("image_url", imgUrl);
        bundle.putString("saved_file_name", realSavedName == null ? "" : realSavedName);
        return bundle;
    }

    public static String buildFileName(String imgUrl, int typeCode) {
        if (TextUtils.isEmpty(imgUrl)) {
            return "";
        }
        int lastSlash = imgUrl.lastIndexOf("/");
        // With no slash, lastIndexOf gives -1 and the whole URL is used.
        String fileName = imgUrl.substring(lastSlash + 1, imgUrl.length());
        // Long names are cut to 200 characters.
        if (fileName.length() > 200) {
            // Keeps the last 200 characters, where the extension sits.
            fileName = fileName.substring(fileName.length() - 200, fileName.length());
        }

        // Removes whitespace and the characters \ / : * ? " < > |.
        fileName = fileName.replaceAll("[\\s\\\\/:\\*\\?\\\"<>\\|]", "");

        String suffix = "jpg";
        if (typeCode == 1) {
            suffix = "gif";
        } else if (typeCode == 3) {
            suffix = "png";
        }

        int lastPoint = fileName.lastIndexOf(".");
        // Requiring lastPoint > 0 keeps names that start with a dot. For example, "img.png?x=1"
        // becomes "img.pngx=1", is cut at the first dot to "img", and returns "img.jpg" for type
        // 0.
        if (lastPoint > 0) {
            fileName = fileName.substring(0, lastPoint);
        }
        return fileName + "." + suffix;
    }
}
