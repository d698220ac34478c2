/*
 * Downscales a captured bitmap, re-encodes it as a JPEG held under a size limit, optionally adds a
 * HEIC copy, then registers the result in the image cache and reports it through the node
 * callback. processInner drives the work. It reads a PicCompressConfig for the context tag, this
 * node's config key and the capture mode, and applies at most one resize rule. It then multiplies
 * the quality by getCompressRatio and lowers quality in 0.1 steps until the JPEG fits maxFileSize.
 * compressHeic runs only after the JPEG is on disk and writes into the stats object processInner
 * created for the same run, so the builder setters must be called before processing.
 */
package com.alrivik.feature.study.edit.task.process;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.task.config.PicCompressConfig;
import com.alrivik.feature.study.edit.task.config.PicCompressConfigManager;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.camera.DebugPhotoSaver;
import com.alrivik.model.SettingFlags;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.alrivik.brivanix.utils.TempImageSaver;

import java.io.File;
import java.util.Locale;

import app.image3.HeicEncoder;
import app.image3.ImageCompressor2;
import app.file2.FileUtils3;
import app.context2.Logger2;
import settings.SettingsManager;
import app.study.oss.UploadLogger;
import devicescale.DeviceScaleHelper;
import app.capture.BitmapHolder;
import app.camera.stat2.AlbumDetector;
import camera.nodestat.CameraLog;

import org.jetbrains.annotations.NotNull;

public class PicCompressProcessNode<Global extends CaptureProcessContext> extends IProcessNode {
    /**
     * Recreated at the start of every processInner call and attached to context.statInfo, so the
     * values set later, including those from compressHeic, land in the current run's record.
     */
    protected CompressNodeStatInfo stats;
    /**
     * The context's stat record for the current run; saveDebugImages reads its nodeTag to name the
     * debug files.
     */
    protected ProcessStatInfo nodeData;
    /**
     * Used twice: as the config group when looking up PicCompressConfig, and as the prefix of the
     * generated cache key.
     */
    private final String configKey;
    /**
     * When true, the caller's bitmap is recycled at the end of processInner whether or not
     * compression succeeded, so callers must not use it afterwards.
     */
    private boolean recycleSource;

    /**
     * Turned on only by setHeicSizeLimit; while false, compressHeic returns null before any other
     * check.
     */
    private boolean heicEnabled;

    /**
     * Minimum JPEG size in bytes before a HEIC copy is attempted; zero means no minimum. With a
     * limit of 500000, a 400000-byte JPEG gets no HEIC and a 600000-byte one does.
     */
    private long heicSizeLimit = 0;

    /**
     * Set by enableLongStripMode; decides which of the long-side and short-side resize rules
     * processInner may apply.
     */
    private boolean longStripMode = false;

    public PicCompressProcessNode(String configGroup, boolean needRecycle) {
        super("piccompress");
        this.configKey = configGroup;
        recycleSource = needRecycle;
    }

    /**
     * Uses the "algorithm" config group and recycles the source bitmap.
     */
    public PicCompressProcessNode() {
        this("algorithm", true);
    }

