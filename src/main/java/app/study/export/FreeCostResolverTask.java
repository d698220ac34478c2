/*
 * Resolver that starts a free-cost check when CallbackToFutureAdapter builds its future: the
 * stored key, source and charge flag go to PaperSvipFreeCostManager.requestSvipCheck along with
 * the completer for that future.
 */
package app.study.export;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.edit.pay.PaperSvipFreeCostManager;

public final class FreeCostResolverTask implements CallbackToFutureAdapter.Resolver {
    public final String key;
    public final String source;
    public final PaperSvipFreeCostManager.ChargeFlag callback;

    public FreeCostResolverTask(String str, String str2, PaperSvipFreeCostManager.ChargeFlag chargeFlag) {
        this.key = str;
        this.source = str2;
        this.callback = chargeFlag;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        PaperSvipFreeCostManager.requestSvipCheck(this.key, this.source, this.callback, completer);
        // CallbackToFutureAdapter uses the returned object only as a debug tag for the future, so
        // null leaves it untagged.
        return null;
    }
}
