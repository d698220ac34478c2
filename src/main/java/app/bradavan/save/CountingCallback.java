/*
 * Counts Boolean results from several asynchronous operations and reports a Pair once the expected
 * number has arrived. Both AtomicIntegers come from the caller, so several instances can share one
 * tally. The first counter counts every result; the second counts only true ones.
 */
package app.bradavan.save;

import android.webkit.ValueCallback;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Pair;

public final class CountingCallback implements ValueCallback {
    public final AtomicInteger successCount;
    public final ValueCallback callback;
    public final int expected;
    public final AtomicInteger totalCount;

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        AtomicInteger atomicInteger = this.successCount;
        // This counter goes up before the value is checked, so false results also move toward
        // expected. For example, with expected 3, the results true, false, true report Pair(3, 2).
        atomicInteger.getAndIncrement();
        boolean booleanValue = bool.booleanValue();
        AtomicInteger atomicInteger2 = this.totalCount;
        if (booleanValue) {
            atomicInteger2.getAndIncrement();
        }
        // Once all expected results have arrived, report both counters.
        if (atomicInteger.get() == this.expected) {
            // The test is equality, so only the call that lands exactly on expected reports
            // anything; any later results send nothing.
            Pair pair = new Pair(Integer.valueOf(atomicInteger.get()), Integer.valueOf(atomicInteger2.get()));
            this.callback.onReceiveValue(pair);
        }
    }

    public CountingCallback(AtomicInteger atomicInteger, AtomicInteger atomicInteger2, int expected, ValueCallback valueCallback) {
        this.successCount = atomicInteger;
        this.totalCount = atomicInteger2;
        this.expected = expected;
        this.callback = valueCallback;
    }
}
