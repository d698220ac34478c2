package webcontract;

import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.extension.TextSelectionExtension;
import com.alrivik.feature.searchweb.webview.SearchWebHost;
import com.alrivik.feature.searchweb.webview.features.ContextMenuHelper;
import com.alrivik.feature.searchweb.webview.features.NavigationFeature;

import presenter.BasePresenter;
import webmenu.WebMenuListener;

/**
 * What a content web view takes from its presenter when it builds its web view: the text
 * selection, download and picture clients, the delegate that shows the context menu, the
 * navigation feature (its JS injector) and the listener of its free-copy menu.
 */
public interface ContentPresenter extends BasePresenter, WebMenuListener {

    TextSelectionExtension.TextSelectionClient getTextSelectionClient();

    DownloadListener getDownloadListener();

    SearchWebHost.PictureViewListener getPictureViewListener();

    ContextMenuHelper getMenuDelegate();

    NavigationFeature getNavigationFeature();
}
