/*
 * Serves a Flutter method channel that shows and dismisses native toasts. showToast and
 * showNoDismissToast display text and, when statParams are sent, log an exposure event.
 * showClickableUrlToast opens a web window on tap and logs a click. showClickableToast returns a
 * fresh id and reports taps back to Flutter through ToastClickListener. buildCloudDriveTarget
 * builds the stat events from the current page's spm, and they are skipped when that spm is empty.
 */
package app.flutter.toast;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.PageStatTracker;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.toast.ToastManager;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import message.EventDispatcher;
import message.MessageIds;

public class ToastChannelHandler implements MethodChannel.MethodCallHandler {
    /**
     * Static counter shared by all handler instances; it is pre-incremented, so the first id
     * returned is 65537.
     */
    private static int NEXT_TOAST_ID = 65536;

    /**
     * Typed view of the statParams map sent from Dart, read from keys spmC, spmD, arg1 and params.
     * Values of other types make the casts throw ClassCastException.
     */
    private static class StatParams {
        private final String argument;
        private final String spmC;
        private final String spmD;
        private final Map<String, String> params;

        public StatParams(Map<String, Object> params) {
            this.spmC = ((String) params.get("spmC"));
            this.spmD = ((String) params.get("spmD"));
            this.argument = ((String) params.get("arg1"));
            this.params = (Map<String, String>) params.get("params");
        }

        static String getArgument(StatParams statParams) {
            return statParams.argument;
        }

        static String getSpmC(StatParams statParams) {
            return statParams.spmC;
        }

        static String getSpmD(StatParams statParams) {
            return statParams.spmD;
        }

        static Map getParams(StatParams statParams) {
            return statParams.params;
        }
    }

    /**
     * Returns null when the current page has no spm, which makes every caller skip its stat call.
     * Otherwise it builds the spm from the page spm's second segment plus spmC and spmD, and
     * labels the event clouddrive.
     */
    private StatEvent buildCloudDriveTarget(String argument, String spmC, String spmD) {
        StatEvent target = null;
        String pageName = PageStatTracker.getInstance().resolvePageName("");
        String pageSpm = PageStatTracker.getInstance().resolveSpm("");
        if (!TextUtils.isEmpty(pageSpm)) {
            target = StatEvent.create(pageName, argument,
                                 SpmUtils.withPrefixAndTwoParts(SpmUtils.getSecondSegment(pageSpm), spmC, spmD),
                                 "clouddrive");
        }
        return target;
    }

    /**
     * Method names not listed fall through the switch with no reply, so result is never completed
     * for them.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String method = call.method;
        switch (method) {
            case "showToast": {
                String msg = (String) call.argument("msg");
                // Duration 0 here, versus -1 in showNoDismissToast, is the only difference between
                // the two branches.
                ToastManager.getInstance().showToast(msg, 0);
                StatParams statParams = null;
                // statParams is optional; without it the toast still shows and no stat event is
                // logged.
                if (call.hasArgument("statParams")) {
                    Map<String, Object> maps = (Map<String, Object>) call.argument("statParams");
                    statParams = new StatParams(maps);
                }
                if (statParams != null) {
                    StatEvent target = buildCloudDriveTarget(StatParams.getArgument(statParams),
                                                             StatParams.getSpmC(statParams),
                                                             StatParams.getSpmD(statParams));
                    if (target != null) {
                        StatAgent.statExpose(target, StatParams.getParams(statParams));
                    }
                }
                // Replies true once the toast is requested, whether or not a stat event was sent.
                result.success(true);
                break;
            }
            case "showNoDismissToast": {
                String msg = (String) call.argument("msg");
                ToastManager.getInstance().showToast(msg, -1);
                StatParams statParams = null;
                if (call.hasArgument("statParams")) {
                    Map<String, Object> maps = (Map<String, Object>) call.argument("statParams");
                    statParams = new StatParams(maps);
                }
                if (statParams != null) {
                    StatEvent target = buildCloudDriveTarget(StatParams.getArgument(statParams),
                                                             StatParams.getSpmC(statParams),
                                                             StatParams.getSpmD(statParams));
                    if (target != null) {
                        StatAgent.statExpose(target, StatParams.getParams(statParams));
                    }
                }
                result.success(true);
                break;
            }
            case "showClickableUrlToast": {
                final String msg = (String) call.argument("msg");
                final String clickText = (String) call.argument("clickText");
                final String clickUrl = (String) call.argument("clickUrl");
                final Integer
                    duration = (Integer) call.argument("duration");
                // A given duration is multiplied by 1000, e.g. 3 becomes 3000. A missing, zero or
                // negative value keeps the default of 1.
                int toastDuration = 1;
                if (duration != null && duration > 0) {
                    toastDuration = duration * 1000;
                }
                StatParams statParams = null;
                if (call.hasArgument("statParams")) {
                    Map<String, Object> maps = (Map<String, Object>) call.argument("statParams");
                    statParams = new StatParams(maps);
                }
                // Copied to an effectively final local so the click lambda can capture it.
                final StatParams finalStatParams = statParams;
                // The tap handler logs a click with the same stat params, then opens clickUrl in a
                // web window.
                ToastManager.getInstance().showClickableToast(msg, clickText, toastDuration, v -> {
                    onToastClicked(this, finalStatParams, clickUrl, v);
                });
                result.success(true);
                break;
            }
            case "showClickableToast": {
                String msg = (String) call.argument("msg");
                String clickText = (String) call.argument("clickText");
                int toastId = ++NEXT_TOAST_ID;
                // The duration is fixed at 1, the same default showClickableUrlToast uses when
                // none is given.
                ToastManager.getInstance().showClickableToast(msg, clickText, 1, new ToastClickListener(toastId));
                // The id is returned to Dart so it can match the toastId carried by later click
                // events.
                result.success(toastId);
                break;
            }
            // Takes no arguments, so no id selects which toast is dismissed.
            case "dismissToast":
                ToastManager.getInstance().dismiss();
                result.success(true);
                break;
        }
    }

    /**
     * Handles a tap on a URL toast. It logs a click only when stat params were sent and a page spm
     * exists, then always opens the web window, even without stat params.
     */
    public static void onToastClicked(ToastChannelHandler toastChannelHandler,
                               StatParams statParams, String clickUrl, View v) {
        if (statParams != null) {
            StatEvent target = toastChannelHandler.buildCloudDriveTarget(StatParams.getArgument(statParams),
                                                                         StatParams.getSpmC(statParams),
                                                                         StatParams.getSpmD(statParams));
            if (target != null) {
                StatAgent.statClick(target, StatParams.getParams(statParams));
            }
        }
        WebWindowParams windowParams = new WebWindowParams();
        // clickUrl is placed in the channel field, and the window is requested through an
        // OPEN_WEB_WINDOW message instead of being opened here.
        windowParams.channel = clickUrl;
        windowParams.progressStyle = 1;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, windowParams);
    }
}
