package com.efs.sdk.base.core.stat;

import com.efs.sdk.base.protocol.record.AbsRecordLog;

/**
 * A stat record about the reporter itself: a record of the given log type that names its stat event
 * and the user it was counted for; the counts are put on it afterwards.
 */
public class StatRecordLog extends AbsRecordLog {

    public StatRecordLog(String logType, String eventName, String uid) {
        super(logType);
        put("event", eventName);
        put("uid", uid);
    }
}
