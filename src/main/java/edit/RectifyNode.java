/*
 * Processing-chain step that turns the incoming FilterRecorder into a PaperInfo request. Subject
 * name and grade come from the chain's global OcrImageInfo, and the image path and genre come from
 * the config given at construction.
 */
package edit;

import app.capture.PaperInfo;
import app.study.imagemodel.OcrImageInfo;

import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;

public final class RectifyNode implements ProcessChainBuilder.ProcessFunction {
    public final CyleRioInfo config;

    public RectifyNode(CyleRioInfo cyleRioInfo) {
        config = cyleRioInfo;
    }

    @Override
    public final Object apply(IProcessNode.NodeContext nodeContext, Object obj) {
        // The cast checks the input type, and any other type throws ClassCastException; the
        // recorder's contents are not read.
        imageedit.FilterRecorder filterRecorder = (imageedit.FilterRecorder) obj;
        // The subject name is the cache key stored by CacheUploadNode, so that node must run
        // earlier on the same global.
        PaperInfo paperInfo = new PaperInfo(null, null, ((OcrImageInfo) nodeContext.global).getSubjectName(),
                ((OcrImageInfo) nodeContext.global).getGrade(), this.config.getImagePath(), -1);
        paperInfo.putParam("rectify", "True");
        paperInfo.putParam("genre", this.config.getGenre());
        return paperInfo;
    }
}
