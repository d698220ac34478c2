// Stand-in for the maker's log-reporting SDK (not served by any registry): a JSON record log of the given type.
package com.efs.sdk.base.protocol.record;

public class EfsJSONLog extends AbsRecordLog {
    public EfsJSONLog(String logType) {
        super(logType);
    }
}
