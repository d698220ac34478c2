/*
 * A pipeline node that starts an image's processing chain: it looks up the cache entry stored
 * under the image's subject name and passes that entry's file path on as a ScanSource.
 */
package word.table;

import androidx.annotation.NonNull;

import app.capture.ScanSource;
import app.study.imagemodel.OcrImageInfo;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

class ConvertFileCacheNode extends IProcessNode<Void, ScanSource, OcrImageInfo> {

    final OcrImageInfo imageInfo;

    /**
     * The WordTask argument is not kept; only the image whose cache entry this node reads is
     * stored.
     */
    ConvertFileCacheNode(WordTask t, String name, OcrImageInfo imageInfo) {
        super(name);
        this.imageInfo = imageInfo;
    }

    @Override
    protected void processInner(@NonNull NodeContext<OcrImageInfo> nodeContext, Void input, @NonNull ResultCallback<ScanSource, OcrImageInfo> callback) {
        CacheItem.SmartImageCache cache = (CacheItem.SmartImageCache) CacheManager.getInstance().getCacher().get(imageInfo.getSubjectName());
        // Each run reports success, with the cached file path as the output for the next node.
        callback.onResult(true, nodeContext, new ScanSource(cache.getPath()));
    }
}
