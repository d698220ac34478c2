package scanstep;

/**
 * Whether the camera's main tab row is being scrolled. The tab row reports its scroll state
 * here; the tab bar asks it before refreshing the row's items, so a refresh does not land in the
 * middle of a scroll.
 */
public class CameraTabBarStateHelper {

    private static final CameraTabBarStateHelper INSTANCE = new CameraTabBarStateHelper();

    private volatile boolean scrolling;

    public static CameraTabBarStateHelper getInstance() {
        return INSTANCE;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }
}
