package share;

/**
 * Result of a share-token request: onSuccess gets the token and a message, onError the error code
 * and its message.
 */
public interface ShareResultCallback {
    void onSuccess(String token, String msg);

    void onError(String errorCode, String errorMsg);
}
