/*
 * Cuts a quadrilateral out of a cached image. The input pair holds a Quad of eight normalized
 * corner values and the source SmartImageCache. The node reads the file's size, maps the corners
 * to pixels in display orientation, and decodes only their bounding box, mapped back through the
 * EXIF rotation. It then makes everything outside the quad transparent, applies the optional
 * rotation, writes a temp file and registers that file as a new cache entry. A missing image, a
 * bounds or region decode failure, or an out-of-range box fails the node, while a missing or
 * malformed quad passes the input on unchanged as success.
 */
package com.alrivik.feature.study.edit.task.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import app.capture.Quad;
import app.image2.ImageUtils2;

import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.task.config.PicCompressConfig;
import com.alrivik.feature.study.edit.task.config.PicCompressConfigManager;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.brivanix.cache.CacheItem.SmartImageCache;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ImageSaver;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.alrivik.brivanix.utils.TempImageSaver;

/**
 * 输入是原图上的四边形、图片
 * 输出是真正的切图
 */
public class ImageClipNode<Global extends BaseImageInfo> extends IProcessNode {

    /**
     * Only "png" writes a PNG; any other value writes a JPEG.
     */
    private String outputFormat = "png";
    private int rotation = 0;

    public ImageClipNode() {
        super("clip");
    }

