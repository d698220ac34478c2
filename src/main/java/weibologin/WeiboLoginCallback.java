package weibologin;

/**
 * Result of a Weibo login: success (app id, app secret, access token), failure, error or cancel.
 */
public interface WeiboLoginCallback {

    void onSuccess(String appId, String appSecret, String accessToken);

    /** The login could not be started or the SDK reported a failure. */
    void onFail(String message);

    /** The SDK answered without a token. */
    void onError(String message);

    void onCancel();
}
