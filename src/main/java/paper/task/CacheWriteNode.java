/*
 * First stage of the paper node chain: it ignores its input, sets the pageId string as the file
 * path of a new file cache, converts that into a smart image cache item and passes it on as a
 * successful result.
 */
package paper.task;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

import org.jetbrains.annotations.NotNull;

// First stage: wraps the given path in a smart image cache item
class CacheWriteNode extends IProcessNode {

    final String pageId;

    CacheWriteNode(final EmptyHolder holder, final String name, final String pageId) {
        super(name);
        this.pageId = pageId;
    }

    @Override
    protected void processInner(@NotNull @NonNull IProcessNode.NodeContext nodeContext,
                                Object input, @NonNull @NotNull IProcessNode.ResultCallback resultCallback) {

        final CacheItem.FileCache fileCache = new CacheItem.FileCache(600000L);
        fileCache.setFilePath(pageId);
        final CacheItem cacheItem = CacheItem.SmartImageCache.convertToSmartImage(fileCache);

        resultCallback.onResult(true, nodeContext, cacheItem);
    }
}