    /**
     * Encodes the already compressed bitmap as HEIC and returns the file only if the HEIC is
     * smaller than the jpegSize-byte JPEG and every encode succeeded; otherwise, including on any
     * exception, it returns null. Gates run in order: heicEnabled, the size limit, the upload
     * switch, then encoder support.
     */
    @Nullable
    private File compressHeic(TempImageSaver tempImageSaver, float usedQuality, Bitmap tempCompressBmp, long jpegSize, PicCompressConfig config) {
        try {
            if (!heicEnabled) {
                return null;
            }
            if (heicSizeLimit > 0 && heicSizeLimit > jpegSize) {
                return null;
            }
            // A switch value of 1 forces HEIC on, 0 defers to the CMS parameter being "1", and any
            // other value turns it off.
            int switchTmp = SettingFlags.getIntValue("dev_camera_scan_heic_upload", 0);
            boolean isEnabledHeicUpload = (switchTmp == 1 || (switchTmp == 0
                    && ("1".equals(CMSService.getInstance().getParamConfig("cms_enabme_heic_compress", "0")))));
            if (!isEnabledHeicUpload) {
                return null;
            }
            // 不支持的直接返回
            if (!HeicEncoder.isHeicEncodeSupported() || HeicEncoder.isHeicExceptionEnabled()) {
                return null;
            }
            // 压缩heic
            final File heicFile = FileUtils3.createFile(tempImageSaver.newTempFilePath());
            long startTime = System.currentTimeMillis();
            boolean heicRet = HeicEncoder.saveHeic(tempCompressBmp,
                    heicFile.getAbsolutePath(), usedQuality);
            long heicSize = FileUtils3.getFileSize(heicFile.getAbsolutePath());
            // The HEIC is kept only when it beats the JPEG. It then gets at most two retries, each
            // 0.1 lower in quality, while it still exceeds maxFileSize; starting at 0.8 it may be
            // re-encoded at 0.7 and then 0.6.
            if (heicSize < jpegSize) {
                float heicQuality = usedQuality;
                int heicCompressTimes = 0;
                while (heicSize > config.maxFileSize && heicQuality > 0 && heicCompressTimes < 2) {
                    heicCompressTimes++;
                    // 重新降低压缩质量，再次尝试在指定尺寸内压缩
                    heicQuality -= 0.1f;
                    if (heicQuality > 0) {
                        FileUtils3.deleteFile(heicFile.getAbsolutePath());
                        // The &= keeps the result of earlier encodes, so one failed attempt makes
                        // the method return null.
                        heicRet &= HeicEncoder.saveHeic(tempCompressBmp,
                                heicFile.getAbsolutePath(), heicQuality);
                        heicSize = FileUtils3.getFileSize(heicFile.getAbsolutePath());
                    }
                }
            } else {
                UploadLogger.log("heic with exception , may increase the jpeg size [jpeg:" + jpegSize + " heic:" + heicSize + " quality:" + usedQuality + "]");
                // A HEIC that is not smaller than the JPEG sets this settings flag and has its
                // file deleted.
                SettingsManager.getInstance().setBoolean("heic_expection", true);
                FileUtils3.deleteFile(heicFile.getAbsolutePath());
                heicRet = false;
            }
            long endTime = System.currentTimeMillis();
            if (!heicRet) {
                return null;
            }
            stats.heicFileSizeAfterCompress = FileUtils3.getFileSize(heicFile.getAbsolutePath());
            stats.heicCompressCostTime = System.currentTimeMillis() - startTime;
            return heicFile;
        } catch (Exception e) {
            Logger2.logError("", e);
        }
        return null;
    }

    /**
     * Returns a quality multiplier that falls as the pixel count grows, but only for the paper,
     * scan_document and screen_recorder tags while the CMS switch is "1", its default; every other
     * case returns 1.0. For example, 4000×3000 = 12,000,000 pixels reaches the 9,720,000 band and
     * yields 0.7955, while anything under 4,320,000 pixels yields 1.0.
     */
    @Deprecated
    public static float getCompressRatio(int needWidth, int needHeight, String bizTag) {
        boolean needCompressRatio = false;
        boolean isWhiteBiz = "paper".equals(bizTag) || "scan_document".equals(bizTag) || "screen_recorder".equals(bizTag);
        if (isWhiteBiz) {
            String needCustomizeRatio = CMSService.getInstance().getParamConfig("cms_enable_customize_compress_rate", "1");
            if ("1".equals(needCustomizeRatio)) {
                needCompressRatio = true;
            }
        }

        // 像素越多，压缩比越低
        if (needCompressRatio) {
            // Bands are checked from the largest down, so the first threshold the pixel count
            // reaches decides the ratio.
            int imageSize = needWidth * needHeight;
            if (imageSize >= 19660800) {
                return 0.5682f;
            }

            if (imageSize >= 15925248) {
                return 0.625f;
            }

            if (imageSize >= 12979200) {
                return 0.682f;
            }

            if (imageSize >= 9720000) {
                return 0.7955f;
            }

            if (imageSize >= 7680000) {
                return 0.8523f;
            }

            if (imageSize >= 5880000) {
                return 0.9091f;
            }

            if (imageSize >= 4320000) {
                return 0.9546f;
            }
        }
        return 1.0f;
    }

