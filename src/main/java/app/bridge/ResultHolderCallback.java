/*
 * Writes a pending callback's result into slot 0 of an array the caller supplies; the success flag
 * is ignored.
 */
package app.bridge;

public final class ResultHolderCallback implements MrtJsBridge.PendingCallback {

    public final Object[] result;

    public ResultHolderCallback(Object[] result) {
        this.result = result;
    }

    @Override
    public void onResult(boolean success, Object result) {
        this.result[0] = result;
    }
}
