/*
 * Picks out console warnings that carry a JSON performance-timeline payload after a fixed text
 * prefix and forwards them as custom stat events. The payload's top-level fields become string
 * arguments, with five reserved keys lifted into positional parameters. Only a matching, parseable
 * warning returns true.
 */
package app.console;

import android.text.TextUtils;
import android.webkit.ConsoleMessage;

import com.uc.webview.export.WebView;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import app.console.ConsoleDispatcher.ConsoleListener;

public final class PerfTimelineListener implements ConsoleListener {
    @Override
    public final boolean onConsoleMessage(WebView view, ConsoleMessage consoleMessage) {
        // Only WARNING-level messages with text are considered; other levels fall straight through
        // to false.
        if (consoleMessage != null
                && consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING
                && !TextUtils.isEmpty(consoleMessage.message())) {
            String PERF_TIMELINE_JSBRIDGE_MESSAGE_PREFIX = "webcamera:perf.timeline:";
            if (consoleMessage.message().startsWith(PERF_TIMELINE_JSBRIDGE_MESSAGE_PREFIX)) {
                // Everything after the prefix must be a JSON object, e.g.
                // {"page_name":"home","arg1":"x","cost":12}.
                final String messageContent = consoleMessage.message().substring(PERF_TIMELINE_JSBRIDGE_MESSAGE_PREFIX.length());
                if (!TextUtils.isEmpty(messageContent)) {
                    try {
                        JSONObject jsonObject = new JSONObject(messageContent);
                        HashMap<String, String> args = new HashMap<>();
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            final String key = iterator.next();
                            // optString turns numbers and nested values into text, so "cost":12 is
                            // stored as "12".
                            final String value = jsonObject.optString(key);
                            args.put(key, value);
                        }
                        // Reserved keys are removed so only the remaining fields, here cost, go
                        // out as extra params; a missing reserved key yields null.
                        final String page = args.remove("page_name");
                        final String arg1 = args.remove("arg1");
                        final String arg2 = args.remove("arg2");
                        final String arg3 = args.remove("arg3");
                        final String spm = args.remove("spm");
                        final int EV_ID_CUSTOM = 19999;
                        StatAgent.t(page, EV_ID_CUSTOM, arg1, arg2, arg3, spm, args);
                        return true;
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        // Parse or reporting failures also end here, because the exception is swallowed, so the
        // dispatcher's combined result stays false for this listener.
        return false;
    }
}
