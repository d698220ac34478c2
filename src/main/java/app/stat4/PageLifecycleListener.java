/*
 * A page with extras that is notified when it is shown and hidden.
 */
package app.stat4;

public interface PageLifecycleListener extends ExtraPageInfo {
    void onPageShow();

    void onPageHide();
}
