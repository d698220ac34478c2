/*
 * Compresses each bitmap in a list into a JPEG temp file, optionally adds a HEIC copy, stores each
 * result as a cache entry and reports the keys of the images that succeeded. processInner gets a
 * PicCompressConfig for the context tag, bizTag and capture mode. For each bitmap it downscales by
 * a pixel budget or by side limits, picks a JPEG quality and lowers it in 0.1 steps until the
 * bytes fit maxFileSize. It then writes the file and passes the bitmap to compressToHeic.
 * Statistics go into the shared result field, which both methods write and which each image
 * overwrites.
 */
package com.alrivik.feature.study.edit.task.process;

import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.study.edit.task.config.PicCompressConfig;
import com.alrivik.feature.study.edit.task.config.PicCompressConfigManager;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.camera.DebugPhotoSaver;
import com.alrivik.model.SettingFlags;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.alrivik.brivanix.utils.TempImageSaver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.camera.stat2.AlbumDetector;
import camera.nodestat.CameraLog;
import app.capture.BitmapHolder;
import devicescale.DeviceScaleHelper;
import app.context2.Logger2;
import app.file2.FileUtils3;
import app.image3.HeicEncoder;
import app.image3.ImageCompressor2;
import settings.SettingsManager;
import app.study.oss.UploadLogger;

import org.jetbrains.annotations.NotNull;

public class MultiPicCompressNode2<Global extends CaptureProcessContext> extends IProcessNode<List<BitmapHolder>, CacheItem, Global> {

    /**
     * Gates compressToHeic; withMaxInputBytes is the only place that sets it, so without that call
     * no HEIC file is ever produced.
     */
    private boolean enabled;
    /**
     * Minimum JPEG byte size for a HEIC attempt; 0 (the default) turns the size check off.
     */
    private long maxInputBytes = 0L;
    /**
     * Passed to the config lookup and used as the prefix of every cache key this node creates.
     */
    private final String bizTag;
    /**
     * When true, the caller's source bitmap is recycled after that image has been cached
     * successfully, so the caller must not draw it again.
     */
    private boolean recycleSource;
    /**
     * Replaced by a new object on every processInner call and attached to the context's stat info;
     * compressToHeic adds its HEIC figures to the same object.
     */
    protected CompressNodeStatInfo result;
    /**
     * Stat info from the latest processInner call; saveDebugImages reads imageId from it, so it
     * must be set before that method runs.
     */
    protected ProcessStatInfo processContext;


    /**
     * Defaults to the "algorithm" business tag and recycles the source bitmaps.
     */
    public MultiPicCompressNode2() {
        this("algorithm", true);
    }

    public MultiPicCompressNode2(String bizTag, boolean recycleSource) {
        super("multi_piccompress");
        this.bizTag = bizTag;
        this.recycleSource = recycleSource;
    }

