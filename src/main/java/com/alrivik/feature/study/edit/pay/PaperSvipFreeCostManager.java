/*
 * Decides, for each filter, whether using it needs a premium right, caches that decision, and for
 * filters with limited free uses spends one use through a pre-order call. checkFreeCost looks the
 * filter up, answers at once for filters that need no right, and otherwise serves or refreshes a
 * per-filter CacheEntry. A resolver's future (pendingFuture) is mapped by StateMapper into the
 * entry's state and count, then ResultMapper copies the entry into a CheckResult2.
 * checkFreeCostBatch forces a fresh check for each filter, and evaluateCheck turns each result
 * into a ConsumeResult, where PayResolver and PayResultCallback lower the count and mark the entry
 * consumed. Both public check methods and evaluateCheck lock on the manager instance.
 */
package com.alrivik.feature.study.edit.pay;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import svipcost.WelleVex2WidgetHelper;
import svipcost.MellaZoPhotoViewerHelper;
import svipcost.AnchorDelayRunnable;
import svipcost.AppWidgetRegistry;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.CyleRioFilterManager;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.view.filter.FilterInfo2;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout;
import com.alrivik.feature.study.pay.CameraPayApi;

import app.context2.Logger2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class PaperSvipFreeCostManager {

    public static class ChargeFlag {
        // set when the result has to wait for a pending request
        public boolean triggered = false;
    }

    public enum RequestFlag {
        RETRY_WHEN_ERROR,
        FORCE_REQUEST,
        CACHE
    }

    public enum CheckState {
        NOT_NEED_SVIP_RIGHT,
        UNKNOWN_ERROR,
        LIMIT_FREE,
        SVIP
    }

    /**
     * hasRight is filled from the entry's consumed flag, so it is true only after a free use was
     * spent successfully.
     */
    public static class CheckResult2 {
        @NonNull
        private final CheckState checkState;
        private final int remainingCount;
        private final boolean hasRight;

        public CheckResult2(@NonNull CheckState checkState, int remainingCount, boolean hasRight) {
            this.checkState = checkState;
            this.remainingCount = remainingCount;
            this.hasRight = hasRight;
        }

        static int getRemainingCount(CheckResult2 checkResult) {
            return checkResult.remainingCount;
        }

        static boolean hasRight(CheckResult2 checkResult) {
            return checkResult.hasRight;
        }

        static CheckState getCheckState(CheckResult2 checkResult) {
            return checkResult.checkState;
        }
    }

    /**
     * Per-filter cache slot shared with StateMapper, ResultMapper and PayResultCallback.
     * pendingFuture marks the latest request, count and state are written when that request
     * completes, and consumed becomes true after a successful pre-order; from then on, every check
     * of this filter reads only this entry.
     */
    static class CacheEntry {
        @NonNull
        ListenableFuture<FreeCostResult> pendingFuture;
        @NonNull
        ListenableFuture<CacheEntry> resultFuture;
        /**
         * Remaining free uses reported by the latest request, lowered by one for each successful
         * pre-order; for example, 3 becomes 2.
         */
        int count;
        CheckState state;
        boolean consumed;

        public CacheEntry(int filterId) {
        }
    }

    public enum ConsumeCode {
        NEED_SVIP,
        ERROR,
        SUCCESS
    }

    public static class ConsumeResult {
        private final ConsumeCode consumeCode;

        public ConsumeResult(ConsumeCode consumeCode) {
            this.consumeCode = consumeCode;
        }

        static ConsumeCode peekConsumeCode(ConsumeResult consumeResult) {
            return consumeResult.consumeCode;
        }

        public ConsumeCode getConsumeCode() {
            return consumeCode;
        }
    }

    private final CyleRioFilterManager cacheStore;
    /**
     * Keyed by filter type; an entry is created on the first real check and reused afterwards.
     */
    @NonNull
    private final ConcurrentHashMap<Integer, CacheEntry> cacheEntries;

    public PaperSvipFreeCostManager(CyleRioFilterManager filterManager) {
        cacheStore = filterManager;
        cacheEntries = new ConcurrentHashMap<>();
    }

    /**
     * Unknown filters give UNKNOWN_ERROR, and filters without a disable tip or not selectable give
     * NOT_NEED_SVIP_RIGHT, both immediately and without touching the cache. When an entry exists,
     * requestFlag picks between it and a new request: CACHE uses the entry, FORCE_REQUEST asks
     * again, and RETRY_WHEN_ERROR asks again only if the last request finished with UNKNOWN_ERROR.
     */
    public synchronized ListenableFuture<CheckResult2> checkFreeCost(
            @PaperImageType int filterId,
            final RequestFlag requestFlag,
            @Nullable ChargeFlag chargeFlag) {
        final FilterInfo2 filterInfo = cacheStore.findFilter(filterId);
        if (filterInfo == null) {
            return Futures.immediateFuture(new CheckResult2(
                    CheckState.UNKNOWN_ERROR, 0, false));
        }
        if (!filterInfo.hasDisableTip() || !filterInfo.isSelectable()) {
            return Futures.immediateFuture(new CheckResult2(
                    CheckState.NOT_NEED_SVIP_RIGHT, 0, false));

        }
        CacheEntry cacheEntry = cacheEntries.get(filterId);
        if (cacheEntry != null) {
            // A consumed entry is returned as it is, whatever the flag, so a filter whose free use
            // was spent is not checked again.
            if (cacheEntry.consumed) {
                return resolveFromCache(cacheEntry, chargeFlag);
            }

            // 判断一下是否走缓存
            boolean reCheck = false;
            if (requestFlag == RequestFlag.FORCE_REQUEST) {
                reCheck = true;
            } else if (requestFlag == RequestFlag.RETRY_WHEN_ERROR) {
                try {
                    // Only a finished future is read, so get() does not block here; if it throws,
                    // the error is logged and the cached entry is used.
                    if (cacheEntry.resultFuture.isDone() && cacheEntry.resultFuture.get().state == CheckState.UNKNOWN_ERROR) {
                        cacheEntries.remove(cacheEntry);
                        reCheck = true;
                    }
                } catch (Exception e) {
                    Logger2.error("", e);
                }
            }

            if (!reCheck) {
                return resolveFromCache(cacheEntry, chargeFlag);
            }
        }

        // The disable tip's title and message are passed on as the request's bizId and productId.
        final String bizId = filterInfo.getDisableTitle();
        final String productId = filterInfo.getDisableMessage();
        // On a re-check, the existing entry object is kept, since earlier mappers and callbacks
        // may hold it; its old result future is cancelled without interrupting.
        if (cacheEntries.containsKey(filterId)) {
            cacheEntry = cacheEntries.get(filterId);
            // 把之前的请求取消掉
            try {
                cacheEntry.resultFuture.cancel(false);
            } catch (Exception e) {
                Logger2.error("", e);
            }
            cacheEntry.resultFuture = null;
        } else {
            cacheEntry = new CacheEntry(filterId);
            cacheEntries.put(filterId, cacheEntry);
        }
        // getFuture runs the resolver right away, and the new pendingFuture replaces the old one,
        // so a late answer to the earlier request no longer changes the entry.
        cacheEntry.pendingFuture = CallbackToFutureAdapter.getFuture(new AppWidgetRegistry(bizId, productId, chargeFlag));
        cacheEntry.resultFuture = Futures.transform(cacheEntry.pendingFuture, new StateMapper(cacheEntry.pendingFuture, cacheEntry), MoreExecutors.directExecutor());
        // StateMapper fills the entry, then ResultMapper copies it, both on the thread that
        // completes the request.
        return Futures.transform(cacheEntry.resultFuture, new ResultMapper(), MoreExecutors.directExecutor());
    }

    /**
     * A finished request is answered from the entry's current fields without waiting; otherwise
     * the result follows the pending future.
     */
    private static ListenableFuture<CheckResult2> resolveFromCache(@NonNull CacheEntry cacheEntry, @Nullable ChargeFlag chargeFlag) {
        if (cacheEntry.resultFuture.isDone()) {
            return Futures.immediateFuture(new CheckResult2(
                    cacheEntry.state, cacheEntry.count, cacheEntry.consumed));
        }
        if (chargeFlag != null) {
            chargeFlag.triggered = true;
        }
        return Futures.transform(cacheEntry.resultFuture, new ResultMapper(), MoreExecutors.directExecutor());
    }

    /**
     * Checks every filter in the set with FORCE_REQUEST and combines their ConsumeResults into
     * one. Unknown, tip-less or non-selectable filters are skipped, so for {3, 7} where 3 is not
     * selectable, only 7 is checked; a set with nothing left gives SUCCESS at once.
     */
    public synchronized ListenableFuture<ConsumeResult> checkFreeCostBatch(@NonNull HashSet<Integer> filterTypes, @Nullable ChargeFlag chargeFlag) {
        ArrayList futureList = new ArrayList<>();
        for (Integer filterType : filterTypes) {
            final FilterInfo2 filterInfo = cacheStore.findFilter(filterType);
            if (filterInfo == null || !filterInfo.hasDisableTip() || !filterInfo.isSelectable()) {
                continue;
            }
            // Each filter gets its own flag, and only a flag already set by the time checkFreeCost
            // returns is copied to the caller's flag below.
            final ChargeFlag itemChargeFlag = new ChargeFlag();
            futureList.add(Futures.transformAsync(
                    checkFreeCost(filterType.intValue(), RequestFlag.FORCE_REQUEST, itemChargeFlag),
                    checkResult -> evaluateCheck(this, filterInfo, itemChargeFlag, checkResult), MoreExecutors.directExecutor()));
            if (itemChargeFlag.triggered && chargeFlag != null) {
                chargeFlag.triggered = true;
            }
        }
        if (futureList.size() == 0) {
            return Futures.immediateFuture(new ConsumeResult(ConsumeCode.SUCCESS));
        } else {
            // allAsList fails if any element fails; the combined list is then handed to a
            // CallbackToFutureAdapter resolver.
            ListenableFuture rightFuture = Futures.allAsList(futureList);
            return CallbackToFutureAdapter.getFuture(new MellaZoPhotoViewerHelper(rightFuture));
        }
    }

    /**
     * Checks in this order: UNKNOWN_ERROR gives ERROR; a right already held, SVIP or
     * NOT_NEED_SVIP_RIGHT give SUCCESS; LIMIT_FREE with uses left starts a pre-order; LIMIT_FREE
     * with 0 or fewer gives NEED_SVIP. For example, LIMIT_FREE with count 2 and no right reaches
     * the pre-order, while the same state after a successful pre-order has hasRight true and
     * returns SUCCESS without spending another use.
     */
    public static ListenableFuture evaluateCheck(PaperSvipFreeCostManager manager, FilterInfo2 filterInfo, ChargeFlag chargeFlag, CheckResult2 checkResult) {
        synchronized (manager) {
            if (CheckResult2.getCheckState(checkResult) == CheckState.UNKNOWN_ERROR) {
                return Futures.immediateFuture(new ConsumeResult(ConsumeCode.ERROR));
            }

            if (CheckResult2.hasRight(checkResult)) {
                return Futures.immediateFuture(new ConsumeResult(ConsumeCode.SUCCESS));
            }

            if (CheckResult2.getCheckState(checkResult) == CheckState.SVIP
                    || CheckResult2.getCheckState(checkResult) == CheckState.NOT_NEED_SVIP_RIGHT) {
                return Futures.immediateFuture(new ConsumeResult(ConsumeCode.SUCCESS));
            }

            if (CheckResult2.getCheckState(checkResult) == CheckState.LIMIT_FREE
                    && CheckResult2.getRemainingCount(checkResult) > 0) {
                int filterId = filterInfo.getType();
                // The pre-order result is written into the cached entry, so without an entry there
                // is nothing to update and ERROR is returned.
                if (manager.cacheEntries.containsKey(filterInfo.getType())) {
                    CacheEntry cacheEntry = manager.cacheEntries.get(filterId);
                    if (chargeFlag != null) {
                        chargeFlag.triggered = true;
                    }
                    String bizId = filterInfo.getDisableTitle();
                    String productId = filterInfo.getDisableMessage();
                    CameraPayApi.PreOrderParams payParams = new CameraPayApi.PreOrderParams();
                    payParams.setBizId(bizId);
                    payParams.setProductId(productId);
                    payParams.setCheckCreated(false);
                    // 收到限时免费的回调，需要发一次预下单并消耗免费次数
                    return CallbackToFutureAdapter.getFuture(new PayResolver(payParams, cacheEntry));
                } else {
                    return Futures.immediateFuture(new ConsumeResult(ConsumeCode.ERROR));
                }
            } else if (CheckResult2.getCheckState(checkResult) == CheckState.LIMIT_FREE
                    && CheckResult2.getRemainingCount(checkResult) <= 0) {
                return Futures.immediateFuture(new ConsumeResult(ConsumeCode.NEED_SVIP));
            }
            return null;
        }
    }


    /**
     * Produces one FreeCostResult through the given completer, wrapped in AnchorDelayRunnable:
     * INIT when no account is logged in, SVIP when the membership is valid, and otherwise the
     * answer of a commodity fetch for bizId and productId. Only the fetch path sets the
     * ChargeFlag, and a null completer throws NullPointerException before any check.
     */
    public static Object requestSvipCheck(String bizId, String productId, ChargeFlag chargeFlag, CallbackToFutureAdapter.Completer completer) {
        AnchorDelayRunnable delayRunnable = new AnchorDelayRunnable(Objects.requireNonNull(completer));
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            delayRunnable.onReceiveValue(new FreeCostResult(SvipFreeCostCommonLayout.State.INIT));
        } else if (CameraMemberHelper.isMemberValid()) {
            delayRunnable.onReceiveValue(new FreeCostResult(SvipFreeCostCommonLayout.State.SVIP));
        } else {
            if (chargeFlag != null) {
                chargeFlag.triggered = true;
            }
            final CameraPayApi.CommodityParams params = new CameraPayApi.CommodityParams();
            params.setBizId(bizId);
            params.setProductId(productId);
            CameraPayApi.fetchCommodity(params, new WelleVex2WidgetHelper(delayRunnable));
        }
        return null;
    }
}
