/*
 * Callback with two unlock notifications, onSlideUnlock and onUnlock.
 */
package app.splash.banner;

public interface SlideUnlockListener {
    void onSlideUnlock();

    void onUnlock();
}
