/*
 * Turns a cached image into a remote quad-detection request: a PaperInfo with the cache key as
 * primary path, the label "contour" and a "business" parameter, which the next node in WordTask's
 * remote chain receives.
 */
package word.table;

import androidx.annotation.NonNull;

import app.capture.PaperInfo;

import app.study.imagemodel.OcrImageInfo;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

public class WordRemoteDetNode extends IProcessNode<CacheItem.SmartImageCache, PaperInfo, OcrImageInfo> {

    public WordRemoteDetNode() {
        super("word_remote_det");
    }

    @Override
    protected void processInner(@NonNull NodeContext<OcrImageInfo> nodeContext, CacheItem.SmartImageCache input, @NonNull ResultCallback<PaperInfo, OcrImageInfo> callback) {
        // Read through the base CacheItem type because only its key is needed.
        CacheItem item = (CacheItem) input;
        PaperInfo paperInfo = new PaperInfo();
        paperInfo.setPrimaryPath(item.getKey());
        paperInfo.setLabel("contour");
        paperInfo.putParam("business", "ocr_doc_quad_detection");
        callback.onResult(true, nodeContext, paperInfo);
    }
}
