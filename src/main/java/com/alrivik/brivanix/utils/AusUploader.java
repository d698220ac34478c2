package com.alrivik.brivanix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;

import app.context2.AppContextHolder;
import app.jssdk.ResultCallback;
import app.study.oss.UploadFacade;

import org.json.JSONObject;

/**
 * Compresses one image to at most "maxFileSize" bytes (JPEG, lowering the quality step by step)
 * and uploads it; the callback gets {"url": ...} on success.
 */
final class AusUploader {

    private AusUploader() {
    }

    static void compressAndUpload(JSONObject para, ResultCallback callback) {
        String path = para.optString("filePath");
        long maxFileSize = para.optLong("maxFileSize");
        ThreadManager.execute(() -> {
            try {
                String uploadPath = compress(path, maxFileSize);
                UploadFacade.load(uploadPath).subscribe(url -> {
                    JSONObject result = new JSONObject();
                    result.put("url", url);
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result.toString()));
                }, error -> callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, String.valueOf(error.getMessage()))));
            } catch (Exception e) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, String.valueOf(e.getMessage())));
            }
        });
    }

    /** Returns the path to upload: the original when it is small enough or no limit is set. */
    private static String compress(String path, long maxFileSize) throws Exception {
        File source = new File(path);
        if (maxFileSize <= 0 || source.length() <= maxFileSize) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        byte[] data;
        int quality = 90;
        do {
            data = AusTest.compressBitmap(bitmap, quality, Bitmap.CompressFormat.JPEG);
            quality -= 10;
        } while (data.length > maxFileSize && quality > 0);
        Context context = AppContextHolder.getContext();
        File dir = context != null ? context.getCacheDir() : source.getParentFile();
        File out = new File(dir, "aus_" + source.getName() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(data);
        }
        return out.getAbsolutePath();
    }
}
