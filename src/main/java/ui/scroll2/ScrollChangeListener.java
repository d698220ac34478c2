/*
 * Callback reporting total offset, maximum content scroll and current scroll offset.
 */
package ui.scroll2;

public interface ScrollChangeListener {
    void onScrollChanged(int totalOffset, int maxContentScroll, int scrollOffset);
}
