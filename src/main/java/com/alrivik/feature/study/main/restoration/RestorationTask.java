/*
 * Turns each capture into an ImageItem2 and builds the chain that restores it remotely. createInfo
 * fills an item from the capture, and onTaskCreated attaches the failure-toast listener.
 * createProcessNode chains these steps: find the cached image by cacheKey, decode it with the
 * item's rotation, pair it with a quad from the crop rect, pass a disabled correction node,
 * compress, build an upload request, upload, and copy the returned URLs into the item. Every node
 * reads and writes the same item through context.global, so later nodes and the presenter see URLs
 * set by earlier ones.
 */
package com.alrivik.feature.study.main.restoration;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.camera.request.FilterUploadNode2;
import app.capture.BitmapHolder;
import app.capture.CaptureItem;
import app.capture.PaperInfo;
import app.capture.Quad;
import app.capture.ScanSource;
import app.context2.Logger2;
import app.util5.StringUtils2;
import app.walle.CorrectNodeBase;
import app.walle.WalleCorrectNode;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.main.BaseImageTaskManager;
import com.alrivik.feature.study.edit.task.process.BitmapDecoder;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

public class RestorationTask extends BaseImageTaskManager<RestorationRequest.ImageItem2> {
    public RestorationTask(String entry) {
        super(entry);
    }


    @Override
    protected RestorationRequest.ImageItem2 createInfo(CaptureItem item) {
        RestorationRequest.ImageItem2 info = new RestorationRequest.ImageItem2();
        info.id = item.getTaskId();
        info.sourceFrom = item.getSourcePath();
        // addImage later requires this key to be non-empty, and the pipeline's first node looks
        // the image up by it.
        info.cacheKey = BaseImageTaskManager.buildCacheKey(item, false);
        // With detected corners, both the crop rect and the detect rect take them. Otherwise the
        // edit rect, not the crop rect, becomes the whole image as corners
        // (0,0),(1,0),(1,1),(0,1).
        if (item.getCorners() != null) {
            info.setCropRect(item.getCorners().getCorners());
            info.detectRect = item.getCorners().getCorners();
        } else {
            float[] cropRect = new float[]{0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f};
            info.setEditRect(cropRect);
        }
        // A blank output path leaves imageUrl null until update_data sets it.
        if (!StringUtils2.isBlank(item.getOutputPath())) {
            info.imageUrl = item.getOutputPath();
        }
        return info;
    }

    @Override
    protected void onTaskCreated(PaperNodeTask task, RestorationRequest.ImageItem2 baseImageInfo) {
        RestorationRequest.ImageItem2 imageItem2 = (RestorationRequest.ImageItem2) baseImageInfo;
        // A null task is skipped. Otherwise the task gets a PreProcessCallback, so any failing
        // node shows a toast.
        if (task != null) {
            task.addListener(new PreProcessCallback(this));
        }
    }

    /** The same as createProcessNode (RestorationResultPresenter rebuilds one item's pipeline). */
    public ProcessChainBuilder<?, Void, RestorationRequest.ImageItem2> buildPipeline(RestorationRequest.ImageItem2 imageInfo) {
        return createProcessNode(imageInfo);
    }