    /**
     * Writes the compressed JPEG bytes and a full-quality re-encode of the same bitmap as
     * timestamped files named with the node tag, so the two can be compared; failures are only
     * logged and never interrupt processing.
     */
    private void saveDebugImages(Bitmap bitmap, byte[] imageCompressRet) {
        try {
            FileUtils3.makeDirs("/sdcard/quarkphoto");
            String stage = nodeData.nodeTag;
            String photoName = "_" + stage + ".jpg";
            File photoFile = FileUtils3.createFile("/sdcard/quarkphoto/compress_" + DebugPhotoSaver.currentTimeFormatted() + photoName);
            FileUtils3.writeBytes(photoFile, imageCompressRet, false);
            File detectPhotoFile = FileUtils3.createFile("/sdcard/quarkphoto/detect_" + DebugPhotoSaver.currentTimeFormatted() + photoName);
            byte[] rawBytes = ImageCompressor2.compressJpeg(bitmap, 1.0f, true);
            FileUtils3.writeBytes(detectPhotoFile, rawBytes, false);
        } catch (Throwable e) {
            Logger2.logError("", e);
        }
    }

    /**
     * Once enabled, strips (one side at least three times the other) skip the long-side limit and
     * are bounded by their short side instead. Other images keep the long-side limit but no longer
     * get the short-side rule.
     */
    public PicCompressProcessNode<Global> enableLongStripMode() {
        longStripMode = true;
        return this;
    }

    /**
     * Enables HEIC output and sets the minimum JPEG size for it; returns this for chaining.
     */
    public PicCompressProcessNode<Global> setHeicSizeLimit(long sizeLimit) {
        heicEnabled = true;
        heicSizeLimit = sizeLimit;
        return this;
    }

