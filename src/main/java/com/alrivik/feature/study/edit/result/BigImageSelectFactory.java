/*
 * Builds the step that decodes a page's original bitmap and attaches a detection result to it.
 * When both the big-image and multi-detect flags are set, the decoded bitmap goes to
 * CyleRioObserverHelper.createDetectNode and then through SmartDetUpdateNode. Otherwise
 * SmartFillDetectNode injects a four-point SmartDetResult built from the page's saved paper
 * status, and no detector runs. Either chain is wrapped in a NestedChainBuilder so it runs as a
 * single step of the outer chain.
 */
package com.alrivik.feature.study.edit.result;

import app.capture.BitmapHolder;
import app.capture.ScanSource;
import app.scan.detect.SmartDetResult;
import app.scan.detect.SmartDetUpdateNode;
import app.scan.detect.SmartFillDetectNode;
import app.paper.edit.PaperPageDetail;
import app.util5.StringUtils2;

import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.task.process.BitmapDecoder;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NestedChainBuilder;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.edit.task.process.paper.SmartDetMode;

public final class BigImageSelectFactory implements ProcessChainBuilder.ChainFactory {
    public final boolean bigImage;
    public final boolean multiDetect;
    public final IProcessNode.NodeContext context;

    public BigImageSelectFactory(boolean bigImage, boolean multiDetect, IProcessNode.NodeContext nodeContext) {
        this.bigImage = bigImage;
        this.multiDetect = multiDetect;
        this.context = nodeContext;
    }

    @Override
    public ProcessChainBuilder createChain(Object preValue, IProcessNode.NodeContext nodeContext) {
        ScanSource source = (ScanSource) preValue;
        // Stats and the page come from the context captured at construction, not from the
        // nodeContext argument, and the lambda below closes over this same context.
        IProcessNode.NodeContext context = this.context;
        ProcessChainBuilder chain;
        if (this.bigImage && this.multiDetect) {
            // The third value records which branch ran: "l_big" here and "set" in the fallback.
            context.statInfo.record("select", "runtime", "l_big");
            // Compares the current node task's name with "common_multi_detect" using
            // StringUtils2.equalsIgnoreCaseLength, and passes the result straight into the
            // detector factory.
            boolean filterCrossed = StringUtils2.equalsIgnoreCaseLength(
                    "common_multi_detect",
                    ((PaperPageDetail) context.global).getNodeTask().getName()
            );
            //连接原图
            chain = ProcessChainBuilder.fromNode(new BitmapDecoder<>("origin"))
                    .thenChainFactory((value, ctx) -> {
                        return (ProcessChainBuilder) CyleRioObserverHelper.createDetectNode(filterCrossed, context, (BitmapHolder) value, ctx);
                    })
                    .then(new SmartDetUpdateNode());

        } else {
            context.statInfo.record("select", "runtime", "set");
            CropRect crop = ((PaperPageDetail) context.global).getInfo().getPaperStatus();
            // With no saved paper status the rect is null, so the result keeps FOUR_POINTS mode
            // but carries no rectangle.
            SmartDetResult detectResult = new SmartDetResult(SmartDetMode.FOUR_POINTS,
                    crop != null ? crop.getRect() : null);
            BitmapDecoder bd = new BitmapDecoder<>("origin");
            // Extra rotation is forced to 0 on this branch only; the detect branch leaves the
            // decoder's default in place.
            bd.setExtraRotation(0);
            chain = ProcessChainBuilder.fromNode(bd)
                    .then(new SmartFillDetectNode<>(detectResult));
        }


        return new NestedChainBuilder<>(chain);
    }
}
