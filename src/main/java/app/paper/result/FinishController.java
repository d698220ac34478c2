/*
 * Declares the finish contract. prepareFinish decides against a page model whether finishing may
 * go ahead, and complete settles the future that get returns.
 */
package app.paper.result;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.domain.data.FinishResult;

public interface FinishController {
    boolean prepareFinish(boolean force, PaperPageModelInternal model);

    @NonNull
    ListenableFuture<FinishResult> get();

    boolean complete();
}
