/*
 * Builds one page-event callback per listener. createCallback subscribes the filter to the
 * page-started and page-finished events under type 1 and registers a PageEventRouter. That router
 * calls the two match methods here before forwarding to the listener.
 */
package webcallback;

import android.graphics.Bitmap;

import com.uc.webview.export.WebView;

import webevent.CallbackRegistry;
import webevent.EventCallback;
import webevent.EventFilter;

/**
 * pageStart,pageFinish的Listener
 */
public class PageEventCache extends WeakCallbackCache {
    @Override
    protected EventCallback createCallback(EventFilter.Builder info, Object owner) {
        // The cache is raw, so owner arrives as an Object; an owner that is not a
        // PageEventListener makes this cast throw.
        PageEventListener listener = (PageEventListener) owner;
        if (info == null || listener == null) {
            return null;
        }
        PageEventRouter per = new PageEventRouter(this, listener);
        CallbackRegistry dm = CallbackRegistry.getInstance();
        info.addEvents(1, "onPageStarted_1", "onPageFinished_1");
        info.build();
        dm.register(info.getFilter(), per);
        return per;
    }

    /**
     * 检查回调参数是否匹配
     */
    boolean matchPageStarted(Object[] params) {
        // Needs exactly three arguments: a web view, a URL, and an icon that may be null.
        return params != null
                && params.length == 3
                && params[0] instanceof WebView
                && params[1] instanceof String
                && (params[2] == null || params[2] instanceof Bitmap);
    }

    boolean matchPageFinished(Object[] params) {
        // Needs exactly two arguments, a web view and then a URL; a null URL fails the instanceof
        // test.
        return params != null
                && params.length == 2
                && params[0] instanceof WebView
                && params[1] instanceof String;
    }

    public interface PageEventListener {
        void onPageStarted(WebView bwv, String url, Bitmap icon);

        void onPageFinished(WebView bwv, String url);
    }
}
