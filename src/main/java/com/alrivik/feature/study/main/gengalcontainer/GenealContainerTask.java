/*
 * Runs the image-processing pipeline for one capture tab, with the tab's config looked up by tab
 * id. createInfo turns a CaptureItem into an ImageItem2 carrying the origin cache key and crop
 * data. buildPipeline chains the steps: load the source path from the cache, decode with rotation,
 * the processor chain, compression, two filter-upload nodes, and a final update node. The same
 * ImageItem2 travels through every node as context.global, and each node reads it and writes to
 * it. The update node writes the processed and result keys and URLs back to the item, and may make
 * a resized export image. A listener on each created task falls back to the original image when a
 * node fails.
 */
package com.alrivik.feature.study.main.gengalcontainer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.main.BaseImageTaskManager;
import com.alrivik.feature.study.edit.task.process.BitmapDecoder;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import app.capture.BitmapHolder;
import app.capture.CaptureItem;
import app.capture.PaperInfo;
import app.capture.ScanSource;
import app.camera.request.FilterUploadNode2;
import app.context2.Logger2;
import app.study.oss.UploadLogger;
import studyutil.ImageProcessorFactory;
import clouddrive.ToastMessageRunnable;
import app.util5.StringUtils2;
import app.walle.ProcessListener;

/**
 * 用于处理图片的业务，负责一系列算法的调度和执行
 * 1.图片的缓存：根据ImageItem的key来获取图片的缓存
 * 2.图片处理的结果添加到ImageItem的processedKey字段作为返回的数据
 */
public class GenealContainerTask extends BaseImageTaskManager<ImageItem2> {

    /**
     * Looked up once, in the constructor. FilterUploadNode reads its request parameters, and
     * applyExportSize reads the export size.
     */
    protected GenealConfigBean config;

    public GenealContainerTask(String tabId) {
        super(tabId);
        config = GenealConfigModel.getInstance().getConfigBean(tabId);
    }

    @Override
    protected ImageItem2 createInfo(CaptureItem item) {
        ImageItem2 imageItem = new ImageItem2();
        imageItem.id = item.getTaskId();
        imageItem.sourceFrom = item.getSourcePath();
        // The rotation is recorded only when it is non-zero, so an upright capture has no
        // "device_rotation" extra.
        if (item.getRotation() != 0) {
            imageItem.extras.put("device_rotation", item.getRotation());
        }
        imageItem.originKey = buildCacheKey(item,false);
        // Detected corners serve both as the crop rect and as detectRect. Without them, the edit
        // rect is the four unit-square corners (0,0),(1,0),(1,1),(0,1).
        if (item.getCorners() != null) {
            imageItem.setCropRect(item.getCorners().getCorners());
            imageItem.detectRect = item.getCorners().getCorners();
        } else {
            imageItem.setEditRect(new float[]{0, 0, 1, 0, 1, 1, 0, 1});
        }
        // originUrl is only set from a non-blank output path. The update node later replaces it
        // with the result's secondary path.
        if (!StringUtils2.isBlank(item.getOutputPath())) {
            imageItem.originUrl = item.getOutputPath();
        }
        return imageItem;
    }

    @Override
    protected ProcessChainBuilder<?, Void, ImageItem2> createProcessNode(ImageItem2 imageItem) {
        return buildPipeline(imageItem);
    }

