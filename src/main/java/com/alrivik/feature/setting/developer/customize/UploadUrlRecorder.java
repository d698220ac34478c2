/*
 * A process-chain step that stores the previous node's upload URL in the caller's resultMap under
 * outputFile.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;

import java.io.File;
import java.util.LinkedHashMap;

public final class UploadUrlRecorder implements ProcessChainBuilder.ProcessFunction {
    public final LinkedHashMap<File, String> resultMap;
    public final File outputFile;

    public UploadUrlRecorder(LinkedHashMap<File, String> resultMap, File outputFile) {
        this.resultMap = resultMap;
        this.outputFile = outputFile;
    }

    @Override
    public Object apply(IProcessNode.NodeContext nodeContext, Object prevOutput) {
        // prevOutput must be an OSSUploadDialog.UploadResult or the cast throws
        // ClassCastException. The step returns null, and a repeated outputFile replaces its
        // earlier URL.
        String urlResult = ((OSSUploadDialog.UploadResult) prevOutput).url;
        resultMap.put(outputFile, urlResult);
        return null;
    }
}
