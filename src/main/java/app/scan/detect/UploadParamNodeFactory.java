/*
 * Node factory that creates a new UploadParamNode2 named "im_2_upload_param" on each call. Every
 * node it creates shares the OptionsBuilder passed at construction; the image itself reaches the
 * node later through processInner.
 */
package app.scan.detect;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NodeFactory;
import com.alrivik.brivanix.cache.CacheItem;

public final class UploadParamNodeFactory implements NodeFactory {
    public final ScanFlowHelper.OptionsBuilder params;
    public UploadParamNodeFactory(ScanFlowHelper.OptionsBuilder params) {
        this.params = params;
    }

    @Override
    public final IProcessNode createNode(Object data, IProcessNode.NodeContext context) {
        CacheItem.SmartImageCache paperInfo = ((CacheItem.SmartImageCache) data);
        IProcessNode iProcessNode = new UploadParamNode2("im_2_upload_param", params);
        return iProcessNode;
    }


}
