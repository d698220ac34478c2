/*
 * Reports whether the page's current result carries a result type: it reads getResultType from the
 * holder's state (null when there is no state), outputs that string, and succeeds only when it is
 * non-empty.
 */
package app.scan.detect;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.paper.edit.PaperPageStateHolder;
import app.remover.RemoverResultRepository;

/**
 * 判断当前结果的类型是否存在
 */
public class CacheCoverageAltNode extends IProcessNode<Void, String, PaperPageStateHolder> {

    public CacheCoverageAltNode() {
        super("CacheCov");
    }

    @Override
    protected void processInner(@NonNull NodeContext<PaperPageStateHolder> nodeContext, Void input,
                                @NonNull ResultCallback<String, PaperPageStateHolder> callback) {
        PaperPageStateHolder pageDetail = nodeContext.global;
        RemoverResultRepository.RemoverResult state = pageDetail.getState();
        String imageUrl = null;
        if (state != null) {
            imageUrl = state.getResultType();
        }
        // TextUtils.isEmpty treats null and empty alike, so a missing state and an empty type both
        // fail.
        boolean result = !TextUtils.isEmpty(imageUrl);
        callback.onResult(result, nodeContext, imageUrl);
    }

}
