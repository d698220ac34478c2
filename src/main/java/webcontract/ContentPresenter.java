package webcontract;

import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.extension.TextSelectionExtension;
import com.alrivik.feature.searchweb.webview.SearchWebHost;
import com.alrivik.feature.searchweb.webview.features.ContextMenuHelper;

import presenter.BasePresenter;

/**
 * What a content web view takes from its presenter when it builds its web view: the text
 * selection, download and picture clients, and the delegate that shows the context menu.
 */
public interface ContentPresenter extends BasePresenter {

    TextSelectionExtension.TextSelectionClient getTextSelectionClient();

    DownloadListener getDownloadListener();

    SearchWebHost.PictureViewListener getPictureViewListener();

    ContextMenuHelper getMenuDelegate();
}