    public ProcessChainBuilder<?, Void, ImageItem2> buildPipeline(ImageItem2 imageItem) {
        // Taken when the chain is built, not when it runs, and handed to the update node.
        long beginTime = System.currentTimeMillis();
        ProcessChainBuilder builder = ProcessChainBuilder.fromNode(
                new IProcessNode("img_get") {
                    @Override
                    protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
                        ImageItem2 param = (ImageItem2) context.global;
                        String key = param.originKey;
                        // A FileCache gives its file path and a SmartImageCache gives getPath2.
                        // Any other entry, or a missing one, yields null, and the node then
                        // reports failure.
                        CacheItem cacheItem = CacheManager.getInstance().getCacher().get(key);
                        String inputPath;
                        if (cacheItem instanceof CacheItem.FileCache) {
                            inputPath = ((CacheItem.FileCache) cacheItem).getFilePath();
                        } else if (cacheItem instanceof CacheItem.SmartImageCache) {
                            inputPath = ((CacheItem.SmartImageCache) cacheItem).getPath2();
                        } else {
                            inputPath = null;
                            Logger2.error("not support image format " + (cacheItem == null ? "null" : cacheItem.getClass().getSimpleName()));
                        }
                        callback.onResult(inputPath != null, context, new ScanSource(inputPath));
                    }
                });
        BitmapDecoder bit = new BitmapDecoder<>();
        bit.setExtraRotation(imageItem.getRotation());
        // The order matters: FilterUploadNode casts its input to SmartImageCache, so the
        // compression node just before it must output that type. The update node is last because
        // it reads the final PaperInfo.
        return builder.then(bit).thenChainFactory(createImageProcessor())
            .then(new PicCompressProcessNode<>())
            .then(new FilterUploadNode(this, "filter_upload"))
            .then(new FilterUploadNode2<>()).then(createUpdateDataNode(beginTime));

    }

    /**
     * Expects the export size as "WIDTHxHEIGHT". For "1080x1440" it decodes the result image,
     * scales it to exactly 1080 by 1440 without keeping the aspect ratio, saves it at 0.95 quality
     * to a temp file, and stores the new cache key in exportKey. Any failure is only logged and
     * leaves exportKey unchanged. That covers a non-numeric part, a failed decode, or a failed
     * save.
     */
    void applyExportSize(ImageItem2 item) {
        if (TextUtils.isEmpty(config.mResultPage.mExportConfig.mExportSize)) {
            return;
        }
        try {
            String[] splits = config.mResultPage.mExportConfig.mExportSize.split("x");
            // String.split drops trailing empty parts, so "1080x" gives one part and is rejected
            // here, like "1x2x3".
            if (splits.length != 2) {
                throw new IllegalArgumentException("wrong export size: " + config.mResultPage.mExportConfig.mExportSize);
            }
            int targetWidth = Integer.parseInt(splits[0]);
            int targetHeight = Integer.parseInt(splits[1]);
            Bitmap src = BitmapFactory.decodeFile(CacheItem.resolvePath(item.resultKey));
            Bitmap target = Bitmap.createScaledBitmap(src, targetWidth, targetHeight, true);
            CacheItem cacheItem = ProImageUtils.saveToCache(target, 0.95f, TempImageSaver.forBusiness("common").newTempFilePath());
            if (cacheItem != null) {
                item.exportKey = cacheItem.getKey();
            } else {
                throw new IllegalStateException("convert exportImage to cacheData failed!");
            }
        } catch (Exception e) {
            UploadLogger.log(String.format("generate export image for %s failed! errorMsg: %s", config.mTabId, e.getMessage()));
        }
    }

    /**
     * Picks the output fields by title. A non-empty title means the subtitle is the processed key
     * and the title is the processed URL. Otherwise the primary and secondary paths are used. The
     * result key and URL then mirror the processed ones. applyExportSize runs last so that it
     * reads the new resultKey. The node ends with success and no output.
     */
    protected IProcessNode<PaperInfo, Void, ImageItem2> createUpdateDataNode(long beginTime) {
        return new IProcessNode("update_data") {
            @Override
            protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
                PaperInfo result = (PaperInfo) data;
                System.currentTimeMillis();
                String.valueOf(result.getExtraJson());
                String.valueOf(result.getTags());
                String toastMsg = null;
                if (TextUtils.isEmpty(result.getTitle())) {
                    toastMsg = ResourceUtil.getString(R.string.GenealContainerPreProcessManager_bd876d16);
                }
                // Checked after the empty-title case, so the "no face" message replaces the other
                // one when both apply.
                if (result.getExtraJson() != null && result.getExtraJson().toString().contains("no face")) {
                    toastMsg = ResourceUtil.getString(R.string.GenealContainerPreProcessManager_08b73076);
                }
                if (!TextUtils.isEmpty(toastMsg)) {
                    ThreadManager.post(2, new ToastMessageRunnable(toastMsg));
                }
                ImageItem2 item = (ImageItem2) context.global;
                if (!TextUtils.isEmpty(result.getTitle())) {
                    item.processedKey = result.getSubtitle();
                    item.processedUrl = result.getTitle();
                } else {
                    item.processedKey = result.getPrimaryPath();
                    item.processedUrl = result.getSecondaryPath();
                }
                item.resultKey = item.processedKey;
                item.resultUrl = item.processedUrl;
                item.originUrl = result.getSecondaryPath();
                applyExportSize(item);
                callback.onResult(true, context, null);
            }
        };

    }

    @Override
    protected void onTaskCreated(PaperNodeTask task, ImageItem2 target) {
        if (task != null) {
            task.addListener(new ProcessListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onNodeResult(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
                    if (!success) {
                        ToastManager.getInstance()
                                .showToast(ResourceUtil.getString(R.string.GenealContainerPreProcessManager_858f247e),
                                        1);
                        //如果processNode执行出错，则使用原始图片
                        target.resultKey = target.originKey;
                        target.resultUrl = target.originUrl;
                    }
                }

                @Override
                public void onNodeMessage(int code, IProcessNode processNode, Object message) {

                }

                @Override
                public void onNodeCancel(IProcessNode processNode) {

                }

                @Override
                public void onNodeFinish(IProcessNode processNode) {

                }
            });
        }

    }

    /**
     * Overridable hook for the processor part of the chain. The factory gets this task so it can
     * use its state.
     */
    protected ProcessChainBuilder.ChainFactory<BitmapHolder, BitmapHolder, ImageItem2> createImageProcessor() {
        return new ImageProcessorFactory(this);
    }

}
