package request;

/**
 * Receives the outcome of one ad request: the parsed response, or the failure with its message.
 */
public interface AdRequestListener {

    void onSuccess(Object response);

    void onFailure(Throwable e, String msg);

    /** Same as {@link #onFailure}. */
    default void onError(Throwable e, String msg) {
        onFailure(e, msg);
    }
}
