package qqauth;

/**
 * Receives the outcome of a QQ sign-in request: a completed login (the response JSON), an error or
 * a cancel.
 */
public interface QqUiListener {

    void onComplete(Object response);

    void onError(QqUiError error);

    void onCancel();
}
