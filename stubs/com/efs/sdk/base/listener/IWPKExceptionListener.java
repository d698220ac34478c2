// Stand-in for the maker's log-reporting SDK (not served by any registry): where the SDK reports its own errors and log lines.
package com.efs.sdk.base.listener;

public interface IWPKExceptionListener {
    void onException(Throwable e);

    void onLogInfo(String logName, String msg);

    void onLogWarning(String logName, String msg);

    void onLogError(String logName, String msg);
}
