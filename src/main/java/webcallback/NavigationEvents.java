package webcallback;

import app.task.flags.ResultHolder;

/**
 * Navigation callbacks of a container (type 8: back/forward and url loading, told before the
 * engine navigates) handed to plugin listeners.
 */
public class NavigationEvents extends ListenerCache<NavigationEvents.NavigationListener> {

    public NavigationEvents() {
        super(8);
    }

    @Override
    public boolean handleEvent(NavigationListener owner, String event, ResultHolder result, Object... params) {
        if (owner == null || params == null) {
            return false;
        }
        switch (event) {
            case "onGoBack":
                if (params.length != 2) return false;
                owner.onGoBack((String) params[0], (String) params[1]);
                return true;
            case "onGoForward":
                if (params.length != 2) return false;
                owner.onGoForward((String) params[0], (String) params[1]);
                return true;
            case "onUrlLoading_1":
            case "onUrlLoading_2":
            case "onUrlLoading_11":
                if (params.length != 1) return false;
                owner.onUrlLoading((String) params[0]);
                return true;
            case "onNavigationStarted":
                if (params.length == 1) {
                    owner.onNavigationStarted((String) params[0]);
                } else if (params.length == 2) {
                    owner.onNavigationStarted((String) params[0], (String) params[1]);
                } else {
                    return false;
                }
                return true;
            case "onNavigationCommitted":
                if (params.length != 2) return false;
                owner.onNavigationCommitted((String) params[0], (String) params[1]);
                return true;
            case "onNavigationUpdated":
                if (params.length != 2) return false;
                owner.onNavigationUpdated((String) params[0], (String) params[1]);
                return true;
            case "onNavigationFinished":
                if (params.length != 2) return false;
                owner.onNavigationFinished((String) params[0], (String) params[1]);
                return true;
            case "onUrlChanged":
                if (params.length != 1) return false;
                owner.onUrlChanged((String) params[0]);
                return true;
            default:
                return false;
        }
    }

    /**
     * Every method has an empty default; a listener overrides the ones it needs.
     */
    public interface NavigationListener {
        /** srcUrl is the page being left, dstUrl the one going back to. */
        default void onGoBack(String srcUrl, String dstUrl) {
        }

        default void onGoForward(String srcUrl, String dstUrl) {
        }

        default void onUrlLoading(String url) {
        }

        default void onNavigationStarted(String url) {
        }

        default void onNavigationStarted(String url, String source) {
        }

        default void onNavigationCommitted(String url, String source) {
        }

        default void onNavigationUpdated(String url, String source) {
        }

        default void onNavigationFinished(String url, String source) {
        }

        default void onUrlChanged(String url) {
        }
    }
}
