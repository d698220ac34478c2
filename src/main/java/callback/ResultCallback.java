/*
 * Declares four callbacks: success with data and message, error message, cancellation, and a raw
 * result string.
 */
package callback;

public interface ResultCallback {
    public void onSuccess(String data, String message);

    public void onError(String message);

    public void onCancel();

    public void onResult(String result);
}
