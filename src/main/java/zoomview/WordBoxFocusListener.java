package zoomview;

/**
 * Told which word box has the focus.
 */
public interface WordBoxFocusListener {
    void onFocusChange(String wordBoxName);
}
