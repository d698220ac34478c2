/*
 * Reports either a failure message or, on success, a URL.
 */
package app.m3u8;

public interface ResultListener {
    void onFail(String errorMessage);
    void onSuccess(String url);
}
