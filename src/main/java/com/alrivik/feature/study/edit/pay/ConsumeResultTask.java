/*
 * Waits on a future holding a list of ConsumeResult values and completes a CallbackToFutureAdapter
 * completer with one combined result: the first NEED_SVIP or ERROR code found, or SUCCESS when
 * there is none.
 */
package com.alrivik.feature.study.edit.pay;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.Future;

public final class ConsumeResultTask implements Runnable {
    public final ListenableFuture future;
    public final CallbackToFutureAdapter.Completer completer;

    public ConsumeResultTask(ListenableFuture future, CallbackToFutureAdapter.Completer completer) {
        this.future = future;
        this.completer = completer;
    }

    @Override
    public final void run() {
        Future resultFuture = this.future;
        CallbackToFutureAdapter.Completer completer = this.completer;
        try {
            // get() blocks until the list is ready; a failed or cancelled list future throws here
            // and ends in the catch below.
            List rightList = (List) resultFuture.get();

            PaperSvipFreeCostManager.ConsumeResult rightResult = new PaperSvipFreeCostManager.ConsumeResult(PaperSvipFreeCostManager.ConsumeCode.SUCCESS);
            // Scans in list order and stops at the first failing code, so [SUCCESS, NEED_SVIP,
            // ERROR] yields NEED_SVIP; an empty list keeps SUCCESS.
            for (final PaperSvipFreeCostManager.ConsumeResult consumeResult : (List<PaperSvipFreeCostManager.ConsumeResult>) rightList) {
                if (PaperSvipFreeCostManager.ConsumeResult.peekConsumeCode(consumeResult) == PaperSvipFreeCostManager.ConsumeCode.NEED_SVIP
                        || PaperSvipFreeCostManager.ConsumeResult.peekConsumeCode(consumeResult) == PaperSvipFreeCostManager.ConsumeCode.ERROR) {
                    rightResult = new PaperSvipFreeCostManager.ConsumeResult(PaperSvipFreeCostManager.ConsumeResult.peekConsumeCode(consumeResult));
                    break;
                }
            }
            completer.set(rightResult);
        } catch (Exception e) {
            // Any exception, including one raised by a null element, completes the completer
            // exceptionally instead of leaving it pending.
            completer.setException(e);
        }
    }
}
