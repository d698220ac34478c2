/*
 * Plain result for QueryDeviceInfoHandler.onReceiveDeviceInfo, holding current and origin values
 * side by side as strings.
 */
package com.uc.channelsdk.activation.export;

public class QueryDeviceInfo {

    public String utdid;

    public String inactiveDays;

    public String activeTimeStamp;

    public String originUtdid;

    public String originInactiveDays;

    public String originTimeStamp;

    /**
     * 建联请求耗时(ms)
     */
    public long  costTime;
}
