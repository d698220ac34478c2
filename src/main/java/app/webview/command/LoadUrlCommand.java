/*
 * Loads content into the web view according to the integer type parameter: 1 loads a URL, 2 a URL
 * with headers, 3 raw data, and 4 data with a base URL. A null type or view, or any other type,
 * does nothing.
 */
package app.webview.command;

import com.uc.webview.export.WebView;

import java.util.Map;

public class LoadUrlCommand extends WebViewCommand {

    @Override
    public void apply(WebView wv) {
        Integer type = getParam("type");
        if (type != null && wv != null) {
            switch (type) {
                case 1:
                    wv.loadUrl((String) getParam("url"));
                    break;
                case 2:
                    wv.loadUrl((String) getParam("url"), (Map) getParam("heads"));
                    break;
                case 3:
                    // Each argument is cast to the type the load method expects.
                    wv.loadData(getParam("data"), getParam("mimeType"), getParam("encoding"));
                    break;
                case 4:
                    wv.loadDataWithBaseURL(getParam("data"),
                            getParam("baseUrl"),
                            getParam("mimeType"),
                            getParam("encoding"),
                            getParam("historyUrl"));
                    break;
            }
        }
    }

}
