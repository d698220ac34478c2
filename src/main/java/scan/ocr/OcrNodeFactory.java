/*
 * Builds the processing chain for one OCR tab parameter. Without an image URL, the chain loads the
 * local image, decodes it with the long-image check, applies the document edges and crop
 * rectangle, and compresses in long-strip mode. With a URL, it is a single node that initializes
 * page info. Either chain is returned wrapped in a ChainBuilderView.
 */
package scan.ocr;

import android.text.TextUtils;

import app.scan.ScanTabOcrParam;
import app.timing.SetCropRectNode;
import com.alrivik.feature.study.edit.task.process.BitmapDecoder;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.edit.task.process.ChainBuilderView;

public final class OcrNodeFactory implements ProcessChainBuilder.ChainFactory {
    public final ScanTabOcrParam source;

    public OcrNodeFactory(ScanTabOcrParam source) {
        this.source = source;
    }

    @Override
    public final ProcessChainBuilder createChain(Object input, IProcessNode.NodeContext context) {
        final String taskId = (String) input;

        ScanTabOcrParam source = this.source;
        // TextUtils.isEmpty treats null like an empty string, so a null URL also takes the
        // local-image path.
        if (TextUtils.isEmpty(source.getImgUrl())) {
            // No image url yet: load, decode, crop and compress the local image
            ProcessChainBuilder loadChain = ProcessChainBuilder.fromNode(new BaseScanOcrTask.LoadImageNode(source));
            BitmapDecoder bitmapDecoder = new BitmapDecoder<>();
            bitmapDecoder.enableLongImageCheck();
            // Edges and crop rectangle are applied after decoding and before compression, so the
            // compress step works on the cropped result.
            ProcessChainBuilder cropChain = loadChain.then(bitmapDecoder)
                    .then(new BaseScanOcrTask.SetDocEdgePairNode(source))
                    .then(new SetCropRectNode());
            PicCompressProcessNode compressNode = new PicCompressProcessNode<>();
            compressNode.enableLongStripMode();
            return new ChainBuilderView<>(cropChain.then(compressNode));
        }
        // With a URL present, nothing is loaded or decoded locally; the chain starts from page
        // info initialization.
        return new ChainBuilderView<>(ProcessChainBuilder.fromNode(new BaseScanOcrTask.InitPageInfoNode(source)));
    }
}
