/*
 * Builds the loading chain for one page, and data must be an ImageItem2. An item with a non-blank
 * cacheKey is read locally and decoded. Otherwise, an address is read from the chain's global
 * item, downloaded, and then downloadUrl is cleared. Both variants are wrapped in a
 * ChainBuilderView before being returned.
 */
package app.translate2;

import app.capture.BitmapHolder;
import app.context2.AppContextHolder;
import app.calnezo.DownloadImageNode;
import app.util5.StringUtils2;
import com.alrivik.feature.study.edit.task.process.BitmapDecoder;
import com.alrivik.feature.study.edit.task.process.ChainBuilderView;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.standard.ImageItem2;

import study.translate.process.UrlProcessor;

public final class ProcessNodeFactory implements ProcessChainBuilder.ChainFactory {
    @Override
    public final ProcessChainBuilder createChain(Object data, IProcessNode.NodeContext context) {
        ProcessChainBuilder chain1;
        // A non-blank cacheKey (the picture's local cache entry) is loaded locally and decoded with a
        // long-image check.
        if (!StringUtils2.isBlank(((ImageItem2) data).cacheKey)) {
            ProcessChainBuilder source = ProcessChainBuilder.fromNode(new UrlProcessor());
            var decoder = new BitmapDecoder<>();
            decoder.enableLongImageCheck();
            chain1 = new ChainBuilderView<>(source.then(decoder));
        } else {
            // Fallback path in three steps. UrlReadNode ("setUrl") returns context.global's
            // outputPath as the next input, and DownloadImageNode fetches it. ClearUrlNode
            // ("reset_url") then sets downloadUrl to null and passes the bitmap on.
            var urlReadNode = new UrlReadNode();
            var urlReadNodeView = ProcessChainBuilder.fromNode(new ProcessChainBuilder.FunctionNode<>("setUrl", urlReadNode));
            var downloadImageNode = new DownloadImageNode<BitmapHolder>();
            // The download node is given the application context here, before the chain is
            // assembled and run.
            downloadImageNode.setContext(AppContextHolder.getContext());

            var downloadChain = urlReadNodeView.then(downloadImageNode);
            var clearUrlNode = new ClearUrlNode();
            chain1 = new ChainBuilderView<>(downloadChain.then(new ProcessChainBuilder.FunctionNode<>("reset_url", clearUrlNode)));
        }
        return chain1;
    }
}
