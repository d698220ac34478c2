/*
 * RxJava error consumer for image uploads. It casts the error to Throwable, logs its message under
 * the PaperTask tag, then reports failure to the listener with the held node and a null result. A
 * non-Throwable value throws ClassCastException.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import io.reactivex.functions.Consumer;

public final class UploadImagesFailHandler implements Consumer {
    public final IProcessNode.NodeContext node;
    public final IProcessNode.ResultCallback listener;

    public UploadImagesFailHandler(IProcessNode.ResultCallback resultCallback, IProcessNode.NodeContext nodeContext) {
        this.listener = resultCallback;
        this.node = nodeContext;
    }

    @Override
    public final void accept(Object error) {
        CyleRioLog.logError("PaperTask", "uploadImages fail " + ((Throwable) error).getMessage());
        this.listener.onResult(false, this.node, null);
    }
}
