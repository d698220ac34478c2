package webwindow.longclick;

/**
 * Listener with three callbacks: dismissal, an item action with its anchor object, and
 * cancellation.
 */
public interface LongClickMenuListener {
    void onMenuDismissed();

    void onMenuItemAction(LongClickMenuItem item, Object anchorView);

    void onMenuCancelled();
}
