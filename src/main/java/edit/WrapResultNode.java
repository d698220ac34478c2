/*
 * Processing-chain step that turns a SmartImageCache into a new FilterRecorder built from its
 * getPath2 value, which is the input type that CacheUploadNode and RectifyNode cast to.
 */
package edit;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.brivanix.cache.CacheItem;

public final class WrapResultNode implements ProcessChainBuilder.ProcessFunction {
    @Override
    public final Object apply(IProcessNode.NodeContext nodeContext, Object obj) {
        CacheItem.SmartImageCache smartImageCache = (CacheItem.SmartImageCache) obj;
        return new imageedit.FilterRecorder(smartImageCache.getPath2());
    }
}
