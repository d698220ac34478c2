package searchwindow;

import com.uc.base.jssdk.JSSdkContext;
import com.alrivik.feature.searchweb.webview.SearchWebHost;
import com.alrivik.feature.searchweb.webview.features.ContextMenuHelper;
import com.alrivik.feature.searchweb.webview.features.HttpAuthFeature;
import com.alrivik.feature.searchweb.webview.features.InterceptFeature;
import com.alrivik.feature.searchweb.webview.features.JsFeature;
import com.alrivik.feature.searchweb.webview.features.NavigationFeature;

import webcontract.ContentPresenter;
import webmenu.WebMenuListener;

/**
 * The features of a search content web view (SearchWebFeatures): the presenter its content web view
 * builds its clients from, and the hub its web view client asks for navigation, auth and intercept
 * handling, and the listener of its free-copy menu (onItemSelected: the picked action on the selected text).
 */
public interface SearchWebFeatureSet extends ContentPresenter, WebMenuListener {

    NavigationFeature getNavigationFeature();

    InterceptFeature getInterceptFeature();

    JsFeature getJsFeature();

    ContextMenuHelper getDataFeature();

    HttpAuthFeature getHttpAuthFeature();

    JSSdkContext getJsApiManager3();

    SearchWebHost.PictureViewListener getPictureViewFeature();
}
