/*
 * Opens a classic search window. It prefers the pre-rendered window held in PreRenderWindowHolder
 * and otherwise builds a new SearchWebWindow. It then traces the open, loads the URL through the
 * presenter, pushes the window onto the stack and starts the page load. The delegate must be a
 * WindowStackManager, because both paths cast it to read the first stack index.
 */
package app.search.handler;

import android.os.Bundle;

import incognito.IncognitoHelper;
import app.search.prerender.PreRenderWindowHolder;
import app.search.window.SearchWindowParams;
import app.sgi.stat.SgiStatReporter;
import com.alrivik.feature.searchweb.window.BaseSearchWebPresenter;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.SearchWebPresenter;
import com.alrivik.feature.searchweb.window.SearchWebWindow;
import com.alrivik.feature.searchweb.window.SearchWebWindowImpl;

import window.stack.WindowStackManager;

import java.lang.ref.Reference;

public class OpenSearchWindowHandler extends SearchWindowOpener {

    @Override
    protected void openSearchWindow(SearchWindowParams params, Bundle extras) {
        boolean historySaved = false;
        Reference windowRef = PreRenderWindowHolder.windowRef;
        BaseSearchWebWindow window;
        // historySaved records whether a pre-rendered window was taken; it is passed on to
        // setSearchText.
        if (windowRef == null || windowRef.get() == null) {
            historySaved = false;
            window = createWindow(params);
        } else {
            historySaved = true;
            window = (BaseSearchWebWindow) windowRef.get();
            // Incognito windows attach to the current stack, while normal ones attach to the first
            // stack. createWindow applies the same rule.
            window.onWebViewStateChanged(
                    IncognitoHelper.getInstance().isIncognito() ? windowManager.getCurrentStackIndex()
                            : ((WindowStackManager) delegate).getFirstStackIndex());
            SearchWebPresenter presenter = window.getPresenter();
            if (presenter instanceof BaseSearchWebPresenter) {
                ((BaseSearchWebPresenter) presenter).setExtras(params.getBizArgs());
            }
            // The holder is emptied immediately, so the same pre-rendered window cannot be handed
            // out twice.
            windowRef.clear();
            PreRenderWindowHolder.windowRef = null;
        }
        window.setSearchSource(params.getSearchSource());
        String searchCompleteUrl = params.getUrl();
        SgiStatReporter.WindowState windowStateInfo =
                new SgiStatReporter.WindowState(searchCompleteUrl, "10006", false, false,
                        false, true, false);
        this.traceOpenWindow(window, params, false, windowStateInfo);


        SearchWebPresenter presenter = window.getPresenter();
        if (presenter != null) {
            // Passes an empty T0 script, unlike the feed opener, which supplies one from its
            // parameters.
            presenter.loadWindow(window, params, searchCompleteUrl, "");
            presenter.setSearchText(params
                    .getSearchText(), historySaved);
        }

        window.setCompleteUrl(searchCompleteUrl);
        window.putLorveRexInfo("url", searchCompleteUrl);

        // The window enters the stack before loadUrlWithOptions starts the page load.
        this.enterWindowStack(window, params);

        window.loadUrlWithOptions(searchCompleteUrl, params.getLoadFromWhere(),
                params.isSpecialLoad(), params.getSearchText(), true);
        // A missing key yields false, since Bundle.getBoolean defaults to false.
        boolean isForceEnableLoading = extras.getBoolean("isForceEnableLoading");
        window.setIsForceEnableLoading(isForceEnableLoading);
    }

    protected SearchWebWindow createWindow(SearchWindowParams params) {
        BaseSearchWebPresenter presenterCallback = new SearchWebWindowImpl(windowManager);
        SearchWebWindow window = new SearchWebWindow(
                context,
                presenterCallback, params.getLoadFromWhere());

        // Presenter and window are linked in both directions before the stack index and extras are
        // applied.
        presenterCallback.setWindow(window);
        window.setWindowCallBacks(presenterCallback);
        window.onWebViewStateChanged(
                IncognitoHelper.getInstance().isIncognito() ? windowManager.getCurrentStackIndex()
                        : ((WindowStackManager) delegate).getFirstStackIndex());
        presenterCallback.setExtras(params.getBizArgs());
        return window;
    }
}
