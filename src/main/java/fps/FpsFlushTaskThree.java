/*
 * Runnable that records one tracer event with an empty-string key.
 */
package fps;

public final class FpsFlushTaskThree implements Runnable {
    @Override
    public final void run() {
        FpsReporter.trackFpsEvent("");
    }
}
