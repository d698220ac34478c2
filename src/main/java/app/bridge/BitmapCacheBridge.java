/*
 * Handles two named operations for a process-wide bitmap cache. save_cache checks that the
 * MNNCVImage's bitmap has a positive size, then hands the write to ThreadManager.A. That task
 * saves the bitmap to a temp file through the host bitmap helper and records the path under
 * "imageId@cacheType". get_cache looks the path up, checks that the file still exists and decodes
 * it back into an MNNCVImage. Each reply map holds "success" as "1" or "0", plus an error_msg or
 * the result.
 */
package app.bridge;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.taobao.android.mnncv.MNNCVImage;
import com.ucweb.common.util.thread.ThreadManager;

import app.fileio2.FileUtils2;
import app.host.HostLocator;
import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapCacheBridge implements com.taobao.mrt.d_2 {

    /**
     * Static and concurrent: every instance shares it, the posted save task writes to it, and a()
     * reads it.
     */
    private static final ConcurrentHashMap<String, String> pathCache = new ConcurrentHashMap<>();

    /**
     * The path is recorded only when saveToTempFile returns a non-blank path, so a failed write
     * leaves any earlier entry for the same key in place.
     */
    public static void saveBitmap(BitmapCacheBridge bridge, Bitmap bitmap, String imageId, String cacheType) {
        long startTime = System.currentTimeMillis();
        String filePath = HostLocator.getInstance().getBitmapHelper().saveToTempFile(bitmap);
        long endTime = System.currentTimeMillis();
        if (!StringUtils2.isBlank(filePath)) {
            pathCache.put(imageId + "@" + cacheType, filePath);
        }
    }

    @Override
    public Map<String, Object> a(String s, Map<String, Object> map) {
        String imageId = (String) map.get("image_id");
        String cacheType = (String) map.get("cache_type");
        HashMap<String, Object> result = new HashMap<>();
        // Any operation other than get_cache or save_cache skips both branches and gets back an
        // empty map.
        if (TextUtils.equals("get_cache", s)) {
            String filePath = pathCache.get(imageId + "@" + cacheType);
            if (TextUtils.isEmpty(filePath)) {
                result.put("success", "0");
                result.put("error_msg", "can not get cache path");
            } else if (!FileUtils2.exists(filePath)) {
                result.put("success", "0");
                result.put("error_msg", "cache file already deleted");
            } else {
                Bitmap output = HostLocator.getInstance().getBitmapHelper().decodeScaled(filePath, -1L);
                if (output == null) {
                    result.put("success", "0");
                    result.put("error_msg", "can not decode bitmap from filepath");
                } else {
                    result.put("success", "1");
                    result.put("result", new MNNCVImage(output));
                }
            }
        } else if (TextUtils.equals("save_cache", s)) {
            // Only save_cache rejects an empty id or type; get_cache builds its key without this
            // check.
            if (TextUtils.isEmpty(imageId) || TextUtils.isEmpty(cacheType)) {
                result.put("success", "0");
                result.put("error_msg", "invalid param");
            } else if (map.containsKey("input_image")) {
                Object input = map.get("input_image");
                if (input instanceof MNNCVImage) {
                    Bitmap bitmap = ((MNNCVImage) input).toBitmap();
                    if (bitmap == null || bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0) {
                        result.put("success", "0");
                        result.put("error_msg", "input bitmap format wrong");
                    } else {
                        // Success here means the request was accepted, not that the file was
                        // written. The path is stored only when the posted save finishes, so a
                        // get_cache issued right away can still fail with "can not get cache
                        // path".
                        result.put("success", "1");
                        ThreadManager.A(() -> {
                            BitmapCacheBridge.saveBitmap(BitmapCacheBridge.this, bitmap, imageId, cacheType);
                        });
                    }
                } else {
                    result.put("success", "0");
                    result.put("error_msg", "wrong input type");
                }
            } else {
                result.put("success", "0");
                result.put("error_msg", "input not contain input_image");
            }
        }
        return result;
    }
}
