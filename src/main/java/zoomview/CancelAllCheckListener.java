package zoomview;

/**
 * Told when the whole-page check state changes (true: all boxes checked, false: not all).
 */
public interface CancelAllCheckListener {
    void onAllCheckStateChanged(boolean allChecked);
}
