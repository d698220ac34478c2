/*
 * Reports progress for a url with two size strings, then load, error or cancellation.
 */
package app.listener4;

public interface ActionListener {
    void onProgress(String url,String downSize,String totalSize);
    void onLoaded(String url);
    void onError(String msg);
    void onCancel();
}
