/*
 * Singleton listener that passes each non-empty message payload that parses as a JSON object to
 * UlogManager.deliverLog. The holder class builds the instance on the first getInstance call, and
 * class initialization keeps that thread-safe.
 */
package app.ulog;

import android.text.TextUtils;

import com.uc.base.net.rmbsdk.RmbMessageData;
import com.uc.base.net.rmbsdk.RmbMessageListener;

import org.json.JSONObject;

public class TraceMessageReceiver implements RmbMessageListener {
    private static class InstanceHolder {
        private static final TraceMessageReceiver instance = new TraceMessageReceiver();

        static TraceMessageReceiver get(){
            return instance;
        }
    }

    public static TraceMessageReceiver getInstance(){
        return InstanceHolder.get();
    }

    private TraceMessageReceiver(){}


    @Override
    public void onReceivedData(RmbMessageData messageData) {
        if(null == messageData) return;
        String data = messageData.getData();
        if(TextUtils.isEmpty(data)) return;

        try {
            // Text that is not a JSON object throws here and is dropped; the raw string, not the
            // parsed object, is what reaches deliverLog.
            JSONObject msg = new JSONObject(messageData.getData());
            String process = msg.optString("process","Main");
            String beginTimeStr = msg.optString("begin_time");
            String toTimeStr = msg.optString("to_time");
            String netType = msg.optString("net","all");
            UlogManager.deliverLog(data);
        } catch (Exception e) {
            e.getMessage();
        }

    }
}
