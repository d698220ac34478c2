/*
 * Finds the window that holds a given web view id and reports its type and URL through a callback.
 * The input is an Object[] with an Integer id and a ValueCallback. The stacks are scanned starting
 * at the first stack and wrapping around, stopping at the first match. The callback receives a
 * JSON object with a type and a params string, or null when no window matches.
 */
package app.search.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import window.stack.WindowStackManager;
import com.alrivik.feature.compass.window.CompassWindow;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.searchweb.window.SearchWebWindow;
import com.alrivik.feature.searchweb.window.suggest.SGIWebWindow;
import com.alrivik.feature.searchweb.window.suggest.SgiUtils;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  回调指定 webview 所在窗口的类型和地址
 */
public class WindowListQueryHandler extends SearchWindowHandler {

    @Override
    void dispatch(int msgId, Object data) {
        if (!(data instanceof Object[])) {
            return;
        }
        Object[] args = (Object[]) data;
        if (!(args[0] instanceof Integer)
                || !(args[1] instanceof ValueCallback)) {
            return;
        }
        // 查找指定 webview 所在 webwindow 类型和地址，没找到返回空
        int webviewId = (int) args[0];
        AbsWindow targetWin = null;
        boolean found = false;

        int startStackIndex = windowManager.getFirstStackIndex();
        int stackCount = ((WindowStackManager) delegate).getStackCount();
        // 从第一个栈遍历到最后一个栈
        for (int i = startStackIndex; i < stackCount + startStackIndex; ++i) {
            WindowStack windowStack = windowManager.getStack(i % stackCount);
            int windowCount = windowStack.getWindowCount();
            // 遍历一个栈里面的所有 window
            for (int j = 0; j < windowCount; j++) {
                AbsWindow window = windowStack.getWindow(j);
                if (SgiUtils.hasWebViewId(window, webviewId)) {
                    // The window reported is the one the manager resolves from the match, not
                    // necessarily the matching entry itself.
                    targetWin = windowManager.resolveWindow(window);
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
        }
        // 从结果分解出窗口类型和地址
        JSONObject result = null;
        String type;
        String url = null;
        if (found) {
            // The checks run in order, so a window that fits several types is reported as the
            // first one that matches.
            if (targetWin instanceof WebWindow) {
                type = "web";
                url = targetWin.getUrl();
            } else if (targetWin instanceof SearchWebWindow) {
                type = "search";
                url = targetWin.getUrl();
            } else if (targetWin instanceof SGIWebWindow) {
                type = "sgi";
                url = targetWin.getUrl();
            } else if (targetWin instanceof CompassWindow) {
                type = "compass";
                url = ((CompassWindow) targetWin).getCompassUrl();
            } else {
                // Flutter and other windows report no URL, so their params string is "{}".
                boolean isFlutter = targetWin instanceof FlutterAppWindow;
                // Any non-Flutter match of an unlisted type is reported as "other".
                type = isFlutter ? "flutter" : "other";
            }

            result = new JSONObject();
            try {
                result.put("type", type);

                JSONObject urlObj = new JSONObject();
                if (!TextUtils.isEmpty(url)) {
                    try {
                        // If encoding fails, the raw URL is kept. The result looks like
                        // {"type":"web","params":"{\"url\":\"<encoded>\"}"}, with params stored as
                        // a string and not a nested object.
                        url = URLEncoder.encode(url, "utf-8");
                    } catch (UnsupportedEncodingException ignored) {
                    }
                    urlObj.put("url", url);
                }
                result.put("params", urlObj.toString());
            } catch (JSONException ignored) {
            }
        }
        ((ValueCallback) (args[1])).onReceiveValue(result);
    }
}
