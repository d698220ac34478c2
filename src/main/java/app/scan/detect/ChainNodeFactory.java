/*
 * Node factory that, on each call, creates a new UploadParamNode sharing the options builder given
 * at construction.
 */
package app.scan.detect;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NodeFactory;
import com.alrivik.brivanix.cache.CacheItem;

public final class ChainNodeFactory implements NodeFactory {
    public ChainNodeFactory(ScanFlowHelper.OptionsBuilder factory) {
        this.factory = factory;
    }

    @Override
    public final IProcessNode createNode(Object object, IProcessNode.NodeContext nodeContext) {
        // The object must be a SmartImageCache, or this cast throws ClassCastException.
        CacheItem.SmartImageCache cache = (CacheItem.SmartImageCache) object;
        return new UploadParamNode(this.factory);
    }

    public final ScanFlowHelper.OptionsBuilder factory;
}
