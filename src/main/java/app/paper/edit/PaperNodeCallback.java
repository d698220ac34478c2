package app.paper.edit;

/**
 * Start and finish events for a node; z reports success.
 */
public interface PaperNodeCallback {
    void onFinish(boolean z);

    void onStart();
}
