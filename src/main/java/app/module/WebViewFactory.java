package app.module;

/**
 * The host's web view maker for the mini-game core, asked for through the host's service factory
 * (AppCore.getAccountModule). Its createWebView(Context) hands back the game's web view container
 * (webview.WebViewContainer, not in the tree yet), so the member is not declared here.
 */
public interface WebViewFactory {
}
