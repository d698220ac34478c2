/*
 * Completes a pre-order future with a ConsumeResult and, on success, records the spent free use in
 * the shared cache entry.
 */
package com.alrivik.feature.study.edit.pay;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.pay.PayResponse;

public final class PayResultCallback implements ValueCallback2 {
    public final PaperSvipFreeCostManager.CacheEntry cacheEntry;
    public final CallbackToFutureAdapter.Completer completer;

    public PayResultCallback(PaperSvipFreeCostManager.CacheEntry cacheEntry, CallbackToFutureAdapter.Completer completer) {
        this.cacheEntry = cacheEntry;
        this.completer = completer;
    }

    @Override
    public final void onReceiveValue(Object o) {
        PayResponse response = (PayResponse) o;
        PayResponse.Code code = response.getCode();
        if (code == PayResponse.Code.SUCCESS) {
            PaperSvipFreeCostManager.CacheEntry entry = this.cacheEntry;
            // One success spends one use, so count 3 becomes 2; consumed then makes checkFreeCost
            // answer from this entry with hasRight true.
            --entry.count;
            entry.consumed = true;
            this.completer.set(new PaperSvipFreeCostManager.ConsumeResult(PaperSvipFreeCostManager.ConsumeCode.SUCCESS));
        } else {
            // Every non-success code becomes an ERROR value, so this callback never makes the
            // future fail.
            this.completer.set(new PaperSvipFreeCostManager.ConsumeResult(PaperSvipFreeCostManager.ConsumeCode.ERROR));
        }

    }
}
