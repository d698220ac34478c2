/*
 * Plain public fields of the result given to ChannelPostInfoHandler.onPostInfoResult.
 */
package com.uc.channelsdk.activation.export;

public class PostInfoResult {

    public int status;

    public String originUtdid;

    public String activeTimestamp;


    /**
     * 建联请求耗时(ms)
     */
    public long costTime;
}
