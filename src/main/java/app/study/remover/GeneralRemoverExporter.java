/*
 * Builds the request parameters for a general remover job and turns detection JSON into path
 * collections. The two chain factories choose a process chain by grade, image list and file size.
 * Every chain ends by creating a PaperInfo and passing it to appendRemoverParams, which prefixes
 * the mask and type with the view model's last result unless isRemoverDisabled says the tool
 * change breaks that history. parseDetectResults maps each detected category to a
 * PaperPathCollection through parseDetections and mergeDetections. compressBitmap is a standalone
 * helper that downsizes and JPEG-encodes a bitmap.
 */
package app.study.remover;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.capture.PaperInfo;
import app.capture.ScanSource;
import app.context2.Logger2;
import app.fileio2.FileUtils2;
import app.file2.FileUtils3;
import app.image3.ImageCompressor2;
import result.TaskResult;
import app.scan3.PaperPathCollection;
import app.scan3.ScanTaskBuilder;
import app.study.imagemodel.OcrImageInfo;

import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.task.process.BitmapDecoder;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.feature.study.main.paint.viewmodel.RemoveTask;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.alrivik.brivanix.utils.TempImageSaver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralRemoverExporter {
    /**
     * Source of the hint prefixed to the genre and of the auto-crop flag read by
     * appendRemoverParams.
     */
    private final ScanTaskBuilder params;
    /**
     * May be null for appendRemoverParams, which then sends no history, but isRemoverDisabled and
     * isBaseOnLastResult read it without a check.
     */
    private final PaintViewModel paintViewModel;

    public GeneralRemoverExporter(@NonNull ScanTaskBuilder params, PaintViewModel paintViewModel) {
        this.params = params;
        this.paintViewModel = paintViewModel;
    }

    /**
     * Mask and type are sent as pipe-joined lists whose earlier entries carry history. Example:
     * last result mask M0 and type T0, removerType watermark_remover, extraMask E and an enabled
     * remover give mask_image_base64 "M0|E|" + maskBase64 and general_remover_type
     * "T0|watermark_remover|watermark_remover".
     */
    static void appendRemoverParams(GeneralRemoverExporter exporter, PaperInfo paperInfo, String maskBase64, String removerType, String business, String extraMask) {
        String typePrefix;
        String maskPrefix = "";
        // With no view model, no last result, or a remover that cannot reuse history, both
        // prefixes stay empty.
        if (exporter.paintViewModel == null || exporter.paintViewModel.getLastResult() == null || exporter.isRemoverDisabled(removerType)) {
            typePrefix = maskPrefix;
        } else {
            TaskResult lastResult = exporter.paintViewModel.getLastResult();
            maskPrefix = lastResult.getMaskImage() + "|";
            typePrefix = lastResult.getRemoverType() + "|";
        }
        // The extra mask goes in as one more history entry and the current type is added beside
        // it, so the mask and type lists stay in step.
        if (!TextUtils.isEmpty(extraMask)) {
            maskPrefix = maskPrefix + extraMask + "|";
            typePrefix = typePrefix + removerType + "|";
        }
        paperInfo.putParam("genre", exporter.params.getHint() + "general_remover");
        if (maskBase64 != null) {
            // For doc_content_check the mask is sent bare, while the type below still carries its
            // prefix.
            if (!"doc_content_check".equals(business)) {
                maskBase64 = maskPrefix + maskBase64;
            }
            paperInfo.putParam("mask_image_base64", maskBase64);
        }
        if (removerType != null) {
            paperInfo.putParam("general_remover_type", typePrefix + removerType);
        }
        // rectify is added only when auto crop is on; it is never set to False.
        if (exporter.params.isAutoCrop()) {
            paperInfo.putParam("rectify", "True");
        }
        if (business != null) {
            paperInfo.putParam("business", business);
        }
        paperInfo.putTag("genre", exporter.params.getHint() + "general_remover");
        // Unlike the param, this tag is written even when removerType is null, in which case
        // string concatenation appends the text null.
        paperInfo.putTag("type", typePrefix + removerType);
    }

    /**
     * Reads an array of detections, each an array of segments, each an array of numbers; every
     * detection becomes one node tagged with type. Example: [[[1,2,3,4]],[[5,6]]] gives two nodes,
     * the first with one segment of points {1,2,3,4}. Null input, an empty outer array, or any
     * element of the wrong shape yields null, since exceptions are swallowed.
     */
    private PaperPathCollection parseDetections(JSONArray detections, String type) {
        if (detections == null) {
            return null;
        }
        try {
            PaperPathCollection paperPathCollection = new PaperPathCollection();
            ArrayList<PaperPathCollection.PathNode> nodes = new ArrayList<>();
            paperPathCollection.setNodes(nodes);
            for (int i = 0; i < detections.length(); i++) {
                PaperPathCollection.PathNode pathNode = new PaperPathCollection.PathNode(type);
                nodes.add(pathNode);
                ArrayList<PaperPathCollection.PathNode.PathSegment> segments = new ArrayList<>();
                pathNode.setSegments(segments);
                JSONArray segmentArray = detections.getJSONArray(i);
                for (int j = 0; j < segmentArray.length(); j++) {
                    PaperPathCollection.PathNode.PathSegment pathSegment = new PaperPathCollection.PathNode.PathSegment();
                    segments.add(pathSegment);
                    JSONArray pointArray = segmentArray.getJSONArray(j);
                    float[] points = new float[pointArray.length()];
                    for (int k = 0; k < pointArray.length(); k++) {
                        points[k] = (float) pointArray.getDouble(k);
                    }
                    pathSegment.setPoints(points);
                }
            }
            if (nodes.isEmpty()) {
                return null;
            }
            return paperPathCollection;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null or empty input gives null, a single collection is returned as the same instance, and
     * otherwise a new collection holds all nodes in list order.
     */
    private PaperPathCollection mergeDetections(List<PaperPathCollection> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (list.size() == 1) {
            return list.get(0);
        }
        PaperPathCollection paperPathCollection = new PaperPathCollection();
        ArrayList<PaperPathCollection.PathNode> nodes = new ArrayList<>();
        for (PaperPathCollection item : list) {
            nodes.addAll(item.getNodes());
        }
        paperPathCollection.setNodes(nodes);
        return paperPathCollection;
    }

    /**
     * Shrinks the bitmap so its shorter side is at most 768 px, keeping the aspect ratio, then
     * encodes it as JPEG at quality 0.85. Example: 1536x2048 gives scale 0.5 and 768x1024; 600x900
     * is left as is. Returns the Base64 text with the raw bytes, or null for a null bitmap.
     */
    public static Pair<String, byte[]> compressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        boolean scaled = false;
        Bitmap target = bitmap;
        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (min > 768) {
            float scale = 768.0f / min;
            // Sizes are truncated by the int casts, so the result can be a pixel short of the
            // exact ratio.
            target = CameraBitmapUtils.scaleBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
            scaled = true;
        }
        byte[] compressJpeg = ImageCompressor2.compressJpeg(target, 0.85f, false);
        // Flag 0 is Base64.DEFAULT, which wraps the text with line breaks.
        String encodeToString = Base64.encodeToString(compressJpeg, 0);
        if (scaled) {
            target.recycle();
        }
        // The caller's bitmap is recycled too, so it must not be used after this call.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return new Pair<>(encodeToString, compressJpeg);
    }

    /**
     * Same as createRemoveChainWithImages with no image list, so only the cache id path or the
     * grade path applies.
     */
    public ProcessChainBuilder<?, PaperInfo, OcrImageInfo> createRemoveChain(String originCacheId, String maskBase64, String removerType, OcrImageInfo ocrImageInfo, String sourceTag, long maxFileSize, String business, String extraMask) {
        return createRemoveChainWithImages(originCacheId, null, maskBase64, removerType, ocrImageInfo, sourceTag, maxFileSize, business, extraMask);
    }

    public ProcessChainBuilder<?, PaperInfo, OcrImageInfo> createRemoveChainWithImages(String originCacheId, List<String> imageList, String maskBase64, String removerType, OcrImageInfo ocrImageInfo, String sourceTag, long maxFileSize, String business, String extraMask) {
        // A non-empty grade skips all image handling and falls through to the last chain, whose
        // PaperInfo carries no cache id.
        if (TextUtils.isEmpty(ocrImageInfo.getGrade())) {
            if (imageList == null || imageList.isEmpty()) {
                String sourcePath = null;
                // The file path depends on the cache item kind; a miss or any other kind leaves
                // sourcePath null and is only logged.
                CacheItem cacheItem = CacheManager.getInstance().getCacher().findByKey(originCacheId);
                if (cacheItem instanceof CacheItem.FileCache) {
                    sourcePath = ((CacheItem.FileCache) cacheItem).getFilePath();
                } else if (cacheItem instanceof CacheItem.SmartImageCache) {
                    sourcePath = ((CacheItem.SmartImageCache) cacheItem).getPath2();
                } else {
                    Logger2.e("not support image format originCacheId : " + originCacheId);
                }
                // Below maxFileSize the original cache id is passed on unchanged in a single-node
                // chain.
                if (FileUtils2.getFileLength(sourcePath) < maxFileSize) {
                    return ProcessChainBuilder.fromNode(new IProcessNode("") {
                        @Override
                        protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object input, @NonNull IProcessNode.ResultCallback resultCallback) {
                            PaperInfo paperInfo = new PaperInfo(null, null, originCacheId, ocrImageInfo.getGrade(), sourceTag, -1);
                            GeneralRemoverExporter.appendRemoverParams(GeneralRemoverExporter.this, paperInfo, maskBase64, removerType, business, extraMask);
                            resultCallback.onResult(true, nodeContext, paperInfo);
                        }
                    });
                }
                final String imagePath = sourcePath;
                // Files over the size limit are decoded and recompressed before use
                return ProcessChainBuilder.fromNode(new IProcessNode("") {
                    @Override
                    protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object input, @NonNull IProcessNode.ResultCallback resultCallback) {
                        resultCallback.onResult(true, nodeContext, new ScanSource(imagePath));
                    }
                }).then(new BitmapDecoder<>()).then(new PicCompressProcessNode<>("algorithm", false)).then(new IProcessNode("openWindow") {
                    @Override
                    protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object input, @NonNull IProcessNode.ResultCallback resultCallback) {
                        // Relies on the node before it emitting a SmartImageCache; any other
                        // output throws ClassCastException here.
                        CacheItem.SmartImageCache smartImageCache = (CacheItem.SmartImageCache) input;
                        PaperInfo paperInfo = new PaperInfo(null, null, smartImageCache.getKey(), ocrImageInfo.getGrade(), sourceTag, -1);
                        GeneralRemoverExporter.appendRemoverParams(GeneralRemoverExporter.this, paperInfo, maskBase64, removerType, business, extraMask);
                        resultCallback.onResult(true, nodeContext, paperInfo);
                    }
                });
            }
            // With an image list, each key whose file is under maxFileSize is kept, and each
            // larger one is re-encoded into a temporary file and replaced by a new cache key; list
            // order is preserved.
            return ProcessChainBuilder.fromNode(new IProcessNode("") {
                @Override
                protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object input, @NonNull IProcessNode.ResultCallback resultCallback) {
                    ArrayList<String> imageKeys = new ArrayList<>();
                    for (String imageKey : imageList) {
                        if (FileUtils2.getFileLength(CyleRioUtils.resolveCacheText(imageKey)) < maxFileSize) {
                            imageKeys.add(imageKey);
                        } else {
                            try {
                                Bitmap bitmap = BitmapFactory.decodeFile(CyleRioUtils.resolveCacheText(imageKey));
                                float quality = 0.95f;
                                byte[] compressJpeg = ImageCompressor2.compressJpeg(bitmap, 0.95f, false);
                                int attempts = 0;
                                // Lower the quality step by step, at most three times
                                while (compressJpeg.length > maxFileSize && quality > 0.0f) {
                                    attempts++;
                                    quality -= 0.05f;
                                    if (quality > 0.0f) {
                                        compressJpeg = ImageCompressor2.compressJpeg(bitmap, quality, false);
                                    }
                                    if (attempts >= 3) {
                                        break;
                                    }
                                }
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                                // The re-encoded bytes are written to a new temporary file and
                                // registered in the cache with a TTL of 86400000 ms, one day.
                                TempImageSaver tempImageSaver = TempImageSaver.forBusiness("common");
                                File tempFile = FileUtils3.createFile(tempImageSaver.newTempFilePath());
                                FileUtils3.writeBytes(tempFile, compressJpeg, false);
                                CacheItem.SmartImageCache smartImageCache = new CacheItem.SmartImageCache();
                                smartImageCache.setTtl(86400000L);
                                smartImageCache.setPath(tempFile.getAbsolutePath());
                                smartImageCache.setKey(ImageSourceCacher.generateKey());
                                CacheManager.getInstance().getCacher().put(smartImageCache);
                                imageKey = smartImageCache.getKey();
                            } catch (Throwable ignored) {
                            }
                            // If decoding, encoding or saving throws, imageKey was never
                            // reassigned, so the original key is kept.
                            imageKeys.add(imageKey);
                        }
                    }
                    // This constructor takes the source tag and the whole key list rather than a
                    // single cache id.
                    PaperInfo paperInfo = new PaperInfo(sourceTag, -1, imageKeys);
                    GeneralRemoverExporter.appendRemoverParams(GeneralRemoverExporter.this, paperInfo, maskBase64, removerType, business, extraMask);
                    resultCallback.onResult(true, nodeContext, paperInfo);
                }
            });
        }
        return ProcessChainBuilder.fromNode(new IProcessNode("") {
            @Override
            protected void processInner(@NonNull @NotNull IProcessNode.NodeContext nodeContext, Object input, @NonNull @NotNull IProcessNode.ResultCallback resultCallback) {
                PaperInfo paperInfo = new PaperInfo(null, null, null, ocrImageInfo.getGrade(), sourceTag, -1);
                GeneralRemoverExporter.appendRemoverParams(GeneralRemoverExporter.this, paperInfo, maskBase64, removerType, business, extraMask);
                resultCallback.onResult(true, nodeContext, paperInfo);
            }
        });
    }

    /**
     * Maps det_results categories to remover keys: human to human_remover, watermark and
     * print_text merged into watermark_remover, handwriting to handwriting_remover, and
     * object_remover merging every category found. Example: two human nodes and one handwriting
     * node give three entries, object_remover holding three nodes. With one category found,
     * object_remover is that same collection. A missing det_results gives null; no parsable
     * category gives an empty map.
     */
    public Map<String, PaperPathCollection> parseDetectResults(JSONObject result) {
        try {
            HashMap<String, PaperPathCollection> detections = new HashMap<>();
            JSONObject detResults = result.getJSONObject("det_results");
            ArrayList<PaperPathCollection> allDetections = new ArrayList<>();
            if (detResults.has("human")) {
                JSONArray humanArray = detResults.optJSONArray("human");
                PaperPathCollection humanPaths = parseDetections(humanArray, "human");
                if (humanPaths != null) {
                    detections.put("human_remover", humanPaths);
                    allDetections.add(humanPaths);
                }
            }
            // has() can be true while optJSONArray returns null for a non-array value;
            // parseDetections turns that into null and it is skipped.
            if (detResults.has("watermark") || detResults.has("print_text")) {
                JSONArray watermarkArray = detResults.optJSONArray("watermark");
                JSONArray printTextArray = detResults.optJSONArray("print_text");
                PaperPathCollection watermarkPaths = parseDetections(watermarkArray, "watermark");
                PaperPathCollection printTextPaths = parseDetections(printTextArray, "print_text");
                ArrayList<PaperPathCollection> watermarkList = new ArrayList<>();
                if (watermarkPaths != null) {
                    watermarkList.add(watermarkPaths);
                }
                if (printTextPaths != null) {
                    watermarkList.add(printTextPaths);
                }
                if (!watermarkList.isEmpty()) {
                    PaperPathCollection mergedWatermark = mergeDetections(watermarkList);
                    detections.put("watermark_remover", mergedWatermark);
                    allDetections.add(mergedWatermark);
                }
            }
            if (detResults.has("handwriting")) {
                JSONArray handwritingArray = detResults.optJSONArray("handwriting");
                PaperPathCollection handwritingPaths = parseDetections(handwritingArray, "handwriting");
                if (handwritingPaths != null) {
                    detections.put("handwriting_remover", handwritingPaths);
                    allDetections.add(handwritingPaths);
                }
            }
            if (!allDetections.isEmpty()) {
                detections.put("object_remover", mergeDetections(allDetections));
            }
            return detections;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * True when the tool cannot share the last result's mask history (see isRemoverDisabled), so
     * its request starts from the last task's own result image instead of the original one.
     */
    public boolean isBaseOnLastResult(String removerType) {
        return isRemoverDisabled(removerType);
    }

    /**
     * True when exactly one of removerType and the last task's tool type is human_remover, or
     * exactly one is erase_passerby_remover. Example: last human_remover and request
     * watermark_remover give true; both watermark_remover give false. An empty removerType gives
     * false, and with no last task the tool type is empty, so only those two special types return
     * true.
     */
    public boolean isRemoverDisabled(String removerType) {
        if (TextUtils.isEmpty(removerType)) {
            return false;
        }
        RemoveTask lastTask = this.paintViewModel.getLastTask();
        String lastToolType = lastTask != null ? lastTask.toolType : "";
        if ("human_remover".equals(removerType) && !"human_remover".equals(lastToolType)) {
            return true;
        }
        if (!"human_remover".equals(removerType) && "human_remover".equals(lastToolType)) {
            return true;
        }
        if ("erase_passerby_remover".equals(removerType) && !"erase_passerby_remover".equals(lastToolType)) {
            return true;
        }
        return (!"erase_passerby_remover".equals(removerType) && "erase_passerby_remover".equals(lastToolType)) ? true : false;
    }
}
