package app.paper.edit;

/**
 * Start and finish events for a node; success tells whether the node succeeded.
 */
public interface PaperNodeCallback {
    void onFinish(boolean success);

    void onStart();
}
