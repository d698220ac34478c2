/*
 * Answers Flutter method calls about the pull-down gesture. "pullDownStarted" and
 * "pullDownCancelled" are answered at once with result "true". "pullDownFinished" opens the query
 * in a web window by dispatching two messages, and holds its Result until handleMessage sees a
 * window opened, a window stack change or a page load start; at that point it answers with result
 * "true". Other methods get notImplemented.
 */
package app.pulldown;

import android.os.Message;

import androidx.annotation.NonNull;

import com.alrivik.feature.webwindow.WebWindowParams;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;

public class MessageHandler implements MethodChannel.MethodCallHandler {
    private MethodChannel.Result pendingResult; // used to keep the result for pullDownFinished call

    private void sendPendingResult() {
        if (pendingResult != null) {
            try {
                HashMap<String, String> finishResult = new HashMap();
                finishResult.put("result", "true");
                pendingResult.success(finishResult);
            } catch (Exception e) {
                // ignore
            }

            // Cleared even when success throws, so each held Result is answered at most once and
            // later notifications do nothing.
            pendingResult = null;
        }
    }

    /**
     * All three notification types have the same effect; any other type leaves the held Result
     * waiting.
     */
    public void handleMessage(int type, Message msg) {
        if (type == NotificationIds.WEB_WINDOW_OPENED) {
            sendPendingResult();
        } else if (type == NotificationIds.WINDOW_STACK_CHANGED) {
            sendPendingResult();
        } else if (type == NotificationIds.PAGE_LOAD_STARTED) {
            sendPendingResult();
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "pullDownStarted":
            case "pullDownCancelled": {
                HashMap<String, String> map = new HashMap();
                map.put("result", "true");
                result.success(map);
                break;
            }
            case "pullDownFinished": {
                String url = call.argument("query");
                WebWindowParams params = new WebWindowParams();
                params.progressStyle = 0;
                params.sourceType = WebWindowParams.SOURCE_PULL_DOWN;
                params.chapterId = url;
                // The prepare message is sent before the open message; the params carry the query
                // as chapterId and mark the source as pull-down.
                EventDispatcher.getInstance().sendMessage(MessageIds.PREPARE_WEB_WINDOW);
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params); // open url in WebWindow
                // The Result is stored only after both messages are sent; the reply comes later,
                // from handleMessage.
                pendingResult = result;
                break;
            }
            default: {
                result.notImplemented();
                break;
            }
        }
    }
}
