/*
 * flatMap function for the correction stream: it unpacks the (Bitmap, PointF[]) pair and returns
 * the node's correctImage Observable, with the context's tag.
 */
package app.walle;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Pair;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import functional.Function2;

public final class TransformListener implements Function2 {
    public final CorrectNodeBase correctNode;
    public final IProcessNode.NodeContext context;

    public TransformListener(CorrectNodeBase correctNode, IProcessNode.NodeContext context) {
        this.correctNode = correctNode;
        this.context = context;
    }

    @Override
    public final Object apply(Object o) {
        Pair pair = (Pair) o;
        CorrectNodeBase node = correctNode;
        // getClass() only dereferences the node, so a null node fails here before correctImage is
        // reached.
        node.getClass();
        return node.correctImage((Bitmap) pair.first, (PointF[]) pair.second, context.tag);
    }
}
