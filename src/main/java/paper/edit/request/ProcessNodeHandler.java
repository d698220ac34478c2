/*
 * Contract for a step that processes a page-detail node context and reports success or failure
 * asynchronously through a Boolean callback.
 */
package paper.edit.request;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.paper.edit.PaperPageDetail;

public interface ProcessNodeHandler {

    /**
     * 处理节点上下文, 结果通过 callback 返回
     */
    void execute(@NonNull IProcessNode.NodeContext<PaperPageDetail> node, @NonNull ValueCallback<Boolean> callback);
}
