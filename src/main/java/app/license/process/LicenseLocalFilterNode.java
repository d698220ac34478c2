/*
 * Pipeline node that stores a locally filtered cache image as the path of the page's selected
 * type, optionally clearing every configured filter's paths first. For selected type 4 it reloads
 * that image, converts it to grayscale pixel by pixel and saves the result to the private cache,
 * whose key then replaces the stored path. A null input gives a failed result.
 */
package app.license.process;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditData;
import com.alrivik.feature.study.main.license.edit.LicenseFilterConfig;
import com.alrivik.feature.study.main.license.edit.LicenseImageUtils;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ProImageUtils;

/**
 * 本地滤镜
 */
public class LicenseLocalFilterNode extends IProcessNode {

    /**
     * When true, the paths and secondary paths of every id from LicenseFilterConfig are cleared
     * before the new path is stored. It is set through the chained setter before the node runs.
     */
    private boolean resetAll;

    public LicenseLocalFilterNode() {
        super("license_local_filter");
    }

    public LicenseLocalFilterNode setResetAll(boolean resetAll) {
        this.resetAll = resetAll;
        return this;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        CacheItem.SmartImageCache resultItem = (CacheItem.SmartImageCache) input;
        if (resultItem == null) {
            callback.onResult(false, context, null);
            return;
        }

        LicenseCardEditData.LicensePageInfo pageInfo = (LicenseCardEditData.LicensePageInfo) context.global;
        int selectedType = pageInfo.selectedType;
        // Clearing runs before the selected type is written, so the new path survives the reset.
        if (resetAll) {
            for (int i : LicenseFilterConfig.getFilterIds()) {
                pageInfo.setPath(i, null);
                pageInfo.setSecondaryPath(i, null);
            }
        }
        pageInfo.setPath(selectedType, resultItem.getKey());
        pageInfo.setSecondaryPath(selectedType, null);

        if (selectedType == 4) {
            // 黑白滤镜需要结合原图创建新图
            boolean temp = false;
            Bitmap bitmap = LicenseImageUtils.loadRoundedBitmap(resultItem.getKey(), temp, 0.0F);
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pix = new int[width * height];
                bitmap.getPixels(pix, 0, width, 0, 0, width, height);
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int index = y * width + x;
                        int p = pix[index];
                        // Channels are taken from the ARGB int and mixed with weights 0.3, 0.59
                        // and 0.11, then truncated to an int. For r=200, g=100, b=50 the gray
                        // level is 60+59+5.5=124.5, which is stored as 124 in all three channels.
                        int r = (p & 0xff0000) >> 16;
                        int g = (p & 0xff00) >> 8;
                        int b = p & 0xff;
                        int bw = (int) (0.3 * r + 0.59 * g + 0.11 * b);
                        int pixel = (bw << 16) | (bw << 8) | bw;
                        // 全透明像素保持透明，其余像素不透明
                        pix[index] = (p & 0xFF000000) == 0 ? 0 : 0xFF000000;
                        pix[index] |= pixel;
                    }
                }
                // The gray pixels go into a fresh ARGB_8888 bitmap of the same width and height.
                bitmap = CameraBitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pix, 0, width, 0, 0, width, height);
            }
            // This runs only when loading succeeded, and its key then overwrites
            // the path set above.
            if (bitmap != null) {
                CacheItem.SmartImageCache resultBitmap = ProImageUtils.saveToPrivateCache(bitmap);
                pageInfo.setPath(selectedType, resultBitmap.getKey());
            }
        }
        callback.onResult(true, context, null);
    }

}
