package svipcost;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.alrivik.feature.study.edit.pay.ConsumeResultTask;
import com.alrivik.feature.study.edit.pay.PaperSvipFreeCostManager;

/**
 * Completes with the combined consume result of a batch free-cost check once every per-filter
 * future has finished (ConsumeResultTask combines them).
 */
public final class MellaZoPhotoViewerHelper implements CallbackToFutureAdapter.Resolver<PaperSvipFreeCostManager.ConsumeResult> {
    private final ListenableFuture<?> batchFuture;

    public MellaZoPhotoViewerHelper(ListenableFuture<?> batchFuture) {
        this.batchFuture = batchFuture;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<PaperSvipFreeCostManager.ConsumeResult> completer) {
        batchFuture.addListener(new ConsumeResultTask(batchFuture, completer), MoreExecutors.directExecutor());
        return "svip free cost batch";
    }
}