    /**
     * Resizes and compresses the BitmapHolder passed as data. It calls back with true and a
     * SmartImageCache item on success. It calls back with false and null when the input or its
     * bitmap is null, the resize yields null, the write leaves an empty file, or an exception is
     * caught.
     */
    @Override
    protected void processInner(@NonNull @NotNull final IProcessNode.NodeContext context, final Object data, @NonNull @NotNull final IProcessNode.ResultCallback callback) {
        final BitmapHolder input = (BitmapHolder) data;
        stats = new CompressNodeStatInfo();
        // Duplicate nodes store their stats in extraInfos under the node name instead of the
        // single algInfo slot.
        if (isDuplicateNode()) {
            context.statInfo.extraInfos.put(getNodeName(), stats);
        } else {
            context.statInfo.algInfo = stats;
        }
        nodeData = context.statInfo;
        final CAPTURE_MODE capture_mode = ((CaptureProcessContext) context.global).getCaptureMode();
        // The config is read before the null checks, so the limits are recorded in stats even for
        // a run that fails on empty input.
        PicCompressConfig picCompressConfig = PicCompressConfigManager.getInstance().getConfig(context.tag, configKey, capture_mode);
        stats.compressQualityLimit = picCompressConfig.compressRatio;
        stats.fileSizeLimit = picCompressConfig.maxFileSize;
        stats.longSideLimit = picCompressConfig.maxLongLength;
        if (input == null) {
            callback.onResult(false, context, null);
            return;
        }
        final Bitmap oriBitmap = input.getBitmap();
        if (oriBitmap == null) {
            callback.onResult(false, context, null);
            return;
        }
        long timestampBeginCompress = System.currentTimeMillis();

        // 计算原图的尺寸
        final boolean fromAlbum = AlbumDetector.isFromAlbum(context.sessionId);
        final String biz = context.tag;
        long compressStart = System.currentTimeMillis();
        long width = oriBitmap.getWidth();
        long height = oriBitmap.getHeight();
        long longside = Math.max(width, height);
        long shortside = Math.min(width, height);
        byte[] imageCompressRet = null;
        stats.widthBeforeCompress = oriBitmap.getWidth();
        stats.heightBeforeCompress = oriBitmap.getHeight();
        // After-compress sizes start as the original ones and change only when a resize branch
        // runs.
        stats.widthAfterCompress = oriBitmap.getWidth();
        stats.heightAfterCompress = oriBitmap.getHeight();
        int resizeRet = 0;
        Bitmap resizedBitmap = null;
        // 判断是否为长条图
        boolean isLongStrip = false;
        if (longStripMode && oriBitmap.getWidth() > 0 && oriBitmap.getHeight() > 0) {
            // This is integer division: 3000×1000 gives 3 and counts as a strip, while 2999×1000
            // gives 2 and does not.
            if (oriBitmap.getWidth() / oriBitmap.getHeight() >= 3 ||
                    oriBitmap.getHeight() / oriBitmap.getWidth() >= 3) {
                isLongStrip = true;
            }
        }
        final float baseQuality = picCompressConfig.compressRatio;
        float finalQuality = baseQuality;
        float renovateRatio = 1;
        // Every size limit below is multiplied by this device ratio before use.
        if (DeviceScaleHelper.isScaleEnabled()) {
            renovateRatio = DeviceScaleHelper.getScaleRatio();
        }
        int pixelSize = oriBitmap.getWidth() * oriBitmap.getHeight();
        // 分别判断长边和短边
        long shootLimit = picCompressConfig.maxShootPixelSize;
        long alumLimit = picCompressConfig.maxAlbumPixelSize;
        // The pixel-count rule takes precedence over the side-length rules whenever it applies.
        // Album images use maxShootPixelSize as the limit and others use maxAlbumPixelSize; the
        // entry test uses the same pairing, so the chosen limit is positive.
        if ((shootLimit > 0 && fromAlbum) || (alumLimit > 0 && !fromAlbum)) {
            // 按照像素总数比例压缩
            long maxSize = (long) ((fromAlbum ? shootLimit : alumLimit) * renovateRatio);
            int targetWidth = oriBitmap.getWidth();
            int targetHeight = oriBitmap.getHeight();
            // 控制规则，像素尺寸不能超过 指定值。
            if (pixelSize > maxSize) {
                // Scaling both sides by the square root of the pixel ratio meets the pixel budget.
                // For example, 4000×3000 = 12,000,000 against a budget of 3,000,000 gives
                // sqrt(0.25) = 0.5, so the result is 2000×1500.
                float radio = (float) Math.sqrt(maxSize / (double) pixelSize);
                targetWidth = (int) (targetWidth * radio);
                targetHeight = (int) (targetHeight * radio);
                resizedBitmap = CameraBitmapUtils.scaleBitmap(oriBitmap, targetWidth, targetHeight, true);
                resizeRet = 1;
                stats.scaleRatio = radio;
                stats.widthAfterCompress = targetWidth;
                stats.heightAfterCompress = targetHeight;
            } else {
                stats.scaleRatio = 1.0f;
                stats.widthAfterCompress = targetWidth;
                stats.heightAfterCompress = targetHeight;
            }
        } else {
            // 按照长边和短边的限制压缩
            long longSize = (long) (picCompressConfig.maxLongLength * renovateRatio);
            long shortSize = (long) (picCompressConfig.maxShortLength * renovateRatio);
            // At most one of these three rules applies, tried in order. A 4000×3000 image with a
            // long-side limit of 2000 scales by 0.5 to 2000×1500; strips never take this branch.
            if (longSize > 0 && longside > longSize && !isLongStrip) {
                // 超尺寸压缩
                float radio = longSize / (float) longside;
                int w = (int) (oriBitmap.getWidth() * radio);
                int h = (int) (oriBitmap.getHeight() * radio);
                resizedBitmap = CameraBitmapUtils.scaleBitmap(oriBitmap, w, h, true);
                resizeRet = 1;
                stats.scaleRatio = radio;
                stats.widthAfterCompress = w;
                stats.heightAfterCompress = h;
            } else if (shortSize > 0 && shortside > shortSize && (!longStripMode || isLongStrip)) {
                // 长图压缩
                float radio = shortSize / (float) shortside;
                int w = (int) (oriBitmap.getWidth() * radio);
                int h = (int) (oriBitmap.getHeight() * radio);
                resizedBitmap = CameraBitmapUtils.scaleBitmap(oriBitmap, w, h, true);
                resizeRet = 1;
                stats.scaleRatio = radio;
                stats.widthAfterCompress = w;
                stats.heightAfterCompress = h;
            } else if (picCompressConfig.smallerLongSideLimit > 0
                    && picCompressConfig.smallerLongSideLimit > longside
                    && picCompressConfig.smallerLongSideCompressRatio > 0
                    && picCompressConfig.smallerLongSideCompressRatio <= 1) {
                finalQuality = picCompressConfig.smallerLongSideCompressRatio;
            }
        }

        byte[] compressedBytes = null;
        File compressOutputFile = null;
        CacheItem.SmartImageCache cacheItem = null;
        // resizedBitmap stays null if scaling returns null; nothing is then compressed and the
        // node reports failure.
        Bitmap compressedBitmap = resizeRet == 1 ? resizedBitmap : oriBitmap;
        if (compressedBitmap != null) {
            final TempImageSaver tempImageSaver = TempImageSaver.forBusiness("common");
            // The business multiplier uses the post-resize size and stacks on the quality chosen
            // above: 0.9 × 0.7955 ≈ 0.716 for a 12,000,000-pixel paper image.
            finalQuality *= getCompressRatio(compressedBitmap.getWidth(), compressedBitmap.getHeight(), biz);
            // This is the quality before any size-driven lowering, and it is what gets reported as
            // realCompressQuality.
            float preitem = finalQuality;
            int compressTimes = 0;
            compressTimes++;
            try {
                imageCompressRet = ImageCompressor2.compressJpeg(compressedBitmap, finalQuality, false);
                // 重新按照质量压缩，尝试将图片压缩在指定尺寸内
                while (imageCompressRet.length > picCompressConfig.maxFileSize && finalQuality > 0) {
                    compressTimes++;
                    // 重新降低压缩质量，再次尝试在指定尺寸内压缩
                    finalQuality -= 0.1f;
                    if (finalQuality > 0) {
                        imageCompressRet = ImageCompressor2.compressJpeg(compressedBitmap, finalQuality, false);
                    }
                }

                // 暂时存储在统一的目录
                compressedBytes = imageCompressRet;
                long jpegSize = compressedBytes.length;
                compressOutputFile = FileUtils3.createFile(tempImageSaver.newTempFilePath());
                FileUtils3.writeBytes(compressOutputFile, imageCompressRet, false);
                final long compressedWidth = compressedBitmap.getWidth();
                final long compressedHeight = compressedBitmap.getHeight();
                // 写入文件失败时记录错误信息
                long fileSize = FileUtils3.getFileSize(compressOutputFile.getAbsolutePath());
                if (fileSize != 0) {
                    // 保存压缩后的文件到sd卡中。
                    if (SettingsManager.getInstance().getBoolean("write_compress_pic_to_local", false)) {
                        saveDebugImages(compressedBitmap, compressedBytes);
                    }

                    // HEIC starts from the quality left after the size loop, so both formats begin
                    // at the same setting.
                    File heicFile = compressHeic(tempImageSaver, finalQuality, compressedBitmap, jpegSize, picCompressConfig);

                    CacheItem.SmartImageCache item = new CacheItem.SmartImageCache();
                    // 24 hours in milliseconds.
                    item.setTtl(24 * 60 * 60 * 1000);
                    item.setPath(compressOutputFile.getAbsolutePath());
                    // The JPEG path is the primary entry; the HEIC path, when present, is carried
                    // in the thumbnail slot.
                    item.setThumbnail(heicFile != null ? heicFile.getAbsolutePath() : null);
                    item.setKey(ImageSourceCacher.generateKeyWithPrefix(configKey + ""));
                    CacheManager.getInstance().getCacher().put(item);
                    stats.compressCostTime = System.currentTimeMillis() - compressStart;
                    stats.fileSizeAfterCompress = compressedBytes.length;
                    stats.compressTimes = compressTimes;
                    stats.realCompressQuality = preitem;

                    setErrorMessage(String.format(Locale.CHINA, " %s(%d*%d->%dKB[file:%dKB])", item.getKey(),
                            compressedWidth, compressedHeight, imageCompressRet.length / 1024, fileSize / 1024));
                    cacheItem = item;
                } else {
                    setErrorMessage(String.format(Locale.CHINA, "write_file_error(%d*%d->%dKB)",
                            compressedWidth, compressedHeight, imageCompressRet.length / 1024));
                }
                // The resized copy belongs to this node and is recycled here, after compressHeic
                // has used it.
                if (resizeRet == 1) {
                    compressedBitmap.recycle();
                }
            } catch (Throwable e) {
                CameraLog.log("compressBitmapData exception:" + e.toString());
            }
        }
        // This runs after all use of the original, including when the original itself was
        // compressed.
        if (recycleSource) {
            oriBitmap.recycle();
        }
        // Every path that left cacheItem null, such as a write failure or a caught exception, ends
        // here as a failure.
        if (cacheItem != null) {
            callback.onResult(true, context, cacheItem);
        } else {
            setErrorMessage("empty_bitmap");
            callback.onResult(false, context, null);
        }
    }


}
