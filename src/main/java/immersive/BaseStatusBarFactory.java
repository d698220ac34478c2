package immersive;

import com.alrivik.ui.base.environment.windowmanager.StatusBarFactory;

import statusbar.StatusBarController;

/**
 * A StatusBarFactory built on two steps: refreshStatusBar applies a controller's window flags
 * (fullscreen, translucent, type), refreshStatusBarStyle only its icon style. Setting up and
 * applying run both, an update only the style.
 */
public abstract class BaseStatusBarFactory implements StatusBarFactory {

    /** Applies the controller's icon style to its window. */
    public abstract void refreshStatusBarStyle(StatusBarController controller);

    /** Applies the controller's window flags. */
    public abstract void refreshStatusBar(StatusBarController controller);

    @Override
    public void initStatusBar(StatusBarController controller) {
        apply(controller);
    }

    @Override
    public void updateStatusBar(StatusBarController controller) {
        refreshStatusBarStyle(controller);
    }

    @Override
    public void apply(StatusBarController controller) {
        refreshStatusBar(controller);
        refreshStatusBarStyle(controller);
    }

    @Override
    public void applyNow(StatusBarController controller) {
        apply(controller);
    }
}
