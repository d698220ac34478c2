/*
 * Maps a finished FreeCostResult onto a CacheEntry: it translates the result's state into a
 * CheckState, stores it with the result's count, and returns the entry for ResultMapper to copy.
 */
package com.alrivik.feature.study.edit.pay;

import com.google.common.base.Function;
import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout;

public final class StateMapper implements Function {
    /**
     * The request this mapper was created for, compared with the entry's current pendingFuture.
     */
    public final ListenableFuture pendingFuture;
    public final PaperSvipFreeCostManager.CacheEntry cacheEntry;

    public StateMapper(ListenableFuture pendingFuture, PaperSvipFreeCostManager.CacheEntry cacheEntry) {
        this.pendingFuture = pendingFuture;
        this.cacheEntry = cacheEntry;
    }

    @Override
    public final Object apply(Object obj) {
        FreeCostResult pendingResult = (FreeCostResult) obj;
        PaperSvipFreeCostManager.CacheEntry cacheEntry = this.cacheEntry;
        // only the latest request may update the entry
        if (this.pendingFuture == cacheEntry.pendingFuture) {
            PaperSvipFreeCostManager.CheckState state;
            // SVIP maps to SVIP and FREE_COUNT to LIMIT_FREE; ERROR and every other state, INIT
            // included, become UNKNOWN_ERROR, which RETRY_WHEN_ERROR checks request again.
            if (pendingResult.state == SvipFreeCostCommonLayout.State.SVIP) {
                state = PaperSvipFreeCostManager.CheckState.SVIP;
            } else {
                SvipFreeCostCommonLayout.State resultState = pendingResult.state;
                if (resultState == SvipFreeCostCommonLayout.State.FREE_COUNT) {
                    state = PaperSvipFreeCostManager.CheckState.LIMIT_FREE;
                } else {
                    if (resultState == SvipFreeCostCommonLayout.State.ERROR) {
                        state = PaperSvipFreeCostManager.CheckState.UNKNOWN_ERROR;
                    } else {
                        state = PaperSvipFreeCostManager.CheckState.UNKNOWN_ERROR;
                    }
                }
            }

            // The count is stored for every state, not only LIMIT_FREE.
            cacheEntry.count = pendingResult.count;
            cacheEntry.state = state;
        }

        // Returned even when the request was superseded, so a stale request still yields the
        // entry's current values, such as those a newer request wrote.
        return cacheEntry;
    }
}
