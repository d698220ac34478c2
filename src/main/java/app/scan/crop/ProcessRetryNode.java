/*
 * Terminal node that reports success with a null output whatever it receives. startCrop appends it
 * after the result update node.
 */
package app.scan.crop;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

class ProcessRetryNode extends IProcessNode {
    ProcessRetryNode(CropTaskManager taskManager, String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext nodeContext, Object success, @NonNull ResultCallback resultCallback) {
        resultCallback.onResult(true, nodeContext, null);
    }
}
