// Stand-in for the split framework's split install failure record (com.iqiyi qigsaw, not served by any registry the build uses).
package com.iqiyi.android.qigsaw.core.splitreport;

/** A split that failed to install: its summary plus the error code and cause. */
public class SplitInstallError extends SplitBriefInfo {
    public final int errorCode;
    public final Throwable throwable;

    public SplitInstallError(String splitName, String version, boolean builtIn, String masterApkMd5, int errorCode,
                          Throwable throwable) {
        super(splitName, version, builtIn, masterApkMd5, 0L, null, 0);
        this.errorCode = errorCode;
        this.throwable = throwable;
    }
}