    /**
     * Brings any int into 0..359, so -90 becomes 270 and 450 becomes 90.
     */
    public ImageClipNode<Global> setRotation(@IntRange(from = 0, to = 360) int rotation) {
        this.rotation = (rotation % 360 + 360) % 360;
        return this;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        Pair<Quad, SmartImageCache> pair = (Pair<Quad, SmartImageCache>) input;
        if (pair.second == null) {
            callback.onResult(false, context, pair);
            return;
        }
        // The config is chosen by tag, the "algorithm" key and the capture mode. It supplies
        // maxShortLength for the region decode and compressRatio for saving.
        PicCompressConfig config = PicCompressConfigManager.getInstance().getConfig(context.tag, "algorithm", context.global == null ? null : ((BaseImageInfo) context.global).getCaptureMode());
        Quad quad = pair.first;
        // A quad that is not exactly eight values means there is nothing to clip, so the original
        // pair is passed on as success.
        if (quad == null || quad.getCorners() == null || quad.getCorners().length != 8) {
            callback.onResult(true, context, pair);
            return;
        }
        // A path resolved from the cache key is preferred; the entry's own path is the fallback.
        String filePath = CyleRioUtils.resolveCacheText(pair.second.getKey());
        if (TextUtils.isEmpty(filePath)) {
            filePath = pair.second.getPath();
        }
        if (TextUtils.isEmpty(filePath)) {
            callback.onResult(false, context, pair);
            return;
        }
        float[] data = quad.getCorners();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the size without loading pixels. A zero width or height means
        // the file could not be read.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth == 0 || options.outHeight == 0) {
            setErrorMessage("decode bound error " + filePath);
            callback.onResult(false, context, pair);
            return;
        }
        int exifRotation = ImageUtils2.getExifRotation(filePath);
        exifRotation = (exifRotation % 360 + 360) % 360;
        int W = options.outWidth;
        int H = options.outHeight;
        // W and H are swapped for 90 and 270, so the box is measured in display orientation.
        if (exifRotation == 90 || exifRotation == 270) {
            //宽高互换
            int lastW = W;
            W = H;
            H = lastW;
        }
        float[] posData = new float[8];
        // These collect the pixel bounding box of the four corners, so only that box has to be
        // decoded.
        int max_W = Integer.MIN_VALUE, min_W = Integer.MAX_VALUE;
        int max_H = Integer.MIN_VALUE, min_H = Integer.MAX_VALUE;
        for (int i = 0; i < data.length; i++) {
            if (i % 2 == 0) {
                // Each x is scaled by W and clamped to [0, W], and each y is scaled by H and
                // clamped to [0, H]. With W 4000, an x of 0.25 becomes 1000. The int casts drop
                // the fractional part from the box edges.
                posData[i] = Math.min(Math.max(0, data[i] * W), W);
                max_W = (int) Math.max(max_W, posData[i]);
                min_W = (int) Math.min(min_W, posData[i]);
            } else {
                posData[i] = Math.min(Math.max(0, data[i] * H), H);
                max_H = (int) Math.max(max_H, posData[i]);
                min_H = (int) Math.min(min_H, posData[i]);
            }
        }
        RectF rectF = new RectF(min_W, min_H, max_W, max_H);
        if (rectF.left + rectF.width() > W || rectF.top + rectF.height() > H) {
            setErrorMessage("error decode rect " + rectF);
            callback.onResult(false, context, pair);
            return;
        }
        RectF decodeRegion = new RectF(rectF);
        // The box is normalized to the unit square, rotated by the negative EXIF angle about its
        // center, then scaled to the raw file size. This maps the display-orientation box onto the
        // stored pixel layout that the region decoder reads.
        if (exifRotation > 0) {
            Matrix rotateMatrix = new Matrix();
            rotateMatrix.postScale(1.0f / W, 1.0f / H);
            rotateMatrix.postTranslate(-0.5f, -0.5f);
            rotateMatrix.postRotate(-exifRotation);
            rotateMatrix.postTranslate(0.5f, 0.5f);
            rotateMatrix.postScale(options.outWidth, options.outHeight);
            rotateMatrix.mapRect(decodeRegion);
        }
        Rect rect = new Rect();
        decodeRegion.round(rect);
        // The decoded bitmap can be smaller than the box because of the maxShortLength cap, so the
        // path mapping below scales by bitmap size over box size.
        Bitmap bitmap = ProImageUtils.decodeRegionFromFile(rect, filePath, config.maxShortLength, null, exifRotation, false);
        if (bitmap == null) {
            setErrorMessage("decode rect image error");
            callback.onResult(false, context, pair);
            return;
        }
        // Masking works in two steps: the quad path is filled opaque, then drawing with SRC_IN
        // keeps image pixels only where the path was painted. Outside the quad the ARGB_8888
        // pixels stay transparent.
        Bitmap clipBitmap = CameraBitmapUtils.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        Canvas canvas = new Canvas(clipBitmap);
        float normalizedRotation = (rotation % 360 + 360) % 360;
        {
            Matrix mapDataToRect = new Matrix();
            // Corners are shifted to the box origin, then scaled to the bitmap. A box 1000 wide
            // decoded to 500 pixels gives a scale of 0.5, so a corner at x 1400 with min_W 1000
            // lands at 200.
            mapDataToRect.postTranslate(-min_W, -min_H);
            mapDataToRect.postScale(bitmap.getWidth() / rectF.width(), bitmap.getHeight() / rectF.height());
            mapDataToRect.mapPoints(posData);
            Path path = new Path();
            path.setLastPoint(posData[0], posData[1]);
            path.lineTo(posData[2], posData[3]);
            path.lineTo(posData[4], posData[5]);
            path.lineTo(posData[6], posData[7]);
            path.lineTo(posData[0], posData[1]);
            canvas.drawPath(path, paint);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // The rotation is applied after masking, so the whole clipped image turns, including its
        // transparent corners.
        if (normalizedRotation != 0) {
            clipBitmap = ImageUtils2.rotateBitmap(clipBitmap, this.rotation);
        }
        String localPath = TempImageSaver.forBusiness("common").newTempFilePath();
        if (TextUtils.equals(outputFormat, "png")) {
            ImageSaver.savePng(clipBitmap, localPath, config.compressRatio);
        } else {
            ImageSaver.saveJpeg(clipBitmap, localPath, config.compressRatio);
        }
        // Both bitmaps are recycled only after the file is written.
        bitmap.recycle();
        if (clipBitmap != null) {
            clipBitmap.recycle();
        }
        SmartImageCache cache = new SmartImageCache();
        cache.setPath(localPath);
        CacheManager.getInstance().getCacher().put(cache);
        // The output pairs a new Quad built from the same normalized corners with the new cache
        // entry that points at the clipped file.
        callback.onResult(true, context, new Pair<Quad, SmartImageCache>(new Quad(data), cache));
    }
}
