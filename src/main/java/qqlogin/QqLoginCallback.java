package qqlogin;

/**
 * Result of a QQ login: success (app id, app secret, access token, open id), error or cancel.
 */
public interface QqLoginCallback {

    void onSuccess(String appId, String appSecret, String accessToken, String openId);

    void onError(int errorCode, String message, String detail);

    void onCancel();
}
