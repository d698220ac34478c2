/*
 * Builds the chain that applies the page's selected filter and returns it as a ChainBuilderView. A
 * selected type with an entry in LicenseFilterConfig goes through a remote chain; any other type,
 * such as 0, is filtered locally.
 */
package com.alrivik.feature.study.main.license.edit;

import app.camera.request.FilterUploadNode2;
import app.capture.BitmapHolder;
import app.license.process.LicenseLocalFilterNode;

import com.alrivik.feature.study.edit.task.process.ChainBuilderView;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;

public final class LicenseProcessFactory implements ProcessChainBuilder.ChainFactory {
    public final LicenseCardEditData.LicensePageInfo state;

    public LicenseProcessFactory(LicenseCardEditData.LicensePageInfo state) {
        this.state = state;
    }

    @Override
    public final ProcessChainBuilder createChain(Object input, IProcessNode.NodeContext context) {
        BitmapHolder item = (BitmapHolder) input;

        // Remote chain: after compressing, UploadCacheIdNode clears the page's paths and stores
        // the compressed image under type 1, the config-driven upload runs, and PaperImageTypeNode
        // tags the result with the selected type.
        if (LicenseFilterConfig.getFilterConfig(state.selectedType) != null) {
            // remote filters
            ProcessChainBuilder chainBuilder = ProcessChainBuilder
                    .fromNode(new PicCompressProcessNode<>())
                    .then(new UploadCacheIdNode(1).setClearBeforeUpload(true))
                    .thenFactory(new UploadNodeFactory(LicenseFilterConfig.getFilterConfig(state.selectedType)))
                    .then(new FilterUploadNode2())
                    .then(new PaperImageTypeNode(state.selectedType));
            return new ChainBuilderView<>(chainBuilder);
        } else {
            // local filters
            ProcessChainBuilder chainBuilder = ProcessChainBuilder
                    .fromNode(new PicCompressProcessNode<>());
            LicenseLocalFilterNode localFilterNode = new LicenseLocalFilterNode();
            // The local chain has no upload step; it is just compress followed by the local filter
            // node with resetAll on.
            localFilterNode.setResetAll(true);
            chainBuilder = chainBuilder.then(localFilterNode);
            return new ChainBuilderView<>(chainBuilder);
        }
    }
}
