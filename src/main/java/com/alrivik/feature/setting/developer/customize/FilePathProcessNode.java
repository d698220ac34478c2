/*
 * A pipeline node that ignores its input and always reports success with the absolute path of the
 * file it was built with, letting a fixed file feed the next node.
 */
package com.alrivik.feature.setting.developer.customize;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import java.io.File;

class FilePathProcessNode extends IProcessNode<Void, String, Object> {

    final File file;

    FilePathProcessNode(OSSUploadDialog ossUploadDialog, String s, File file) {
        super(s);
        this.file = file;
    }

    @Override
    protected void processInner(@NonNull NodeContext<Object> nodeContext, Void aVoid, @NonNull ResultCallback<String, Object> resultCallback) {
        resultCallback.onResult(true, nodeContext, file.getAbsolutePath());
    }
}
