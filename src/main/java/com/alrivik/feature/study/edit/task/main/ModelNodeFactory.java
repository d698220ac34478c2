/*
 * Builds the processing chain for a capture from a model name and optional preset corners. It
 * picks one of three shapes: a passthrough node, a multi-point detector followed by
 * SmartToDocEdgeNode, or a single EdgeDetectNode. In each shape the last node has output caching
 * enabled.
 */
package com.alrivik.feature.study.edit.task.main;

import android.text.TextUtils;

import app.capture.BitmapHolder;
import app.scan.detect.MultiPointDetectNode;
import stringutil.StringHelper;
import app.walle.EdgeDetectNode;
import app.walle.SmartToDocEdgeNode;

import com.alrivik.feature.study.edit.task.process.ChainBuilderView;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.camera.CameraSettings;

public final class ModelNodeFactory implements ProcessChainBuilder.ChainFactory {

    public final String modelName;
    public final float[] corners;

    public ModelNodeFactory(String modelName, float[] corners) {
        this.modelName = modelName;
        this.corners = corners;
    }

    @Override
    public final ProcessChainBuilder createChain(Object input, IProcessNode.NodeContext context) {
        BitmapHolder bitmapHolder = (BitmapHolder) input;
        String modelName = this.modelName;
        ChainBuilderView builder;
        // Detection is skipped when corners are already given, when the model name is empty or
        // null, or when CameraSettings has crop turned off.
        if (TextUtils.isEmpty(modelName) || corners != null || !CameraSettings.isCropEnabled()) {
            // 不包含模型的场景，直接结束
            builder = new ChainBuilderView<>(ProcessChainBuilder.fromNode(
                    new PassthroughProcessNode("not_model").setEnableCacheOutput(true)
            ));
        } else {
            // Example: modelName "multi_point_detect" with no corners and crop on takes the
            // multi-point branch below. Any other non-empty name goes to EdgeDetectNode with that
            // name as its detector.
            boolean enableSearchCustomAlgo = StringHelper.equalsIgnoreCaseLength(modelName, "common_multi_detect") || StringHelper.equalsIgnoreCaseLength(modelName, "multi_point_detect");
            if (enableSearchCustomAlgo) {
                MultiPointDetectNode detectNode = new MultiPointDetectNode<>("edgdet");
                detectNode.setAlgoName(modelName);
                // The detector is set to fall back to four points, and its output feeds
                // SmartToDocEdgeNode.
                detectNode.setFallbackToFourPoints(true);
                ProcessChainBuilder processChainBuilder = ProcessChainBuilder.fromNode(detectNode)
                        .then(new SmartToDocEdgeNode<>().setEnableCacheOutput(true)
                        );
                builder = new ChainBuilderView<>(processChainBuilder);
            } else {
                EdgeDetectNode edgeDetectNode = new EdgeDetectNode<>();
                edgeDetectNode.setSkipWhenUnavailable(true);
                edgeDetectNode.setDetectorName(modelName);
                builder = new ChainBuilderView<>(ProcessChainBuilder.fromNode(
                        edgeDetectNode.setEnableCacheOutput(true)
                ));
            }
        }
        return builder;
    }
}
