// Stand-in for the maker's log-reporting SDK (not served by any registry): a trace record log of the given type.
package com.efs.sdk.base.protocol.record;

public class TraceLog extends AbsRecordLog {
    public TraceLog(String logType) {
        super(logType);
    }
}
