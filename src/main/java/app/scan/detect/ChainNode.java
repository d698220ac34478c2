/*
 * Runs a list of ProcessNodeHandler steps one after another for a page, starting each step from
 * the completion callback of the one before, and reports success once the list is drained. A
 * released page fails at once with manual_release, and an empty list succeeds without running
 * anything.
 */
package app.scan.detect;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.paper.edit.PaperPageDetail;
import paper.edit.request.ProcessNodeHandler;

import java.util.ArrayList;
import java.util.List;

public class ChainNode extends IProcessNode<Void, Void, PaperPageDetail> {

    private final List<ProcessNodeHandler> steps;

    public ChainNode(List<ProcessNodeHandler> steps) {
        super("pp");
        this.steps = steps;
    }


    @Override
    protected void processInner(@NonNull NodeContext<PaperPageDetail> nodeContext, Void input,
                                @NonNull ResultCallback<Void, PaperPageDetail> resultCallback) {
        if (nodeContext.global.isReleased()) {
            setErrorMessage("manual_release");
            resultCallback.onResult(false, nodeContext, null);
            return;
        }
        if (steps.isEmpty()) {
            resultCallback.onResult(true, nodeContext, null);
            return;
        }
        // Works on a copy because runNext removes entries, which leaves the steps field intact for
        // later runs of the node.
        List<ProcessNodeHandler> mutableSteps = new ArrayList<>(steps);
        runNext(this,mutableSteps,
                nodeContext,new ContinueCallback(resultCallback,nodeContext), null
                );
    }

    // 依次执行列表中的步骤，全部执行完后回调 valueCallback
    public static void runNext(ChainNode chainNode,
            List<ProcessNodeHandler> list, NodeContext nodeContext, ValueCallback valueCallback, Boolean aBoolean) {

          if (list.isEmpty()) {
            // With ContinueCallback as valueCallback, this true becomes a successful node result
            // with null output.
            valueCallback.onReceiveValue(true);
            return;
        }
        // Pops the head of the list. The recursion happens inside each step's callback, so the
        // chain advances only when a step calls back, and it moves on whatever value that callback
        // carries.
        ProcessNodeHandler next = list.remove(0);
        next.execute(nodeContext,result ->{
                runNext(chainNode, list, nodeContext, valueCallback, result);
        });
    }

}
