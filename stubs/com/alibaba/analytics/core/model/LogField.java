// Stand-in for the maker's analytics SDK (not served by any registry): the fields of a log line; toString gives the field's name.
package com.alibaba.analytics.core.model;

public enum LogField {
    IMEI, IMSI, BRAND, DEVICE_MODEL, RESOLUTION, CARRIER, ACCESS, ACCESS_SUBTYPE, CHANNEL, APPKEY, APPVERSION,
    LL_USERNICK, USERNICK, LL_USERID, USERID, LANGUAGE, OS, OSVERSION, SDKVERSION, START_SESSION_TIMESTAMP, UTDID,
    SDKTYPE, RESERVE3, RESERVE5, RESERVES, RECORD_TIMESTAMP, PAGE, EVENTID, ARG1, ARG2, ARG3, ARGS
}
