/*
 * Success consumer for the correction stream. It copies an optional cost entry from the node's
 * params into the context's stats, then reports the corrected bitmap, wrapped in a BitmapHolder,
 * as a successful result.
 */
package app.walle;

import android.graphics.Bitmap;

import app.capture.BitmapHolder;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;

public final class CorrectSuccessHandler implements Consumer {
    public final CorrectNodeBase correctNode;
    public final IProcessNode.NodeContext nodeCallback;
    public final IProcessNode.ResultCallback nodeCompleter;

    public CorrectSuccessHandler(CorrectNodeBase correctNode, long beginTime, IProcessNode.NodeContext context, IProcessNode.ResultCallback callback) {
        this.correctNode = correctNode;
        this.nodeCallback = context;
        this.nodeCompleter = callback;
    }

    @Override
    public final void accept(Object o) {
        Bitmap image = (Bitmap) o;
        CorrectNodeBase node = correctNode;
        node.getClass();
        System.currentTimeMillis();
        System.currentTimeMillis();
        Map params = node.params;
        IProcessNode.NodeContext context = nodeCallback;
        // The stat is recorded only when params holds a cost key; otherwise the result is reported
        // without it.
        if (params != null && ((HashMap)params).containsKey("cost")) {
            context.statInfo.record(node.getNodeName(), "python_tm", (String)((HashMap)node.params).get("cost"));
        }
        BitmapHolder holder = new BitmapHolder(image);
        // This path always reports true; failures arrive through CorrectFailureHandler instead.
        nodeCompleter.onResult(true, context, holder);
    }
}
