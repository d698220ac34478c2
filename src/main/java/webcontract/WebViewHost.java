package webcontract;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alrivik.feature.searchweb.webview.SearchWebHost;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import presenter.BasePresenter;
import webmenu.WebMenuView;

/**
 * A search content web view as its features, clients and menus see it: the wrapped web view, its
 * page, its free-copy menu and the presenter that supplies its clients.
 */
public interface WebViewHost extends SearchWebHost {

    Context getContext();

    WebViewWrapper getWebView();

    String getUrl();

    String getTitle();

    /** The url "back" returns to; "" when there is none. */
    String getBackUrl();

    @Nullable
    WebMenuView getFreeCopyMenu();

    WebMenuView getOrCreateFreeCopyMenu();

    ContentPresenter getPresenter();

    void setPresenter(BasePresenter presenter);
}
