// Stand-in for the split framework's split summary (com.iqiyi qigsaw, not served by any registry the build uses).
package com.iqiyi.android.qigsaw.core.splitreport;

public class SplitBriefInfo {
    public final String splitName;
    public final String version;
    public final boolean builtIn;
    public final String masterApkMd5;
    private final long timeCost;
    private final String benchmark;
    private final int installFlag;

    public SplitBriefInfo(String splitName, String version, boolean builtIn, String masterApkMd5, long timeCost,
                          String benchmark, int installFlag) {
        this.splitName = splitName;
        this.version = version;
        this.builtIn = builtIn;
        this.masterApkMd5 = masterApkMd5;
        this.timeCost = timeCost;
        this.benchmark = benchmark;
        this.installFlag = installFlag;
    }

    public String getSplitVersion() {
        return version;
    }

    public long getTimeCost() {
        return timeCost;
    }

    public String getBenchmark() {
        return benchmark;
    }

    public int getInstallFlag() {
        return installFlag;
    }
}
