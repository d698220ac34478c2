/*
 * Links a finish decision to a ListenableFuture. The constructor creates the future through
 * CallbackToFutureAdapter and captures its completer. prepareFinish inspects the page model under
 * the model's lock and stores a FinishResult. complete() then settles the future with that stored
 * result. The calls must come in this order: complete() sets whatever prepareFinish last stored,
 * which is null if it never returned true.
 */
package app.paper.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.paper.split2.SplitMode;
import app.paper.split2.TryState;
import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.data.LoadState2;
import com.alrivik.feature.study.edit.result.domain.data.FinishResult;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;

public class FinishCompleter implements FinishController {
    private final ListenableFuture<FinishResult> future;
    private final @NonNull PanelMode mode;

    /**
     * Captured once in the constructor and used only by complete().
     */
    private CallbackToFutureAdapter.Completer<FinishResult> completer;
    /**
     * Written only by prepareFinish when it returns true, and read by complete().
     */
    private FinishResult finishResult;

    public FinishCompleter(@NonNull PanelMode mode) {
        this.mode = mode;
        // CallbackToFutureAdapter calls attachCompleter during getFuture itself, so completer is
        // set before the constructor returns.
        future = CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<FinishResult>() {
            @Override
            @Nullable
            public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<FinishResult> completer) {
                FinishCompleter.this.completer = completer;
                return null;
            }
        });
    }

    @Override
    public boolean prepareFinish(boolean force, PaperPageModelInternal model) {
        // Completion, split mode, load state and the pending try task are read together under the
        // model's own lock so the decision sees one consistent snapshot. The FinishResult is built
        // after the lock is released.
        Object lock = model.getLock();
        // Stays true when the model is already completed or split mode is DISABLE, so those cases
        // may finish at once.
        boolean callable = true;
        synchronized (lock) {
            if (!model.isCompleted()) {
                ExpectPageState expectState = model.getExpectState();
                if (model.getSplitMode() != SplitMode.DISABLE) {
                    // a pending try task, or a running task before loading is finished, holds the finish back
                    if (model.getLoadTask().getState().isFinished()) {
                        // Once loading has finished, only a mode other than SPLIT with a pending
                        // TRY task blocks. For example, OVER_MAX_COUNT with a pending TRY gives
                        // false.
                        callable = model.getSplitMode() == SplitMode.SPLIT
                                || model.getSplitMode() == SplitMode.DISABLE
                                || expectState.peekPendingTask() != TryState.TRY;
                    } else {
                        // Before loading finishes, either a running current task or a pending TRY
                        // task blocks. A null current task counts as not running.
                        callable = !(model.getTaskTracker().getCurrentTask() != null
                                && model.getTaskTracker().getCurrentTask().isRunning())
                                && expectState.peekPendingTask() != TryState.TRY;
                    }
                }
            }
        }
        if (callable) {
            // Result codes by mode: SPLIT gives (true, 0), DISABLE gives (true, -2),
            // OVER_MAX_COUNT gives (true, -1). Any other mode gives (true, 0) only when the load
            // state is SUCCESS, and (false, -999) otherwise.
            if (model.getSplitMode() == SplitMode.SPLIT) {
                finishResult = new FinishResult(true, 0);
            } else if (model.getSplitMode() == SplitMode.DISABLE) {
                finishResult = new FinishResult(true, -2);
            } else if (model.getSplitMode() == SplitMode.OVER_MAX_COUNT) {
                finishResult = new FinishResult(true, -1);
            } else {
                if (model.getLoadTask().getState() == LoadState2.SUCCESS) {
                    finishResult = new FinishResult(true, 0);
                } else {
                    finishResult = new FinishResult(false, -999);
                }
            }
            // A true return means finishResult is ready for complete(). A false return leaves the
            // earlier finishResult untouched.
            return true;
        }
        return false;
    }

    @Override
    public boolean complete() {
        // The completer accepts only the first set, so later calls do not change the future, yet
        // this method still returns true.
        completer.set(finishResult);
        return true;
    }

    /**
     * 结束结果
     */
    @NonNull
    @Override
    public ListenableFuture<FinishResult> get() {
        // Returns the same future on every call. It settles when complete() runs.
        return future;
    }
}
