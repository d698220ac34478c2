// Stand-in for the maker's hybrid web container (not taken from any registry): the web view a bridge call came from.
package android.taobao.windvane.webview;

public interface IWVWebView {
    void evaluateJavascript(String script);
}
