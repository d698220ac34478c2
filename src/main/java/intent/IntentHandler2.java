/*
 * Turns extras on an incoming Intent into messages on the event dispatcher. The keys are checked
 * in a fixed order: open, click, load with a data URI, coretest, then open_url_in_current_window.
 * The first key present decides, and any later keys are ignored. It returns true once a known key
 * is found, even if its value matches no command. It returns false for a null intent, missing
 * extras or none of the keys.
 */
package intent;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Message;

import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.alrivik.feature.webwindow.WebWindowParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import message.EventDispatcher;
import message.MessageIds;

public final class IntentHandler2 {

    /**
     * Set once by the constructor, and every message from this handler goes through it.
     */
    private EventDispatcher dispatcher;

    public IntentHandler2(EventDispatcher dispatcherP) {
        dispatcher = dispatcherP;
    }

    public boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        BaseBundle bundle = intent.getExtras();
        if (bundle != null) {
            final String open = bundle.getString("open");
            // The data string is read up front, but only the load branch uses it.
            final String url = intent.getDataString();
            if (open != null) {
                // An unknown open value sends no message yet still returns true below.
                if (open.equals("video")) {
                    dispatcher.sendEmptyMessage(MessageIds.OPEN_VIDEO);
                } else if (open.equals("bmk")) {
                    dispatcher.sendEmptyMessage(MessageIds.OPEN_BOOKMARK);
                } else if (open.equals("night")) {
                    dispatcher.sendEmptyMessage(MessageIds.SWITCH_NIGHT_MODE);
                } else if (open.equals("day")) {
                    dispatcher.sendEmptyMessage(MessageIds.SWITCH_DAY_MODE);
                }
            } else {
                String click = bundle.getString("click");
                if (click != null) {
                    if (click.equals("share")) {
                        dispatcher.sendEmptyMessage(MessageIds.SHARE);
                    } else if (click.equals("window")) {
                        dispatcher.sendEmptyMessage(MessageIds.SHOW_WINDOW_LIST);
                    } else if (click.equals("refresh")) {
                        dispatcher.sendEmptyMessage(MessageIds.REFRESH);
                    }
                } else {
                    String load = bundle.getString("load");
                    // load needs both the extra and a data URI; if either is missing, control
                    // falls through to the coretest and current-window checks.
                    if (load != null && url != null) {
                        WebWindowParams request = new WebWindowParams();
                        try {
                            request.channel = URLDecoder.decode(url, "UTF-8");
                        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                            ExceptionHandler.processSilentException(e);
                        }
                        // "fg" opens without fullscreen and "new" opens fullscreen. Any other
                        // value leaves isFullscreen at its default but still opens the URL.
                        if (load.equals("fg")) {
                            request.isFullscreen = false;
                        } else if (load.equals("new")) {
                            request.isFullscreen = true;
                        }
                        // Message.obtain takes a message from the platform pool; the request rides
                        // in obj with OPEN_URL as what.
                        Message msg = Message.obtain();
                        msg.what = MessageIds.OPEN_URL;
                        msg.obj = request;
                        dispatcher.sendMessage(msg);
                    } else {
                        final String coretest = bundle.getString("coretest");
                        if (coretest != null) {
                            // a coretest intent counts as handled without further action
                        } else {
                            final String openUrlInCurrentWindow = bundle.getString("open_url_in_current_window");
                            if (openUrlInCurrentWindow != null) {
                                WebWindowParams request = new WebWindowParams();
                                // Unlike load, this value is used as the channel with no URL
                                // decoding, and no data URI is needed.
                                request.channel = openUrlInCurrentWindow;
                                request.isFullscreen = false;
                                Message msg = Message.obtain();
                                msg.obj = request;
                                msg.what = MessageIds.OPEN_URL;
                                dispatcher.sendMessage(msg);
                            } else {
                                // Extras are present but hold none of the known keys, so the
                                // intent is reported as unhandled.
                                return false;
                            }
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }
}
