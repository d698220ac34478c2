/*
 * Chooses which detection pipeline a license capture runs and returns it wrapped in a
 * ChainBuilderView. With detectOnly set, the bitmap is compressed and sent through remote filter,
 * upload and rotate-result nodes. Otherwise a local multi-point detect and correct chain is used
 * when WalleHelper reports both license_detect and baizheng enabled, and a remote request, upload
 * and result chain is used when it does not.
 */
package com.alrivik.feature.study.main.license.edit;

import java.util.Arrays;

import app.camera.request.FilterUploadNode2;
import app.capture.BitmapHolder;
import app.license.process.LicensePostProcessNode;
import app.license.process.LicenseRemoteFilterNode;
import app.license.process.LicenseRemoteRequestNode;
import app.license.process.LicenseRemoteResultNode;
import app.license.process.LicenseRemoteRotateResultNode;
import app.scan.detect.MultiPointDetectNode;
import app.walle.SmartCorrectNode;

import com.alrivik.feature.study.edit.task.process.ChainBuilderView;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;

import scan.wama.WalleHelper;

public final class LicenseDetectPipelineFactory implements ProcessChainBuilder.ChainFactory {
    public final boolean detectOnly;
    public final LicenseImageInput.LicenseImageData config;

    public LicenseDetectPipelineFactory(boolean detectOnly, LicenseImageInput.LicenseImageData config) {
        this.detectOnly = detectOnly;
        this.config = config;
    }

    @Override
    public final ProcessChainBuilder createChain(Object input, IProcessNode.NodeContext context) {
        // Input must be a BitmapHolder; any other type fails this cast with a ClassCastException.
        BitmapHolder item = (BitmapHolder) input;

        if (detectOnly) {
            ProcessChainBuilder chainBuilder = ProcessChainBuilder
                    .fromNode(new PicCompressProcessNode<>("detect", true))
                    .then(new LicenseRemoteFilterNode())
                    .then(new FilterUploadNode2<>())
                    .then(new LicenseRemoteRotateResultNode());
            return new ChainBuilderView<>(chainBuilder);
        } else {
            // detect pipeline
            if (WalleHelper.isEnabled(Arrays.asList("license_detect", "baizheng"))) {
                MultiPointDetectNode detectNode = new MultiPointDetectNode<>();
                // The detector runs the license_detect algorithm, and ResultApplier then handles
                // its output as the step named set_bitmap_dots, before correction.
                detectNode.setAlgoName("license_detect");
                ProcessChainBuilder chainBuilder = ProcessChainBuilder
                        .fromNode(detectNode)
                        .thenFunction("set_bitmap_dots", new ResultApplier());
                SmartCorrectNode correctNode = new SmartCorrectNode<>();
                // Correction uses config.scale as its width ratio, and ImageOrientationNodeFactory
                // then builds an orientation sub-chain from the same config, ahead of
                // post-processing and a final compress.
                correctNode.setWidthRatio(config.scale);
                chainBuilder = chainBuilder
                        .then(correctNode)
                        .thenChainFactory(new ImageOrientationNodeFactory(config))
                        .then(new LicensePostProcessNode())
                        .then(new PicCompressProcessNode<>())
                        ;
                return new ChainBuilderView<>(chainBuilder);
            } else {
                // Remote fallback: the same leading compress and the same upload as the
                // detect-only chain, but with request and result nodes in place of the filter and
                // rotate-result nodes.
                ProcessChainBuilder chainBuilder = ProcessChainBuilder
                        .fromNode(new PicCompressProcessNode<>("detect", true))
                        .then(new LicenseRemoteRequestNode())
                        .then(new FilterUploadNode2<>())
                        .then(new LicenseRemoteResultNode());
                return new ChainBuilderView<>(chainBuilder);
            }
        }
    }
}
