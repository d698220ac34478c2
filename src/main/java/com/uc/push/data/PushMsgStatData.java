/*
 * Holds a push message's stats block: the real-time flag and the server time.
 */
package com.uc.push.data;

import com.uc.push.util.json.JsonName;

public class PushMsgStatData {
    /**
     * 是否实时消息
     */
    @JsonName("rt")
    public int isRealTime;
    /**
     * 服务器时间
     */
    @JsonName("st")
    public int serverTime;
}
