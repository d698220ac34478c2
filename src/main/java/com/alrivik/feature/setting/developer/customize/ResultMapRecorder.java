package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * Last step of one file's upload chain in OSSUploadDialog: records the uploaded URL under the file,
 * for writeResultFile. The upload result is passed on unchanged.
 */
final class ResultMapRecorder implements ProcessChainBuilder.ProcessFunction<Object, Object, Object> {
    private final LinkedHashMap<File, String> resultMap;
    private final File file;

    ResultMapRecorder(LinkedHashMap<File, String> resultMap, File file) {
        this.resultMap = resultMap;
        this.file = file;
    }

    @Override
    public Object apply(IProcessNode.NodeContext<Object> context, Object input) {
        resultMap.put(file, ((OSSUploadDialog.UploadResult) input).url);
        return input;
    }
}
