/*
 * Builds the image chain for CountingGenalContainer. The captured BitmapHolder is the starting
 * value, a single RotateNode named rotate is appended, and the chain is returned wrapped in a
 * ChainBuilderView.
 */
package app.counting;

import app.capture.BitmapHolder;
import com.alrivik.feature.study.edit.task.process.ChainBuilderView;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.standard.ImageItem2;

public final class CountingProcessFactory implements ProcessChainBuilder.ChainFactory {

    public final CountingGenalContainer container;

    public CountingProcessFactory(CountingGenalContainer container) {
        this.container = container;
    }

    @Override
    public final ProcessChainBuilder createChain(Object param, IProcessNode.NodeContext context) {
        // The parameter must be a BitmapHolder; any other type fails here with ClassCastException.
        BitmapHolder origin = (BitmapHolder) param;
        CountingGenalContainer o = container;
        // 旋转
        ProcessChainBuilder<BitmapHolder, BitmapHolder, ImageItem2> chain =
                ProcessChainBuilder.fromValue(origin, ImageItem2.class)
                        .then(new RotateNode(o, "rotate"));
        return new ChainBuilderView(chain);
    }
}
