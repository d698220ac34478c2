/*
 * Chooses the processing chain for one license bitmap. When the remote switch
 * image_orientation_pred is on and the input is marked processed, orientation detection is chained
 * into a rotation node. Otherwise the chain only carries the given bitmap forward as a value typed
 * LicensePageInfo.
 */
package com.alrivik.feature.study.main.license.edit;

import com.alrivik.feature.study.edit.task.process.ChainBuilderView;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;

import app.capture.BitmapHolder;
import app.license.process.LicenseRotateNode;
import app.calnezo.OrientationDetectNode;
import scan.wama.WalleHelper;

import java.util.Collections;

public final class ImageOrientationNodeFactory implements ProcessChainBuilder.ChainFactory {
    public final LicenseImageInput.LicenseImageData input;

    public ImageOrientationNodeFactory(LicenseImageInput.LicenseImageData data) {
        this.input = data;
    }

    @Override
    public final ProcessChainBuilder createChain(Object object, IProcessNode.NodeContext context) {
        BitmapHolder bitmap = (BitmapHolder) object;
        ProcessChainBuilder builder;
        // Both conditions must hold. A processed input with the switch off, or an unprocessed one
        // with it on, falls through to the pass-through chain.
        if (WalleHelper.isEnabled(Collections.singletonList("image_orientation_pred"))) {
           LicenseImageInput.LicenseImageData data = this.input;
           if (data.processed) {
              OrientationDetectNode node = new OrientationDetectNode();
              builder = ProcessChainBuilder.fromNode(node);
              LicenseRotateNode rotateNode = new LicenseRotateNode();
              rotateNode.setRotate90(data.selected);
              builder = builder.then(rotateNode);
              return new ChainBuilderView<>(builder);
           }
        }
        builder = ProcessChainBuilder.fromValue(bitmap, LicenseCardEditData.LicensePageInfo.class);
        return new ChainBuilderView<>(builder);
    }
}
