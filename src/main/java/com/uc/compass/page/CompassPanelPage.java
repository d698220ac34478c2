/*
 * Hosts a panel view filling this frame layout and forwards page calls to the page the panel
 * holds, doing nothing or returning null when the panel has no page. A single lifecycle object
 * drives that inner page, registered as its listener at construction: show moves it to resume, and
 * a panel exit moves it to pause and asks the page callback to finish the container. Resume and
 * pause from the host reach the inner page only while the panel is showing, so a hidden panel's
 * page is not resumed by the host.
 */
package com.uc.compass.page;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.page.lifecycle.CompassLifecycle;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.router.panel.CompassPanelView;
import com.uc.compass.router.panel.IPanelListener;

import java.util.Map;

public class CompassPanelPage extends FrameLayout implements ICompassPage {
    /**
     * Set through setPageCallback and may be null; the exit listener checks it before finishing
     * the container.
     */
    protected ICompassPage.IPageCallback callback;
    private CompassPanelView panelView;
    private CompassPageInfo pageInfo;
    private CompassLifecycle lifecycle = new CompassLifecycle();

    public CompassPanelPage(@NonNull Context context, WebCompass.App app, @NonNull CompassPageInfo pageInfo) {
        // Loads the page info's own url key when no explicit load params are given.
        this(context, app, pageInfo, new LoadUrlParams(pageInfo.mUrlKey));
    }

    public CompassPanelPage(
            @NonNull Context context, WebCompass.App app, @NonNull CompassPageInfo pageInfo, @NonNull LoadUrlParams urlParams) {
        super(context);
        this.pageInfo = pageInfo;
        // Panel parameters come from the page info's panel block and are null when it has none.
        Map<String, String> params = pageInfo.mPanelInfo != null ? pageInfo.mPanelInfo.params : null;
        panelView = new CompassPanelView(context, app, urlParams, params);
        panelView.setListener(new IPanelListener() {
            @Override
            public boolean onExit() {
                lifecycle.update(CompassLifecycle.State.PAUSE);
                if (callback != null) {
                    callback.finishContainer();
                }
                return true;
            }
        });
        // Registers the page the panel holds at this moment as the lifecycle listener, so later
        // state updates reach it.
        lifecycle.addLifecycleListener(panelView.getCompassPage());
        addView(panelView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void show() {
        panelView.open();
        lifecycle.update(CompassLifecycle.State.RESUME);
    }

    /**
     * Closes the panel without a lifecycle update of its own; a pause comes only from the exit
     * listener if the panel reports an exit.
     */
    public void dismiss() {
        panelView.close();
    }

    public void scrollPanelTo(float pos, long duration) {
        panelView.scrollPanelTo(pos, duration);
    }

    @Override
    public CompassPageInfo getPageInfo() {
        return pageInfo;
    }

    @Override
    public void onCreate() {
        lifecycle.update(CompassLifecycle.State.CREATE);
    }

    @Override
    public void onResume() {
        if (panelView.isPanelShowing()) {
            lifecycle.update(CompassLifecycle.State.RESUME);
        }
    }

    @Override
    public void onPause() {
        if (panelView.isPanelShowing()) {
            lifecycle.update(CompassLifecycle.State.PAUSE);
        }
    }

    @Override
    public void onDestroy() {
        lifecycle.update(CompassLifecycle.State.DESTROY);
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes a showing panel and consumes the event; with no panel showing it
        // returns false so the host handles back.
        if (panelView.isPanelShowing()) {
            panelView.close();
            return true;
        }
        return false;
    }

    @Override
    public void onHandleBackEvent() {

    }

    @Override
    public void loadUrl(String url) {
        ICompassPage page = panelView.getCompassPage();
        if (page != null) {
            page.loadUrl(url);
        }
    }

    @Override
    public void loadUrl(LoadUrlParams loadUrlParams) {
        ICompassPage page = panelView.getCompassPage();
        if (page != null) {
            page.loadUrl(loadUrlParams);
        }
    }

    @Override
    public String getUrl() {
        IPage page = panelView.getCompassPage();
        return page != null ? page.getUrl() : null;
    }

    @Override
    public ICompassWebView getWebView() {
        ICompassPage page = panelView.getCompassPage();
        return page != null ? page.getWebView() : null;
    }

    @Override
    public void injectT0JS(String js) {
        injectT0JS(js, true);
    }

    @Override
    public void injectT0JS(String js, boolean triggerReady) {
        ICompassPage page = panelView.getCompassPage();
        if (page != null) {
            page.injectT0JS(js, triggerReady);
        }
    }

    @Override
    public void evaluateJavascript(String js) {
        ICompassPage page = panelView.getCompassPage();
        if (page != null) {
            page.evaluateJavascript(js);
        }
    }

    @Override
    @NonNull
    public View getView() {
        // Returns the frame itself, which contains the panel view, as the view to attach.
        return this;
    }

    @Override
    public void setPageCallback(IPageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setClient(IPageClient client) {
        // The client goes to the inner page and is not kept here, so it is lost if the panel has
        // no page at the time.
        ICompassPage page = panelView.getCompassPage();
        if (page != null) {
            page.setClient(client);
        }
    }

    @Override
    @Deprecated
    public void destroy() {
        // Destroys only the inner page; the lifecycle and the panel view are not touched here.
        ICompassPage page = panelView.getCompassPage();
        if (page != null) {
            page.destroy();
        }
    }
}
