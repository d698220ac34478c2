/*
 * Process-chain step that takes a PaperInfo and, when the file its subtitle resolves to through
 * resolveCacheText has a size above zero, stores that subtitle as the image path of the chain's
 * global OcrImageInfo. The PaperInfo is passed on unchanged.
 */
package com.alrivik.feature.study.edit.sign.edit;

import app.capture.PaperInfo;
import app.study.imagemodel.OcrImageInfo;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import app.file2.FileUtils3;

public class SignSaveProcessNode implements ProcessChainBuilder.ProcessFunction {

    public SignSaveProcessNode() {
    }

    @Override
    public Object apply(IProcessNode.NodeContext nodeContext, Object input) {
        PaperInfo paperInfo = (PaperInfo) input;
        // The size check uses the resolved path, but the unresolved subtitle is what gets stored;
        // when the size is 0 the earlier image path stays.
        if (FileUtils3.getFileSize(CyleRioUtils.resolveCacheText(paperInfo.getSubtitle())) > 0L) {
            ((OcrImageInfo) nodeContext.global).setImagePath(paperInfo.getSubtitle());
        }
        return paperInfo;
    }
}
