package app.editor;

/**
 * Callbacks for one editor run; every one except onProgress names the run by id.
 */
public interface EditorEventListener {
    void onResult(String id, String message, int code);

    void onStateChanged(String id, int state);

    void onStart(String id, String info);

    void onSuccess(String id, String result);

    void onProgress(float progress);

    void onCancel(String id);

    void onFailure(String id, String reason);

    void onFinish(String id);

    void onCountChanged(String id, int count);

    void onMessage(String id, String message);
}
