/*
 * Runs as a request step for a page node. When the node task is in book or split mode and the node
 * cache holds TRUE under "check_split", it flushes the tag's writer. In split mode with a page
 * list, it then stores the related page group under "split_result" in the task params. The
 * callback receives TRUE on every path.
 */
package app.paper.split2;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import app.paper.edit.PaperPageDetail;
import app.paper.edit.PaperPageTag;
import app.paper.edit.PaperPageGroup;
import paper.edit.request.RequestObserver;
import paper.edit.page.EditorWriter;
import paper.edit.page.PageEditState;

import com.alrivik.feature.study.edit.result.data.PageListModel;
import com.alrivik.feature.study.edit.result.data.PaperPageData;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

public class SplitCheckProcessor implements RequestObserver {

    private static final String KEY_CHECK_SPLIT = "check_split";

    @Override
    public void execute(
            @NonNull IProcessNode.NodeContext<PaperPageDetail> nodeContext, @NonNull ValueCallback<Boolean> callback) {
        PageEditState nodeSession = nodeContext.global.getNodeTask();

        PaperPageData pageData = nodeContext.global.getInfo();
        PaperPageTag tag = nodeContext.global.getTag();
        PageListModel pageListModel = pageData.getPageList();

        Object contextCheckSplit = nodeContext.cache.get(KEY_CHECK_SPLIT);
        // The check compares by reference, so only the shared Boolean.TRUE instance passes; a
        // missing key gives null and skips the block.
        if ((nodeSession.isBookMode() || nodeSession.isSplitMode()) && contextCheckSplit == Boolean.TRUE) {
            EditorWriter writer = (EditorWriter) tag;

            // The flush happens in both book and split mode, before the related pages are looked
            // up.
            writer.flush();

            if (nodeSession.isSplitMode() && pageListModel != null) {

                PaperPageGroup publisher = writer.findRelatedPages();
                nodeSession.getTaskParam().putParam("split_result", publisher);
            }
        }

        // The result does not depend on the branch taken, so this step never reports false.
        callback.onReceiveValue(Boolean.TRUE);
    }

}
