/*
 * Converts a SmartDetResult back to a Quad from its four corners and keeps the BitmapHolder; it
 * always reports success.
 */
package app.walle;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.capture.BitmapHolder;
import app.capture.Quad;
import app.scan.detect.SmartDetResult;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

public class SmartToDocEdgeNode<Global> extends IProcessNode {
    public SmartToDocEdgeNode() {
        super("smart_to_doc_edge");
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext context, Object o, @NonNull IProcessNode.ResultCallback callback) {
        Pair pair = (Pair) o;
        SmartDetResult smartResult = (SmartDetResult) pair.first;
        Quad quad = new Quad();
        // A null result or null corners leaves an empty Quad, so later nodes still receive a Pair.
        if (smartResult != null && smartResult.toFourCorners() != null) {
            quad = new Quad(smartResult.toFourCorners());
        }
        callback.onResult(true, context, new Pair(quad, (BitmapHolder) pair.second));
    }
}