    /**
     * Returns a HEIC file only if every gate passes, the first encode comes out smaller than the
     * JPEG and every encode reports success; in all other cases, including any exception, it
     * returns null and the JPEG stays the only output.
     */
    @Nullable
    private File compressToHeic(TempImageSaver imageSaver, float compressRatio, Bitmap bitmap, long outputSize, PicCompressConfig config) {
        try {
            if (!enabled) {
                return null;
            }
            // For example, a minimum of 500000 with a 300000-byte JPEG returns null before any
            // encoding.
            if (maxInputBytes > 0 && maxInputBytes > outputSize) {
                return null;
            }
            // 云控决定是否需要上传heic
            final int fg = SettingFlags.getIntValue("dev_camera_scan_heic_upload", 0);
            // A nonzero local flag wins (1 means on, any other nonzero value means off); only when
            // it is 0 does the CMS parameter decide, and it must equal "1".
            boolean shouldCompressHeic = (fg != 0) ? fg == 1 :
                    "1".equals(CMSService.getInstance().getParamConfig("cms_enabme_heic_compress", "0"));
            if (!shouldCompressHeic) {
                return null;
            }
            // 检查是否支持heic编码，并且上次heic编码是否存在异常导致jpeg变大的情况
            boolean possibleHeic = HeicEncoder.isHeicEncodeSupported() && !HeicEncoder.isHeicExceptionEnabled();
            if (!possibleHeic) {
                return null;
            }
            // 尝试使用heic编码，并根据大小限制调整质量参数进行重新编码
            final String heicPath = imageSaver.newTempFilePath();
            File heicFile = FileUtils3.createFile(heicPath);
            long enStartTs = System.currentTimeMillis();
            boolean encodeHeicOk = HeicEncoder.saveHeic(bitmap, heicFile.getAbsolutePath(), compressRatio);
            long heicSize = FileUtils3.getFileLength(heicFile.getAbsolutePath());
            boolean isAnomaly = false;
            // The first HEIC encode must already beat the JPEG size; only then is it shrunk
            // further.
            if (heicSize < outputSize) {
                // 再尝试进行压缩
                int tryCount = 0;
                // At most two re-encodes, each 0.1 lower. For example, a start of 0.8 with the
                // HEIC still above maxFileSize gives about 0.7, then about 0.6, and the loop stops
                // even if the file is still too large.
                while (heicSize > config.maxFileSize
                        && compressRatio > 0 && tryCount < 2) {
                    compressRatio = compressRatio - 0.1f;
                    tryCount++;
                    if (compressRatio <= 0) { // 使用compressionRatio达到最小值，最终仍然超过压缩目标值
                        break;
                    } else { //接着尝试压缩
                        FileUtils3.delete(heicFile.getAbsolutePath());
                        boolean reformatOk = HeicEncoder.saveHeic(bitmap, heicFile.getAbsolutePath(), compressRatio);
                        // A single failed re-encode makes the overall result a failure, so no file
                        // is returned.
                        encodeHeicOk &= reformatOk;
                        heicSize = FileUtils3.getFileLength(heicFile.getAbsolutePath());
                    }
                }
            } else {
                // heic不小于jpeg时设置异常标志并删除heic文件
                UploadLogger.log("heic with exception , may increase the jpeg size " +
                        "[jpeg:" + outputSize + " heic:" + heicSize + " quality:" + compressRatio + "]");
                // Records a persistent flag in SettingsManager before the HEIC file is discarded.
                SettingsManager.getInstance().setBoolean("heic_expection", true);
                FileUtils3.delete(heicFile.getAbsolutePath());
                isAnomaly = true;
            }
            long enEndTs = System.currentTimeMillis();
            // The size is re-read from disk, so it reflects the last re-encode rather than the
            // first one.
            if (encodeHeicOk && !isAnomaly) {
                result.heicFileSizeAfterCompress = FileUtils3.getFileLength(heicFile.getAbsolutePath());
                result.heicCompressCostTime = (System.currentTimeMillis() - enStartTs);
                return heicFile;
            }
        } catch (Exception e) {
            Logger2.logError("", e);
        }
        return null;
    }

    /**
     * Writes the compressed JPEG bytes and a second, quality 1.0 encode of the same bitmap into a
     * fixed external folder. Both names include a timestamp and the image id; any failure is
     * logged and swallowed, so compression carries on.
     */
    private void saveDebugImages(Bitmap bitmap, byte[] outFile) {
        try {
            FileUtils3.mkdirs("/sdcard/quarkphoto");
            String srcSuffix = "_" + processContext.imageId + ".jpg";
            String destCompress = "compress_" + DebugPhotoSaver.currentTimeFormatted() + srcSuffix;
            File filePath = FileUtils3.createFile("/sdcard/quarkphoto/" + destCompress);
            FileUtils3.writeBytes(filePath, outFile, false);
            String destPath = "detect_" + DebugPhotoSaver.currentTimeFormatted() + srcSuffix;
            byte[] debugBuffer = ImageCompressor2.compressJpeg(bitmap, 1.0f, true);
            File destFile = FileUtils3.createFile("/sdcard/quarkphoto/" + destPath);
            FileUtils3.writeBytes(destFile, debugBuffer, false);
        } catch (Throwable throwable) {
            Logger2.logError("", throwable);
        }
    }

    /**
     * Turns HEIC output on and sets the JPEG size minimum in one call, and returns this so it can
     * be chained when the node is built.
     */
    public MultiPicCompressNode2<Global> withMaxInputBytes(long bytes) {
        this.enabled = true;
        this.maxInputBytes = bytes;
        return this;
    }

