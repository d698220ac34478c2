/*
 * Single-method callback that takes no arguments; MiniGameAdFactory.createSplashLoader receives
 * one alongside its other arguments.
 */
package ad.base;

public interface AdDismissListener {
    void onDismiss();
}
