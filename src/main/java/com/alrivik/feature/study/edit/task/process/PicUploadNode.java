package com.alrivik.feature.study.edit.task.process;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.config.PicCompressConfig;
import com.alrivik.feature.study.edit.task.config.PicCompressConfigManager;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.LegacyImageUtils;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Executor;

import app.camera.stat2.AlbumDetector;
import fileutils.FileUtils2;
import app.file2.FileUtils3;
import app.image3.ImageCompressor2;
import imagesize.ImageSizeReader;
import io.reactivex.Observable;
import app.util5.StringUtils2;
import app.study.oss.OssUploader;
import app.study.oss.UploadFacade;

import org.jetbrains.annotations.NotNull;

/**
 * Pipeline node that compresses a cached image to JPEG when needed and uploads it, then passes the
 * resulting URL to the callback.
 */
public class PicUploadNode<Global extends CaptureProcessContext> extends IProcessNode<CacheItem.SmartImageCache, String, Global> {
    protected CompressNodeStatInfo uploadResult;
    private int timeout = 0;
    private Executor executor = ThreadManager.getExecutor();
    private boolean skipSmallFile = false;
    private String sceneKey;
    private boolean useAltUpload;
    private String uploadKey;
    private boolean longImageCheck;

    public PicUploadNode(String sceneKey) {
        super("pic_upload", true);
        this.setCancelable(true);
        this.sceneKey = sceneKey;
    }

    public PicUploadNode<Global> enableLongImageCheck() {
        this.longImageCheck = true;
        return this;
    }

    public PicUploadNode<Global> setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public PicUploadNode<Global> setSkipSmallFile(boolean skipSmallFile) {
        this.skipSmallFile = skipSmallFile;
        return this;
    }

    public PicUploadNode<Global> setUseAltUpload(boolean useAltUpload) {
        this.useAltUpload = useAltUpload;
        return this;
    }

