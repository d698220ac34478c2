/*
 * Handles two Flutter method names that subscribe and unsubscribe one shared listener on a message
 * channel. The registered flag makes repeated online or offline calls harmless, since registration
 * and removal happen only on a state change. Each incoming message is packed into a map with five
 * keys and handed to CloudCastNotifier on the main thread. Returns true for the two handled names
 * and false for any other, so the caller can try another handler.
 */
package media.playback;

import com.uc.base.net.rmbsdk.RmbManager;
import com.uc.base.net.rmbsdk.RmbMessageData;
import com.uc.base.net.rmbsdk.RmbMessageListener;
import com.uc.mirror.flutter.FlutterResultHandler;
import com.uc.mirror.flutter.MethodCall2;
import com.uc.util.base.thread.ThreadManager;

import java.util.HashMap;

public class RmbCloudCastChannel {

    /**
     * True between a handled online call and the next offline call; it stops the listener from
     * being registered twice or removed when absent.
     */
    static boolean registered;

    public static boolean handleCloudCastCommand(MethodCall2 call, FlutterResultHandler.SuccessCallback result) {
        boolean handled = true;
        String method = call.getMethod();
        switch (method) {
            case "cloudCastRmbOnline":
                if (!registered) {
                    registered = true;
                    RmbManager.getInstance().registerChannelAndIgnoreHistoryByUtdid("quark_drive_command_tv", listener);
                }
                break;
            case "cloudCastRmbOffline":
                if (registered) {
                    registered = false;
                    RmbManager.getInstance().unregisterChannel("quark_drive_command_tv", listener);
                }
                break;
            default:
                handled = false;
        }
        return handled;
    }

    /**
     * A single static instance, so the object removed on offline is the same one that was
     * registered.
     */
    private static RmbMessageListener listener = new RmbMessageListener() {
        @Override
        public void onReceivedData(RmbMessageData rmbMessageData) {
            rmbMessageData.getData();
            rmbMessageData.getSequenceId();
            rmbMessageData.getPushId();
            rmbMessageData.getMessageType();
            // Keys sent onward: data, channel_id, seq_id, push_id and message_type, each read
            // straight from the message.
            HashMap<String, Object> map = new HashMap<>();

            map.put("data", rmbMessageData.getData());
            map.put("channel_id", rmbMessageData.getChannelId());
            map.put("seq_id", rmbMessageData.getSequenceId());
            map.put("push_id", rmbMessageData.getPushId());
            map.put("message_type", rmbMessageData.getMessageType());

            ThreadManager.runOnMainThread(new CloudCastNotifier(map));
        }
    };
}
