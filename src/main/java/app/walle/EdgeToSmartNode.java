/*
 * Converts a detected Quad into a four-point SmartDetResult and passes the BitmapHolder through
 * unchanged; it always reports success.
 */
package app.walle;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.capture.BitmapHolder;
import app.capture.Quad;
import app.scan.detect.SmartDetResult;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.paper.SmartDetMode;

public class EdgeToSmartNode<Global> extends IProcessNode {
    public EdgeToSmartNode() {
        super("edge_to_smart");
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext context, Object o, @NonNull IProcessNode.ResultCallback callback) {
        Pair pair = (Pair) o;
        // Expects the (Quad, BitmapHolder) pair that EdgeDetectNode produces.
        SmartDetResult result = new SmartDetResult(SmartDetMode.FOUR_POINTS, ((Quad) pair.first).getCorners());
        callback.onResult(true, context, new Pair(result, (BitmapHolder) pair.second));
    }
}
