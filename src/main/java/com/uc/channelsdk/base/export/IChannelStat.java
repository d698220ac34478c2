package com.uc.channelsdk.base.export;

import java.util.HashMap;

/**
 * A hook the host sets to see every channel stat event as plain key-values before it is encoded
 * and uploaded.
 */
public interface IChannelStat {
    void onStatHashMap(HashMap<String, String> values);
}