    @Override
    protected void processInner(@NonNull @NotNull IProcessNode.NodeContext<Global> context, List<BitmapHolder> input, @NonNull @NotNull IProcessNode.ResultCallback<CacheItem, Global> callback) {
        List<BitmapHolder> bitmapList = input;
        // This local shadows the processContext field, so the getCaptureMode call in the config
        // lookup reads context.global, while the field gets context.statInfo.
        Global processContext = context.global;
        result = new CompressNodeStatInfo();
        // A duplicate node files its stats under its own node name in extraInfos instead of the
        // single algInfo slot.
        if (isDuplicateNode()) {
            context.statInfo.extraInfos.put(getNodeName(), result);
        } else {
            context.statInfo.algInfo = result;
        }
        this.processContext = context.statInfo;
        PicCompressConfig config = PicCompressConfigManager.getInstance().getConfig(context.tag, bizTag, (processContext != null) ? processContext.getCaptureMode() : null);

        // 压缩配置初始化
        result.compressQualityLimit = config.compressRatio;
        result.fileSizeLimit = config.maxFileSize;
        result.longSideLimit = config.maxLongLength;

        // The stats object is already attached with the config limits before this failure is
        // reported.
        if (bitmapList == null || bitmapList.isEmpty()) {
            callback.onResult(false, context, null);
            return;
        }
        long startTs = System.currentTimeMillis();
        List<String> keyList = new ArrayList<>();
        for (BitmapHolder holder : bitmapList) {
            Pair<CacheItem.SmartImageCache, byte[]> ret = null;
            Bitmap bitmap = holder.getBitmap();
            // Holders without a bitmap are skipped and add no key; if every one is skipped, the
            // node ends with "empty_bitmap".
            if (bitmap == null) {
                continue;
            }
            // Camera captures use the shoot pixel budget, and album images use the album budget.
            boolean isCameraSource = AlbumDetector.isCameraSource(context.sessionId);
            String captureType = context.tag;
            long compressStartTs = System.currentTimeMillis();
            int maxWidth = Math.max(bitmap.getWidth(), bitmap.getHeight());
            int minWidth = Math.min(bitmap.getWidth(), bitmap.getHeight());

            // 压缩统计数据初始化
            result.widthBeforeCompress = bitmap.getWidth();
            result.heightBeforeCompress = bitmap.getHeight();
            result.widthAfterCompress = bitmap.getWidth();
            result.heightAfterCompress = bitmap.getHeight();

            float compressionRatio = config.compressRatio;
            Bitmap outBitmap = bitmap;
            boolean isRecycle = false;
            // 根据设备像素比例动态调整压缩的限制参数
            float scaleFactor = DeviceScaleHelper.isEnabled() ? DeviceScaleHelper.getScaleFactor() : 1.0f;
            // 动态实时分辨率限制
            int requireWidth = bitmap.getWidth(), requireHeight = bitmap.getHeight();
            int pixelCount = bitmap.getWidth() * bitmap.getHeight();
            // 配置了总像素限制时按总像素限制，否则按长短边限制
            boolean needResize = config.maxShootPixelSize > 0 && isCameraSource
                    || config.maxAlbumPixelSize > 0 && !isCameraSource;
            if (needResize) {
                long choosePixelSize = isCameraSource ? config.maxShootPixelSize : config.maxAlbumPixelSize;
                final long maxPixelSize = (long) (choosePixelSize * scaleFactor);
                float requireScaleRatio = 1.0f;
                // Scaling both sides by the square root keeps the aspect ratio and brings the area
                // to the budget. For example, 4000x3000 (12000000 pixels) with a 3000000 budget
                // gives a ratio of 0.5, so 2000x1500.
                if (pixelCount > maxPixelSize) {
                    requireScaleRatio = (float) Math.sqrt((double) maxPixelSize / (double) pixelCount);
                    requireWidth = (int) (requireScaleRatio * bitmap.getWidth());
                    requireHeight = (int) (requireScaleRatio * bitmap.getHeight());
                    outBitmap = CameraBitmapUtils.scaleBitmap(bitmap, requireWidth, requireHeight, true);
                    isRecycle = true;
                }
                // A bitmap within the budget is recorded with ratio 1.0 and its own size.
                result.scaleRatio = requireScaleRatio;
                result.widthAfterCompress = requireWidth;
                result.heightAfterCompress = requireHeight;
            } else {
                long maxLongSideLimit = (long) (config.maxLongLength * scaleFactor);
                long minLongSideLimit = (long) (config.maxShortLength * scaleFactor);
                // 长边限制检查
                if (maxLongSideLimit > 0 && maxWidth > maxLongSideLimit) {
                    float scaleRatio = (float) maxLongSideLimit / (float) maxWidth;
                    requireWidth = (int) (bitmap.getWidth() * scaleRatio);
                    requireHeight = (int) (bitmap.getHeight() * scaleRatio);
                    outBitmap = CameraBitmapUtils.scaleBitmap(bitmap, requireWidth, requireHeight, true);
                    isRecycle = true;
                    result.scaleRatio = scaleRatio;
                    result.widthAfterCompress = requireWidth;
                    result.heightAfterCompress = requireHeight;
                }
                // 短边限制检查
                else if (minLongSideLimit > 0 && minWidth > minLongSideLimit) {
                    float scaleRatio = (float) minLongSideLimit / (float) minWidth;
                    requireWidth = (int) (bitmap.getWidth() * scaleRatio);
                    requireHeight = (int) (bitmap.getHeight() * scaleRatio);
                    outBitmap = CameraBitmapUtils.scaleBitmap(bitmap, requireWidth, requireHeight, true);
                    isRecycle = true;
                    result.scaleRatio = scaleRatio;
                    result.widthAfterCompress = requireWidth;
                    result.heightAfterCompress = requireHeight;
                } else if (config.smallerLongSideLimit > 0
                        && config.smallerLongSideLimit > maxWidth
                        && config.smallerLongSideCompressRatio > 0
                        && config.smallerLongSideCompressRatio <= 1.0f) {
                    compressionRatio = config.smallerLongSideCompressRatio;
                }
            }
            // 压缩图片数据
            if (outBitmap != null) {
                TempImageSaver tempImageSaver =
                        TempImageSaver.forBusiness("common");
                // 考虑增强筛选图片大小，根据分辨率进行进一步压缩处理
                int compareWidth = outBitmap.getWidth(), compareHeight = outBitmap.getHeight();
                float customizeRatio = 1.0f;
                // The tiered reduction applies only to these three capture types, and the CMS
                // switch defaults to "1", so it is on unless set otherwise.
                boolean canCompressForAdvance = ("paper".equals(captureType) ||
                        "scan_document".equals(captureType) ||
                        "screen_recorder".equals(captureType))
                        && "1".equals(CMSService.getInstance().getParamConfig("cms_enable_customize_compress_rate", "1"));
                if (canCompressForAdvance) {
                    // 按像素数分档降低压缩质量
                    int mmb = compareWidth * compareHeight;
                    if (mmb >= 19660800) {
                        customizeRatio = 0.5682f;
                    } else if (mmb >= 15925248) {
                        customizeRatio = 0.625f;
                    } else if (mmb >= 12979200) {
                        customizeRatio = 0.682f;
                    } else if (mmb >= 9720000) {
                        customizeRatio = 0.7955f;
                    } else if (mmb >= 7680000) {
                        customizeRatio = 0.8523f;
                    } else if (mmb >= 5880000) {
                        customizeRatio = 0.9091f;
                    } else if (mmb >= 4320000) {
                        customizeRatio = 0.9546f;
                    }
                }
                float targetCompressionRatio = compressionRatio * customizeRatio;
                int fileCompressCount = 1;
                long compressedFileSize = 0;
                int width = outBitmap.getWidth();
                int height = outBitmap.getHeight();
                try {
                    byte[] result2 = ImageCompressor2.compressJpeg(outBitmap, targetCompressionRatio, false);
                    float currentCompressionRatio = targetCompressionRatio;
                    // 压缩增强
                    while (result2.length > config.maxFileSize
                            && currentCompressionRatio > 0) {
                        fileCompressCount += 1;
                        currentCompressionRatio = currentCompressionRatio - 0.1f;
                        if (currentCompressionRatio <= 0) { // 使用compressionRatio达到最小值，最终仍然超过压缩目标值
                            break;
                        } else { //接着尝试压缩
                            result2 = ImageCompressor2.compressJpeg(outBitmap, currentCompressionRatio, false);
                        }
                    }
                    // This byte count is what compressToHeic compares the HEIC size against.
                    compressedFileSize = result2.length;
                    String filePath = tempImageSaver.newTempFilePath();
                    File outFile = FileUtils3.createFile(filePath);
                    int bufferLength = result2.length;
                    FileUtils3.writeBytes(outFile, result2, false);
                    width = outBitmap.getWidth();
                    height = outBitmap.getHeight();
                    long lengthAfterWrite = FileUtils3.getFileLength(outFile.getAbsolutePath());
                    // A zero-length file counts as a failed write. The scaled copy is recycled and
                    // the image is skipped, so the source bitmap is not recycled and no key is
                    // added.
                    if (lengthAfterWrite == 0) {
                        String errmsg = String.format(Locale.CHINA, "write_file_error(%d*%d->%dKB)", width, height, bufferLength / 1024);
                        setErrorMessage(errmsg);
                        if (isRecycle) {
                            outBitmap.recycle();
                        }
                        continue;
                    }
                    // Debug copies are written only when this local setting is on.
                    if (SettingsManager.getInstance().getBoolean("write_compress_pic_to_local", false)) {
                        saveDebugImages(outBitmap, result2);
                    }
                    // Only the scaled copy made here is recycled, after compressToHeic has run on
                    // it. The HEIC quality starts from the final JPEG quality.
                    // Heic编码匹配
                    File heicFile = compressToHeic(tempImageSaver, currentCompressionRatio, outBitmap, compressedFileSize, config);
                    if (isRecycle) { // 在压缩完成之后回收
                        outBitmap.recycle();
                    }
                    CacheItem.SmartImageCache smartImageCache = new CacheItem.SmartImageCache();
                    smartImageCache.setTtl(86400000L);
                    smartImageCache.setPath(outFile.getAbsolutePath());
                    // The HEIC path goes in the thumbnail slot, or null when no HEIC was produced.
                    smartImageCache.setThumbnail(heicFile != null ? heicFile.getAbsolutePath() : null);
                    smartImageCache.setKey(ImageSourceCacher.generateKeyWithPrefix("" + bizTag));
                    CacheManager.getInstance().getCacher().put(smartImageCache);
                    long compressEndTs = System.currentTimeMillis();
                    // 记录压缩统计数据
                    result.compressCostTime = (compressEndTs - compressStartTs);
                    result.fileSizeAfterCompress = bufferLength;
                    result.compressTimes = fileCompressCount;
                    // Records the starting target quality, not the quality left after the
                    // reduction loop.
                    result.realCompressQuality = targetCompressionRatio;
                    // Sizes are shown in KB with integer division, so anything under 1024 bytes
                    // shows as 0.
                    String errmsg = String.format(Locale.CHINA, " %s(%d*%d->%dKB[file:%dKB])",
                            smartImageCache.getKey(),
                            width, height,
                            bufferLength / 1024,
                            lengthAfterWrite / 1024);
                    setErrorMessage(errmsg);
                    ret = new Pair<>(smartImageCache, result2);
                } catch (Throwable throwable) {
                    CameraLog.log("compressBitmapData exception:" + throwable.toString());
                }
            }
            if (ret != null && ret.first != null) {
                // The source is recycled only after a successful cache entry, never after a
                // skipped or failed image.
                if (recycleSource) {
                    // 及时回收原始的bitmap
                    bitmap.recycle();
                }
                keyList.add(ret.first.getKey());
            }
        }
        long compressEndTs = System.currentTimeMillis();
        if (ReleaseConfig.isTestRelease()) {
            long delta = System.currentTimeMillis() - startTs;
        }
        // Success needs at least one key; the keys follow the input order of the images that
        // succeeded.
        if (!keyList.isEmpty()) {
            callback.onResult(true, context, new CacheItem.MultiPathCache(keyList));
        } else {
            setErrorMessage("empty_bitmap");
            callback.onResult(false, context, null);
        }
    }

}
