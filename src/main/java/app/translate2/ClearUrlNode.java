/*
 * Chain step that sets downloadUrl on the chain's global ImageItem2 to null and returns its
 * BitmapHolder input unchanged. The casts require exactly those two types.
 */
package app.translate2;

import app.capture.BitmapHolder;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.standard.ImageItem2;

public final class ClearUrlNode implements ProcessChainBuilder.ProcessFunction {
    @Override
    public final Object apply(IProcessNode.NodeContext context, Object input) {
        BitmapHolder src = (BitmapHolder) input;
        ((ImageItem2) context.global).downloadUrl = null;
        return src;
    }
}
