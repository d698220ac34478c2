package devsetting;

/**
 * What a developer-menu action does when tapped. The menu calls {@link #onAction()}; an action may instead
 * implement {@link #execute()}, {@link #run()} or {@link #onClick()}, which onAction reaches in turn.
 */
public interface ActionCallback {

    default void onAction() {
        execute();
    }

    default void execute() {
        run();
    }

    default void run() {
        onClick();
    }

    default void onClick() {
    }

    /**
     * Receives a result of the action (a request code, a status and an extra value).
     */
    default void acceptValues(int what, int status, int extra) {
    }
}
