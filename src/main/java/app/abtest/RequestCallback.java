/*
 * Reports completion, or a failure with an error code and message.
 */
package app.abtest;

public interface RequestCallback {

    void onComplete();
    void onFail(String errorCode, String errorMessage);
}
