/*
 * Builds a PaperInfo translation request labelled "sm_trans" with the language pair. When a bitmap
 * was given, the request also carries a downscaled JPEG of it as base64 under "mask_base64".
 * Normally requestId is the secondary path; when the cached image needs rotating, a rotated copy
 * is saved to the common cache and its key becomes the primary path instead.
 */
package study.translate.process;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ProImageUtils;

import app.capture.PaperInfo;
import app.image2.ImageUtils2;
import app.image3.ImageCompressor2;
import app.util5.StringUtils2;

public class OutlineRemoveNode extends IProcessNode {
    private final Bitmap bitmap;
    private final String requestId;
    private final String cacheKey;
    private final int rotation;

    private final String srcLang;
    private final String dstLang;

    public OutlineRemoveNode(String srcLang, String dstLang, String requestId, Bitmap bitmap, String cacheKey, int rotation) {
        super("outline_rem");
        this.srcLang = srcLang;
        this.dstLang = dstLang;
        this.bitmap = bitmap;
        this.requestId = requestId;
        this.cacheKey = cacheKey;
        this.rotation = rotation;
    }

    @Override
    protected void processInner(@NonNull NodeContext process, Object i, @NonNull ResultCallback resultCallback) {
        Void input = (Void) i;
        PaperInfo cmsInput = new PaperInfo();
        cmsInput.setSecondaryPath(requestId);
        // A blank key or rotation 0 skips this, leaving requestId as the only path.
        if (!StringUtils2.isBlank(cacheKey) && rotation != 0) {
            String path = CacheItem.resolvePath(cacheKey);
            Bitmap disk = ProImageUtils.decodeScaled(path, 2000L);
            disk = ImageUtils2.rotateBitmap(disk, rotation);
            CacheItem item = ProImageUtils.saveToCommonCache(disk);
            cmsInput.setPrimaryPath(item.getKey());
            cmsInput.setSecondaryPath(null);
        }
        Pair<String, byte[]> imageData = null;
        if (bitmap != null) {
            Bitmap scale = bitmap;
            // Shrinks the image so its shorter side is 768, keeping the aspect ratio. For example,
            // 1536×1024 gives scaleRate 0.75 and 1152×768, while a shorter side of 768 or less is
            // sent at its own size.
            int scaleSize = 768;
            int minSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            if (minSize > scaleSize) {
                float scaleRate = scaleSize * 1f / minSize;
                scale = CameraBitmapUtils.scaleBitmap(bitmap,
                        (int) (bitmap.getWidth() * scaleRate),
                        (int) (bitmap.getHeight() * scaleRate), true);
            }
            byte[] bytes2 = ImageCompressor2.compressJpeg(scale, 0.85f, false);
            String base64 = Base64.encodeToString(bytes2, Base64.DEFAULT);
            // The bitmap given to the constructor is recycled here, so it must not be used
            // afterwards. When no scaling happened, scale is the same object, and the isRecycled
            // check skips a second recycle.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (!scale.isRecycled()) {
                scale.recycle();
            }
            imageData = new Pair<String, byte[]>(base64, bytes2);
        }
        cmsInput.putParam("request_tag", "native");
        cmsInput.putParam("src_lang", srcLang);
        cmsInput.putParam("dst_lang", dstLang);
        if (imageData != null) {
            cmsInput.putParam("mask_base64", imageData.first);
        }
        cmsInput.setLabel("sm_trans");
        resultCallback.onResult(true, process, cmsInput);
    }

}
