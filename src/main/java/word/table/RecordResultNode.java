/*
 * The last node of a word chain: for "word" and "pictureword" tasks it hands each image to the
 * task's DocOcrController for early recognition, up to the OCR cache page size, and then always
 * reports success.
 */
package word.table;

import androidx.annotation.NonNull;

import app.study.imagemodel.OcrImageInfo;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.shareexport.ShareExportConstants;

class RecordResultNode extends IProcessNode<Void, Void, OcrImageInfo> {

    final WordTask ownerTask;

    RecordResultNode(WordTask t, String name) {
        super(name);
        this.ownerTask = t;
    }

    @Override
    protected void processInner(@NonNull NodeContext<OcrImageInfo> nodeContext, Void input, @NonNull ResultCallback<Void, OcrImageInfo> callback) {
        // Other task types skip recognition but still complete the chain.
        if (WordTask.isWordType(ownerTask)) {
            OcrImageInfo imageInfo = (OcrImageInfo) nodeContext.global;
            // The counter caps how many images are pre-recognized. With a page size of 3, the
            // first three images get counts 1, 2 and 3, and the fourth and later images are
            // skipped until clearAll resets the counter.
            if (imageInfo != null && WordTask.getRecognizedCount(ownerTask) < ShareExportConstants.getOcrCachePageSize()) {
                WordTask.setRecognizedCount(ownerTask, WordTask.getRecognizedCount(ownerTask) + 1);
                // The count after the increment goes to the store as the image's order number.
                WordTask.getStore(ownerTask).preRecognizeAndCache(imageInfo.getSubjectName(), imageInfo.getGrade(), imageInfo.detectRect,
                        ownerTask.tag, imageInfo.getTitle(), imageInfo.sourceFrom, imageInfo.getRotation(), WordTask.getRecognizedCount(ownerTask));
            }
        }
        callback.onResult(true, nodeContext, null);
    }
}
