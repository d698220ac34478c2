/*
 * Configures the counting variant of the general-container task. Its image chain only rotates the
 * capture. Its post-process node copies the paper's secondary path and extra JSON onto the shared
 * ImageItem2. A listener on the created task publishes that item to CountingResultHelper when the
 * last node reports a result, and the helper forwards it to the counting web page.
 */
package app.counting;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import app.walle.ProcessListener;
import app.capture.BitmapHolder;
import app.capture.PaperInfo;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.gengalcontainer.GenealContainerTask;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public class CountingGenalContainer extends GenealContainerTask {

    public CountingGenalContainer(String bizId) {
        super(bizId);
    }

    @Override
    protected IProcessNode<PaperInfo, Void, ImageItem2> createUpdateDataNode(long startTime) {
        // Writes onto context.global, the ImageItem2 shared by the whole chain, so result_json
        // becomes what CountingResultHelper later sends as count_result; the node passes no output
        // value on.
        return new IProcessNode("post_process") {
            @Override
            protected void processInner(@NonNull NodeContext context, Object param, @NonNull ResultCallback callback) {
                PaperInfo paperInfo = (PaperInfo) param;
                ((ImageItem2) context.global).originUrl = paperInfo.getSecondaryPath();
                ((ImageItem2) context.global).extras.put("result_json", paperInfo.getExtraJson());
                callback.onResult(true, context, null);
            }
        };
    }

    @Override
    protected void onTaskCreated(PaperNodeTask taskManager, ImageItem2 postInfo) {
        if (taskManager != null) {
            taskManager.addListener(new ProcessListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onNodeMessage(int type, IProcessNode node, Object data) {

                }

                @Override
                public void onNodeCancel(IProcessNode node) {

                }

                @Override
                public void onNodeFinish(IProcessNode node) {

                }

                @Override
                public void onNodeResult(boolean isLastNode, @Nullable IProcessNode<?, ?, ?> node) {
                    // A result for a node that is not the last one shows a toast and clears the
                    // helper's item. For a counting biz, setPostInfo(null) then sends the page a
                    // response with success false.
                    if (!isLastNode) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.WebContainerPreProcessManager_68284c0d), 1);
                        CountingResultHelper.getInstance(tag).setPostInfo(null);
                        return;
                    }
                    CountingResultHelper.getInstance(tag).setPostInfo(postInfo);
                }
            });
        }
    }

    @Override
    protected ProcessChainBuilder.ChainFactory<BitmapHolder, BitmapHolder, ImageItem2> createImageProcessor() {
        return new CountingProcessFactory(this);
    }
}
