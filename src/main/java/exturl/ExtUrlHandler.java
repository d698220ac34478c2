package exturl;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.uc.webview.export.WebView;

import app.navigation3.NavigationFuncTable;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Handles the host's own "ext:" URLs when a page navigates to one. A built-in navigation function
 * ("ext:navifunc:...", NavigationFuncTable) sends its message; any other ext: URL is opened in a web
 * window with the URL as its channel, where the window's loader understands the ext: forms. Returns
 * whether the URL was taken.
 */
public final class ExtUrlHandler {
    private ExtUrlHandler() {
    }

    public static boolean handle(WebView webView, String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("ext:")) {
            return false;
        }
        for (Object[] func : NavigationFuncTable.navigationFuncs) {
            if (url.equals(func[0])) {
                EventDispatcher.getInstance().sendMessage((Integer) func[1]);
                return true;
            }
        }
        WebWindowParams params = new WebWindowParams();
        params.channel = url;
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, params);
        return true;
    }

    public static boolean handleUrl(WebView webView, String url) {
        return handle(webView, url);
    }
}
