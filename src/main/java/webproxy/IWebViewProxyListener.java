package webproxy;

/**
 * Over-scroll of a web page, reported by its web view wrapper. onOverScrolled carries the values
 * of View.overScrollBy: the scroll deltas, the current scroll position, the scroll ranges, the
 * allowed over-scroll and whether a touch caused it; onOverScrollReset comes when the gesture ends.
 */
public interface IWebViewProxyListener {
    void onOverScrolled(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                        int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);

    void onOverScrollReset();
}
