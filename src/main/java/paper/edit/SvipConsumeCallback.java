/*
 * A Runnable that reads a consume result from a future and passes a Boolean to the callback. It
 * passes false on SUCCESS and true on NEED_SVIP, on ERROR, or when reading the result throws.
 */
package paper.edit;

import android.webkit.ValueCallback;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.pay.PaperSvipFreeCostManager;

public final class SvipConsumeCallback implements Runnable {
    public final ListenableFuture future;

    public final ValueCallback callback;

    public SvipConsumeCallback(ListenableFuture listenableFuture, ValueCallback valueCallback) {
        this.future = listenableFuture;
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        ListenableFuture ext = this.future;
        ValueCallback<Boolean> needShowSvipflag = this.callback;
        try {
            // get() blocks until the future completes; a failed or cancelled future, a null result
            // or a wrong type throws and ends in the catch below with true.
            PaperSvipFreeCostManager.ConsumeResult svipCheckResult = (PaperSvipFreeCostManager.ConsumeResult) ext.get();
            // Codes other than these three leave the callback uncalled.
            if (svipCheckResult.getConsumeCode() == PaperSvipFreeCostManager.ConsumeCode.SUCCESS) {
                needShowSvipflag.onReceiveValue(false);
            } else if (svipCheckResult.getConsumeCode() == PaperSvipFreeCostManager.ConsumeCode.NEED_SVIP
                    || (svipCheckResult.getConsumeCode() == PaperSvipFreeCostManager.ConsumeCode.ERROR)) {
                needShowSvipflag.onReceiveValue(true);
            }
        } catch (Exception e) {
            needShowSvipflag.onReceiveValue(true);
        }
    }
}
