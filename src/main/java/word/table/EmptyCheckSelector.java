/*
 * Chooses, for each upload chain built by ExcelTask, whether the image still needs uploading: a
 * non-empty grade leads to a chain that does nothing, and an empty grade leads to an upload
 * followed by a node that stores the returned value back into the grade.
 */
package word.table;

import android.text.TextUtils;

import app.study.imagemodel.OcrImageInfo;

import com.alrivik.feature.study.edit.task.process.ChainBuilderView;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PicUploadNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.brivanix.cache.CacheItem;

public final class EmptyCheckSelector implements ProcessChainBuilder.ChainFactory<CacheItem.SmartImageCache, Object, OcrImageInfo> {
    public final ExcelTask owner;

    public EmptyCheckSelector(ExcelTask owner) {
        this.owner = owner;
    }

    @Override
    public final ProcessChainBuilder createChain(
            CacheItem.SmartImageCache input,
            IProcessNode.NodeContext nodeContext) {
        // The chain's global context is the image being processed, so its grade decides the
        // branch.
        OcrImageInfo imageInfo = (OcrImageInfo) nodeContext.global;
        ExcelTask task = this.owner;
        if (!TextUtils.isEmpty(imageInfo.getGrade())) {
            // Grade already set: a single EmptyNode finishes the chain at once, with no upload.
            return new ChainBuilderView<>(ProcessChainBuilder.fromNode(
                    new EmptyNode(task, "empty")));
        } else {
            // Grade empty: PicUploadNode uploads the image, then UpUrlNode writes its string
            // result into the grade, so a later chain for the same image takes the branch above.
            return new ChainBuilderView<>(ProcessChainBuilder.fromNode(
                            new PicUploadNode<OcrImageInfo>("algorithm"))
                    .then(new ExcelTask.UpUrlNode()));
        }
    }
}
