/*
 * Presenter contract to create the doodle's web view, load a URL into it and dismiss the doodle.
 */
package doodle.webpresenter;

import presenter.BasePresenter;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

public interface FenleVioPresenter extends BasePresenter {

    WebViewWrapper createWebView();

    void load(String url);

    void dismissDoodle();
}
