package app.console;

import android.webkit.ConsoleMessage;

import com.uc.webview.export.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans each WebView console message out to a fixed listener list built in the constructor.
 */
public class ConsoleDispatcher {
    private List<ConsoleListener> listeners;

    public ConsoleDispatcher() {
        listeners = new ArrayList<>();
        listeners.add(new PerfTimelineListener());
    }

    public static ConsoleDispatcher getInstance() {
        return ConsoleHolder.getInstance();
    }

    /**
     * dispatch a WebView console message to every listener
     *
     * @param webView WebView
     * @param consoleMessage WebView Console Message
     * @return true if any listener handled the message
     */
    public boolean dispatch(WebView webView, ConsoleMessage consoleMessage) {
        boolean ret = false;
        for (ConsoleListener listener : listeners) {
            // Uses |= rather than an early return so every listener sees the message even after
            // one has handled it.
            ret |= listener.onConsoleMessage(webView, consoleMessage);
        }
        return ret;
    }

    public interface ConsoleListener {
        /**
         * @param webView WebView
         * @param consoleMessage console message
         * @return true if the message was handled
         */
        boolean onConsoleMessage(WebView webView, ConsoleMessage consoleMessage);
    }

    /**
     * The holder class defers creating the shared instance until getInstance is first called.
     */
    private static class ConsoleHolder {
        private static ConsoleDispatcher INSTANCE = new ConsoleDispatcher();
        static ConsoleDispatcher getInstance() {
            return INSTANCE;
        }
    }
}
