/*
 * Presenter that checks whether a URL is a search-results URL and can hide the current window.
 * Each of the two regular expressions is compiled on first use and then reused by the same
 * instance.
 */
package app.simple.search;

import android.text.TextUtils;

import presenter.BasePresenter;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.regex.Pattern;

public class SearchUrlMatcher implements BasePresenter {

    private final WindowManager2 windowManager;
    private final AbsWindow window;
    private Pattern searchUrlPattern;
    private Pattern quarkUrlPattern;

    public SearchUrlMatcher(WindowManager2 windowManager, AbsWindow window) {
        this.windowManager = windowManager;
        this.window = window;
    }

    public void closeWindow() {
        // Nothing happens unless both collaborators were supplied; the call hides whatever window
        // is current, not necessarily this one.
        if (window == null || windowManager == null) {
            return;
        }
        windowManager.hideCurrentWindow(false);
    }

    public boolean isSearchUrl(final String url) {
        if (searchUrlPattern == null) {
            searchUrlPattern = Pattern.compile("^https?:\\/\\/((.*?\\.)?(sm|quark)\\.cn|test-search\\.corp\\.example)\\/s(\\/[^?]+)?\\?");
        }
        boolean isSmUrl = searchUrlPattern.matcher(url).find();
        if (isSmUrl) {
            return true;
        }

        boolean isQuarkSearchUrl = false;
        if (!TextUtils.isEmpty(url)) {
            if (quarkUrlPattern == null) {
                quarkUrlPattern = Pattern.compile("^https?://[^/]+\\.quark\\.cn.*(?=.*[?&]app=[^&]*)(?=.*[?&]q=[^&]*).*$");
            }
            isQuarkSearchUrl = quarkUrlPattern.matcher(url).find();
        }
        return isQuarkSearchUrl;
    }
}
