package studyutil;

import app.capture.BitmapHolder;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.gengalcontainer.GenealContainerTask;
import com.alrivik.feature.study.main.standard.ImageItem2;

/**
 * Local image step of a general-container task: the decoded (already rotated) bitmap goes on
 * unchanged to compress and upload; the tab's algorithm runs on the server side (the config's
 * request params). Subclasses with a local step give their own factory (CountingProcessFactory
 * adds a rotate node).
 */
public final class ImageProcessorFactory implements ProcessChainBuilder.ChainFactory<BitmapHolder, BitmapHolder, ImageItem2> {

    public final GenealContainerTask task;

    public ImageProcessorFactory(GenealContainerTask task) {
        this.task = task;
    }

    @Override
    public ProcessChainBuilder<BitmapHolder, BitmapHolder, ImageItem2> createChain(BitmapHolder input, IProcessNode.NodeContext<ImageItem2> context) {
        return ProcessChainBuilder.fromValue(input, ImageItem2.class);
    }
}
