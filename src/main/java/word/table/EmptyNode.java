/*
 * A pipeline node that ends a chain without work: it reports success with a null output and
 * ignores both its input and its task.
 */
package word.table;

import androidx.annotation.NonNull;

import app.capture.ScanSource;

import app.study.imagemodel.OcrImageInfo;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

class EmptyNode extends IProcessNode<CacheItem.SmartImageCache, ScanSource, OcrImageInfo> {

    EmptyNode(ExcelTask excelTask, String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext<OcrImageInfo> nodeContext, CacheItem.SmartImageCache input, @NonNull ResultCallback<ScanSource, OcrImageInfo> callback) {
        CacheItem.SmartImageCache cache = input;
        // The null output means later nodes receive nothing to act on.
        callback.onResult(true, nodeContext, null);
    }
}
