package app.image3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alrivik.brivanix.cache.CacheRequest;
import com.alrivik.brivanix.utils.AusTest;
import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

import app.context2.AppContextHolder;
import app.jssdk.ResultCallback;
import app.study.oss.UploadFacade;

/**
 * Reads the "rect" array of a search request ([left, top, right, bottom], in the 0..1 range of the
 * image) into the crop region of a cache request, and uploads images for the JS APIs.
 */
public class RectParser {

    /**
     * Returns null when the array is missing or holds fewer than four values, so the whole image is
     * used.
     */
    public static CacheRequest.Region2 parse(JSONArray rect) {
        if (rect == null || rect.length() < 4) {
            return null;
        }
        CacheRequest.Region2 region = new CacheRequest.Region2();
        region.left = (float) rect.optDouble(0);
        region.top = (float) rect.optDouble(1);
        region.right = (float) rect.optDouble(2);
        region.bottom = (float) rect.optDouble(3);
        return region;
    }

    /** JS API "base.mtopUploadFile": the file at "filePath" is uploaded as {@link #compressAndUpload} does. */
    public static void uploadFile(JSONObject params, ResultCallback callback) {
        compressAndUpload(params, callback);
    }

    /**
     * Compresses the image at "filePath" to at most "maxFileSize" bytes (JPEG, lowering the quality step by
     * step; no limit or a small enough file is sent as it is) and uploads it; the callback gets {"url": ...}.
     */
    public static void compressAndUpload(JSONObject para, ResultCallback callback) {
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
