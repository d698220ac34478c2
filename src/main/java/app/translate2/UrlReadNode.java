package app.translate2;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.standard.ImageItem2;

/**
 * First step of the download chain: replaces the input with the URL.
 */
public final class UrlReadNode implements ProcessChainBuilder.ProcessFunction {
    @Override
    public final Object apply(IProcessNode.NodeContext context, Object input) {
        ImageItem2 src = (ImageItem2) input;
        // Reads the page's outputPath (the picture's address a link hands over) from the global item
        // in the context, not from input; context.global must be an ImageItem2.
        return ((ImageItem2) context.global).outputPath;
    }
}