    /**
     * The chain starts from no input (Void) and ends with no output, and its results exist only as
     * fields written on the item.
     */
    public ProcessChainBuilder<?, Void, RestorationRequest.ImageItem2> createProcessNode(RestorationRequest.ImageItem2 imageInfo) {

        ProcessChainBuilder<?, ScanSource, RestorationRequest.ImageItem2> processChainBuilder = ProcessChainBuilder.fromNode(new IProcessNode<Void, ScanSource, RestorationRequest.ImageItem2>("img_get") {
            @Override
            protected void processInner(
                    @NonNull NodeContext<RestorationRequest.ImageItem2> context,
                    Void source,
                    @NonNull ResultCallback<ScanSource, RestorationRequest.ImageItem2> callback) {
                // The first node takes no input and resolves the source file from the item's
                // cacheKey.
                String cacheKey = context.global.cacheKey;
                // Accepts file caches and smart image caches. Any other type, or a missing key, is
                // logged and fails the node.
                CacheItem cacheItem = CacheManager.getInstance().getCacher().findByKey(cacheKey);
                String orgPath = null;
                if (cacheItem instanceof CacheItem.FileCache) {
                    orgPath = ((CacheItem.FileCache) cacheItem).getFilePath();
                } else if (cacheItem instanceof CacheItem.SmartImageCache) {
                    orgPath = ((CacheItem.SmartImageCache) cacheItem).getPath2();
                } else {
                    Logger2.error("not support image format " + (cacheItem == null ? "null" : cacheItem.getClass().getSimpleName()));
                }
                // Success means only that a path was found. A ScanSource is built even when the
                // path is null.
                callback.onResult(orgPath != null, context, new ScanSource(orgPath));
            }
        });

        BitmapDecoder<RestorationRequest.ImageItem2> bitmapDecoder = new BitmapDecoder<>();
        bitmapDecoder.enableLongImageCheck();
        // The item's rotation is passed to the decoder as extra rotation.
        bitmapDecoder.setExtraRotation(imageInfo.getRotation());

        ProcessChainBuilder<?, Pair<Quad, BitmapHolder>, RestorationRequest.ImageItem2> transChain =
                processChainBuilder.then(bitmapDecoder)
                        // 创建四边对应点信息
                        .then(new IProcessNode<BitmapHolder, Pair<Quad, BitmapHolder>, RestorationRequest.ImageItem2>("trans_doc") {

                            @Override
                            protected void processInner(@NonNull NodeContext<RestorationRequest.ImageItem2> context, BitmapHolder source,
                                                        @NonNull ResultCallback<Pair<Quad, BitmapHolder>, RestorationRequest.ImageItem2> callback) {
                                RestorationRequest.ImageItem2 imageInfo = context.global;
                                // The quad comes from the item's cropRectF and travels with the
                                // decoded bitmap into the correction node.
                                Quad quad = new Quad(imageInfo.cropRectF);
                                callback.onResult(true, context, new Pair<>(quad, source));
                            }
                        });

        // 图片压缩
        PicCompressProcessNode<RestorationRequest.ImageItem2> picCompressProcessNode = new PicCompressProcessNode<>();
        CorrectNodeBase<RestorationRequest.ImageItem2> correctNode = new WalleCorrectNode<>();
        correctNode.setEnabled(false);
        // Correction stays in the chain but disabled. Compression then hands a SmartImageCache to
        // filter_upload.
        return transChain
                .then(correctNode)
                .then(picCompressProcessNode)
                .then(new IProcessNode<CacheItem.SmartImageCache, PaperInfo, RestorationRequest.ImageItem2>("filter_upload") {

                    @Override
                    protected void processInner(@NonNull NodeContext<RestorationRequest.ImageItem2> context, CacheItem.SmartImageCache cacheItem,
                                                @NonNull ResultCallback<PaperInfo, RestorationRequest.ImageItem2> callback) {
                        RestorationRequest.ImageItem2 imageInfo = context.global;
                        // The compressed image's cache key is stored as uploadUrl and also passed
                        // into the upload request.
                        String key = cacheItem.getKey();
                        imageInfo.uploadUrl = key;
                        PaperInfo paperInfo = new PaperInfo(null, null, key, null, "photo_repair", -1);
                        // genre is set both as a request param and as a tag, naming photo repair
                        // and face repair.
                        paperInfo.putParam("genre", "photo_repair|face_repair");
                        paperInfo.putTag("genre", "photo_repair|face_repair");
                        callback.onResult(true, context, paperInfo);
                    }
                })
                .then(new FilterUploadNode2<>())
                .then(new IProcessNode<PaperInfo, Void, RestorationRequest.ImageItem2>("update_data") {
                    @Override
                    protected void processInner(@NonNull NodeContext<RestorationRequest.ImageItem2> context, PaperInfo paperInfo,
                                                @NonNull ResultCallback<Void, RestorationRequest.ImageItem2> callback) {
                        // Maps the upload response onto the item. The subtitle is the remote
                        // source URL and also becomes previewUrl, replacing the cacheKey fallback
                        // from addImage. The title is the result URL, kept in both remoteResultUrl
                        // and resultUrl, and the secondary path replaces imageUrl.
                        RestorationRequest.ImageItem2 imageInfo = context.global;
                        imageInfo.remoteUrl = paperInfo.getSubtitle();
                        String originRstUrl = paperInfo.getTitle();
                        imageInfo.remoteResultUrl = originRstUrl;
                        imageInfo.previewUrl = imageInfo.remoteUrl;
                        imageInfo.resultUrl = originRstUrl;
                        imageInfo.imageUrl = paperInfo.getSecondaryPath();
                        // The chain ends with a null output, since every result was written on the
                        // item.
                        callback.onResult(true, context, null);
                    }
                });
    }
}
