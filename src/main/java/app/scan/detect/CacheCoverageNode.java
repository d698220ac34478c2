/*
 * Same check as CacheCoverageAltNode, but for a PaperPageAdapter: the current result's type is
 * output, and the node succeeds only when that type is non-empty.
 */
package app.scan.detect;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.paper.edit.PaperPageAdapter;
import app.remover.RemoverResultRepository;

public class CacheCoverageNode extends IProcessNode<Void, String, PaperPageAdapter> {

    public CacheCoverageNode() {
        // Uses the same node name, CacheCov, as CacheCoverageAltNode.
        super("CacheCov");
    }

    @Override
    protected void processInner(@NonNull NodeContext<PaperPageAdapter> nodeContext, Void input,
                                @NonNull ResultCallback<String, PaperPageAdapter> callback) {
        PaperPageAdapter pageDetail = nodeContext.global;
        RemoverResultRepository.RemoverResult state = pageDetail.getState();
        String imageUrl = null;
        if (state != null) {
            imageUrl = state.getResultType();
        }
        boolean result = !TextUtils.isEmpty(imageUrl);

        callback.onResult(result, nodeContext, imageUrl);

    }

}
