package svipcost;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;

/**
 * Completes a free-cost check future with the first result it receives.
 */
public final class AnchorDelayRunnable implements ValueCallback2<FreeCostResult> {
    private final CallbackToFutureAdapter.Completer<FreeCostResult> completer;

    public AnchorDelayRunnable(CallbackToFutureAdapter.Completer<FreeCostResult> completer) {
        this.completer = completer;
    }

    @Override
    public void onReceiveValue(FreeCostResult result) {
        completer.set(result);
    }
}
