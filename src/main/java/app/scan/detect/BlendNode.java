/*
 * Produces the static result image for a page and records it in the page's result store, reporting
 * the chosen key through the image slot of a ResultSlots. If the original-image key already has a
 * result image, that key is reported at once. Otherwise the thumbnail result is the source: when
 * the page has layers, the image is decoded as a mutable bitmap, each persistent layer is drawn
 * onto it, and it is saved as a JPEG and cached. The static key is then registered to point at the
 * composed image, or at the thumbnail result when nothing was saved. On failure the static key is
 * put in the slot and false is reported.
 */
package app.scan.detect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessOutput;
import com.alrivik.feature.study.paper.AntiTheftLayer;
import com.alrivik.feature.study.paper.SignLayer;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ImageSaver;
import com.alrivik.brivanix.utils.TempImageSaver;

import app.context2.Logger2;
import app.paper.edit.PaperPageDetail;
import app.paper.result.StudyEditDependencies;
import app.remover.EraseLayerRenderer;
import app.remover.LayerRenderer;
import app.remover.PaperLayer;
import app.remover.RemoverCacheKey;
import app.remover.RemoverResultRepository;
import app.remover.SignLayerRenderer;
import resultcache.RequestCache;
import resultcache.ResultUrls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 混合和缓存
 */
public class BlendNode extends IProcessNode<ProcessOutput, ResultSlots, PaperPageDetail> {

    public BlendNode() {
        super("blend");
    }

    @Override
    protected void processInner(@NonNull NodeContext<PaperPageDetail> nodeContext, ProcessOutput input,
                                @NonNull ResultCallback<ResultSlots, PaperPageDetail> callback) {
        PaperPageDetail pageDetail = nodeContext.global;
        // The page's result model must be a StudyEditDependencies, and its finisher must be a
        // RequestCache (cast below), or these casts throw ClassCastException.
        RemoverResultRepository repository =
                ((StudyEditDependencies) pageDetail.getResultModel()).getFinisher();
        ResultSlots relationInfo = new ResultSlots();
        RemoverCacheKey imageKey = pageDetail.getInfo().getOriginalImage();
        RemoverCacheKey cacheKey = pageDetail.getInfo().getThumbnail();
        RequestCache store = (RequestCache) repository;
        // Two lookups: imageKey is the original-image key, which UpdateOrientationNode fills;
        // cacheKey is the thumbnail key, whose result is the source for composing.
        RemoverResultRepository.RemoverResult imageResult = store.findResult(imageKey);
        RemoverResultRepository.RemoverResult result = store.findResult(cacheKey);
        if (imageResult != null && imageResult.hasResultImage()) {
            Logger2.assertEquals(result!=null && result.hasResultImage(), true,
                    "without static image when result image is valid");
            // 结果图有效时直接返回，无需重新合成
            relationInfo.getImageSlot().setValueSilently(imageKey);
            callback.onResult(true, nodeContext, relationInfo);
            return;
        }
        // 生成静态结果图的 key
        RemoverCacheKey staticImageKey = ResultUrls.buildStaticUrl(pageDetail.getInfo());
        Logger2.assertEquals(result!=null && result.hasResultImage(),
                true," source "+pageDetail.getPageId()+" fail");
        if (result != null && result.hasResultImage()) {
            String resultImagePath = result.getResultImage();
            String resultType = result.getResultType();

            // Stays null when the page has no layers, decodeFile returns null or saveJpeg returns
            // null; in each case the thumbnail's path and type are reused unchanged.
            String reSavedFile = null;
            //有图层时需要把图层叠加到结果图上
            if (!pageDetail.getInfo().getPoints().isEmpty()) {
                // Copies the points list so the loop walks a snapshot rather than the page's live
                // list.
                List<PaperLayer> layers = new ArrayList<>(pageDetail.getInfo().getPoints());

                // resultImagePath is passed through resolveCacheText, and the returned string is
                // the path handed to decodeFile.
                String realPath = CyleRioUtils.resolveCacheText(resultImagePath);

                //把图层叠加到图片上 另存为新的结果图 这里同步保存
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A mutable bitmap is required because Canvas(Bitmap) throws IllegalStateException
                // for an immutable one.
                options.inMutable = true;
                Bitmap source = null;
                try {
                    // decodeFile returns null for a missing or undecodable file; the block is then
                    // skipped and the thumbnail result is used as is.
                    source = BitmapFactory.decodeFile(realPath, options);
                    if (source != null) {
                        Canvas canvas = new Canvas(source);
                        for (PaperLayer layer : layers) {
                            LayerRenderer renderer = null;
                            if (layer instanceof SignLayer) {
                                renderer = new SignLayerRenderer();
                            } else if (layer instanceof AntiTheftLayer) {
                                renderer = new EraseLayerRenderer();
                            }
                            // A layer that is neither SignLayer nor AntiTheftLayer leaves renderer
                            // null, so a persistent layer of that kind throws and is caught by
                            // the catch below.
                            if (layer.isPersistent()) {
                                // Only persistent layers are drawn. They are drawn in list order,
                                // so a later layer paints over an earlier one.
                                renderer.draw(canvas, source.getWidth(), source.getHeight(), layer);
                            }
                        }
                        // Written at JPEG quality 0.9 to a new temporary path under the doc_detect
                        // business.
                        File file = ImageSaver.saveJpeg(source,
                                TempImageSaver.forBusiness("doc_detect").newTempFilePath(), 0.9f);
                        if (file != null) {
                            CacheItem.SmartImageCache resultImageCache = new CacheItem.SmartImageCache();
                            resultImageCache.setPath(file.getAbsolutePath());
                            CacheManager.getInstance().getCacher().put(resultImageCache);
                            // The cache key of the new entry, not the file path, becomes the
                            // result image for the static key.
                            reSavedFile = resultImageCache.getKey();
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown while decoding, drawing or saving lands here, and
                    // failure is reported without creating a store entry for the static key.
                    relationInfo.getImageSlot().setValueSilently(staticImageKey);
                    callback.onResult(false, nodeContext, relationInfo);
                    return;
                } finally {
                    if (source != null) {
                        // The finally block also runs after the catch's return, so the decoded
                        // bitmap is recycled whether composing succeeded or failed; the JPEG has
                        // already been written by then.
                        source.recycle();
                    }
                }
            }

            String file = reSavedFile;

            // When a composed image was saved, its cache key replaces the path and the result type
            // is cleared. If composing produced no file, the original image is used.
            if (file != null) {
                resultImagePath = file;
                resultType = null;
            }
            // Maps the static key to the chosen image and type. The image slot is then filled with
            // setValue, whereas the other exits use setValueSilently.
            store.createResult(staticImageKey, resultImagePath, resultType);
            relationInfo.getImageSlot().setValue(staticImageKey);
            relationInfo.getFirstText().setValue(resultImagePath);
            relationInfo.getSecondText().setValue(resultType);
            callback.onResult(true, nodeContext, relationInfo);
        } else {
            // 如果两个都找不到
            relationInfo.getImageSlot().setValueSilently(staticImageKey);
            // Reached when the thumbnail result is missing or has no result image.
            callback.onResult(false, nodeContext, relationInfo);

        }
    }
}
