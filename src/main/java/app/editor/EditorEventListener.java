package app.editor;

/**
 * Callbacks for one editor run; every one except onScaleChanged names the run by id.
 */
public interface EditorEventListener {
    void onOperationResult(String id, String message, int code);

    void onErrorCode(String id, int state);

    void onLabelChanged(String id, String info);

    void onNameChanged(String id, String result);

    void onScaleChanged(float progress);

    void onTitleChanged(String id);

    void onPathChanged(String id, String reason);

    void onMessageShown(String id);

    void onCountChanged(String id, int count);

    void onValueChanged(String id, String message);
}
