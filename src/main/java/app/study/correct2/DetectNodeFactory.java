/*
 * Builds a one-node chain that runs multi-point edge detection with the same detect model id that
 * AutoCropper requires to be ready.
 */
package app.study.correct2;

import app.capture.BitmapHolder;
import app.scan.detect.MultiPointDetectNode;
import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.task.process.ChainBuilderView;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;

/**
 * 构造解码完成后，需要检测的网络
 */
public final class DetectNodeFactory implements ProcessChainBuilder.ChainFactory
{
    @Override
    public ProcessChainBuilder createChain(Object inputValue, IProcessNode.NodeContext context)
    {
        // The previous step must produce a BitmapHolder, or this cast throws a ClassCastException.
        BitmapHolder holder = (BitmapHolder)inputValue;

        // 边缘检测
        MultiPointDetectNode detectNode = new MultiPointDetectNode("edgdet");
        detectNode.setAlgoName(CyleRioWindowManager.PAPER_DETECT_MODE_ID);

        ProcessChainBuilder detectChain = ProcessChainBuilder.fromNode(detectNode.setErrorEnable(true));
        return new ChainBuilderView<>(detectChain);
    }
}
