/*
 * Lazily created singleton that sends push statistics events. It stamps each event with fixed
 * fields, hands it to the UT sender, and then hands it to an optional custom listener.
 */
package pelnelin;

import java.util.HashMap;

/**
 * 推送统计类
 *
 */
public class PelneLinManager {
    private static PelneLinManager instance;
    private PelneLinListener listener;
    private PelneLinListener defaultSender = new UTPelneLinSender();
    private PelneLinManager() {}

    public static PelneLinManager getInstance() {
        if (instance == null) {
            instance = new PelneLinManager();
        }
        return instance;
    }

    /**
     * 上报token
     *
     * @param token       token
     * @param channelName 渠道名称
     */
    public void reportToken(String token, String channelName) {
        HashMap<String, String> args = new HashMap<>();
        args.put("channel", channelName);
        args.put("token", token);
        // Builds the token event from the channel and the token, then sends it through the shared
        // dispatch path.
        getInstance().dispatch(args, "report_token");
    }

    public void setListener(PelneLinListener listener) {
        this.listener = listener;
    }

    /**
     * Writes ev_ct and sdk_ver into the caller's own map, replacing any existing values for those
     * keys. Both senders receive that same map object, in a fixed order.
     */
    public void dispatch(HashMap<String, String> map, String evName) {
        map.put("ev_ct", "sdk_push");
        map.put("sdk_ver", "1.1.0-rc8");
        // UT 上报
        if (defaultSender != null) {
            defaultSender.send2(map, evName);
        }
        // 自定义上报
        if (listener != null) {
            listener.send2(map, evName);
        }
    }
}
