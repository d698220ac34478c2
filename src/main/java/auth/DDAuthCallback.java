package auth;

/**
 * Receives the result of a DingTalk authorisation, which DingTalk hands back to WelsaRaActivity.
 */
public interface DDAuthCallback {

    /** Authorised; authCode is the code DingTalk returned. */
    void onSuccess(String accessToken, String state, String authCode);

    /** The user cancelled the authorisation (DingTalk's ERR_USER_CANCEL). */
    void onCancel();

    /** Any other failure; error is DingTalk's error text and may be null. */
    void onError(String error);
}