    public PicUploadNode<Global> setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public PicUploadNode<Global> setUploadKey(String uploadKey) {
        this.uploadKey = uploadKey;
        return this;
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext<Global> data, CacheItem.SmartImageCache input, @NonNull @NotNull ResultCallback<String, Global> callback) {
        String photoPathForUpload = null;
        CompressNodeStatInfo uploadResult = new CompressNodeStatInfo();
        // A new stat record is made for each call and shared with the context, so the upload
        // callbacks write into the record for this run.
        data.statInfo.oriInfo = uploadResult;
        this.uploadResult = uploadResult;
        String originPath = input.getPath2();
        if (!TextUtils.isEmpty(originPath)) {
            long time = System.currentTimeMillis();
            PicCompressConfig config = PicCompressConfigManager.getInstance().getConfig(data.tag, sceneKey, data.global != null ? data.global.getCaptureMode() : null);
            int[] bitmapSize = ImageSizeReader.readSize(originPath);
            int w = bitmapSize[0], h = bitmapSize[1];
            uploadResult.widthBeforeCompress = w;
            uploadResult.heightBeforeCompress = h;
            // This bypass applies only when the file exists and is below maxFileSize. The file is
            // then uploaded without re-encoding, so scale and quality limits are not applied.
            if (skipSmallFile && new File(originPath).exists() && new File(originPath).length() < config.maxFileSize) {
                uploadResult.widthAfterCompress = w;
                uploadResult.heightAfterCompress = h;
                // small enough: the original file is uploaded as is
                photoPathForUpload = originPath;
            } else {
                uploadResult.compressQualityLimit = config.compressRatio;
                uploadResult.fileSizeLimit = config.maxFileSize;
                uploadResult.longSideLimit = config.maxLongLength;

                int limitSide = Math.max(w, h);
                int limitShortSide = Math.min(h, w);
                // Integer aspect-ratio test, the same as in BitmapDecoder: 3:1 or more counts as a
                // long image.
                boolean isLimitImage = longImageCheck && w > 0 && h > 0
                        && ((w / h >= 3) || ((h / w >= 3)));
                boolean isFromCamera = AlbumDetector.isFromCamera(data.sessionId);

                float scale = 1.f;
                int pixelSize = w * h;
                // The pixel-area limits take priority. The long-side and short-side limits apply
                // only when no area limit is set for this source.
                if (config.maxShootPixelSize > 0 && isFromCamera) {
                    if (pixelSize <= config.maxShootPixelSize) {
                        scale = 1.0f;
                    } else {
                        scale = (float) Math.sqrt((double) config.maxShootPixelSize / pixelSize);
                    }
                } else if (config.maxAlbumPixelSize > 0 && !isFromCamera) {
                    if (pixelSize <= config.maxAlbumPixelSize) {
                        scale = 1.0f;
                    } else {
                        scale = (float) Math.sqrt((double) config.maxAlbumPixelSize / pixelSize);
                    }
                } else if (limitSide > config.maxLongLength && !isLimitImage) {
                    scale = (float) config.maxLongLength / limitSide;
                } else if (isLimitImage && config.maxShortLength > 0 && limitShortSide > config.maxShortLength) {
                    scale = (float) config.maxShortLength / limitShortSide;
                }

                Bitmap bitmap = null;
                if (scale < 1.0f) {
                    int targetWidth = (int) (w * scale);
                    int targetHeight = (int) (h * scale);
                    // Scaling the long side gives the decoder's limit. Because of inSampleSize
                    // rounding the decode may come out larger, which is why it is rescaled below.
                    int targetSize = (int) (limitSide * scale);
                    try {
                        uploadResult.scaleRatio = scale;
                        bitmap = BitmapDecoder.decodeScaledLimited(originPath, targetSize, null, 0, false, null);
                        // Only the width is checked against the target. The rescale uses the exact
                        // target width and height.
                        if (bitmap != null && bitmap.getWidth() > targetWidth) {
                            Bitmap scaledBitmap = CameraBitmapUtils.scaleBitmap(bitmap, targetWidth, targetHeight, true);
                            if (scaledBitmap != bitmap) {
                                bitmap.recycle();
                            }
                            bitmap = scaledBitmap;
                        }
                    } catch (Exception ignore) {
                    }
                } else {
                    try {
                        // Used when no downscale is needed. An angle of -1 is passed through to
                        // ProImageUtils as is.
                        bitmap = ProImageUtils.decodeRotated(originPath, -1);
                    } catch (Exception ignore) {
                    }
                }
                if (bitmap != null) {
                    uploadResult.widthAfterCompress = bitmap.getWidth();
                    uploadResult.heightAfterCompress = bitmap.getHeight();
                    byte[] compressRes = null;
                    try {
                        // The per-size ratio from CompressRatioHelper is multiplied by the
                        // configured compress ratio.
                        float ratio = PicCompressProcessNode.getCompressRatio(bitmap.getWidth(), bitmap.getHeight(), data.tag) * config.compressRatio;
                        compressRes = ImageCompressor2.compressJpeg(bitmap, ratio, true);
                        File photoFileForUpload = FileUtils3.createFile(
                            LegacyImageUtils.createTempFilePath(String.valueOf(System.currentTimeMillis())));
                        FileUtils3.writeBytes(photoFileForUpload, compressRes, false);
                        uploadResult.compressCostTime = System.currentTimeMillis() - time;
                        File originFile = new File(originPath);
                        uploadResult.fileSizeBeforeCompress = originFile.length();
                        uploadResult.fileSizeAfterCompress = compressRes.length;
                        uploadResult.realCompressQuality = ratio;
                        photoPathForUpload = photoFileForUpload.getAbsolutePath();
                    } catch (Throwable e) {
                        // Any failure while encoding or writing leaves the path null, so the
                        // branch below reports failure.
                        photoPathForUpload = null;
                    }
                }
            }
        }
        if (!StringUtils2.isBlank(photoPathForUpload)) {
            String uploadPath = photoPathForUpload;
            // Reads the file, uploads the bytes through one of two uploaders chosen by
            // useAltUpload, and keeps only the URL from the returned pair.
            Observable<String> uploadObservable = Observable.just(photoPathForUpload)
                    .map(FileUtils2::readFile)
                    .flatMap(bytes -> {
                        if (useAltUpload) {
                            return OssUploader.uploadBytes(bytes, null, this.uploadResult.extraInfo, input.getAlias(), uploadKey, null);
                        } else {
                            return UploadFacade.uploadBytes(bytes, uploadPath, this.uploadResult.extraInfo, executor, input.getAlias(), uploadKey);
                        }
                    }).map(new PairFirstExtractor());
            // A timeout of zero or less means no timeout is applied.
            if (timeout > 0) {
                uploadObservable = uploadObservable.timeout(timeout, TimeUnit.SECONDS);
            }
            uploadObservable.subscribe(
                    new UploadSuccessCallback(this, callback, data),
                    new UploadFailCallback(this, callback, data)
            );
        } else {
            uploadResult.extraInfo.putAll(mStatInfo);
            callback.onResult(false, data, null);
        }
    }
}
