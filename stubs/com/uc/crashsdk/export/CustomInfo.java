// Stand-in for the maker's crash SDK (not served by any registry): the SDK's settings; kept as given.
package com.uc.crashsdk.export;

public class CustomInfo {
    public String mAppId;
    public int mProductHardcode;
    public String mCrashLogsFolderName;
    public boolean mBackupLogs;
    public boolean mDebug;
    public boolean mPrintStackInfos;
    public boolean mDumpHprofDataForJavaOOM;
    public boolean mEnableStatReport;
    public int mUnexpSubTypes;
    public long mUnexpDelayMillSeconds;
    public long mLogMaxBytesLimit;
    public long mLogMaxUploadBytesLimit;
    public long mMaxUploadBytesPerDay;
    public int mMaxBuiltinLogFilesCount;
    public int mMaxCustomLogFilesCount;
    public int mMaxUploadBuiltinLogCountPerDay;
    public int mMaxUploadCustomLogCountPerDay;
    public int mMaxCustomLogCountPerTypePerDay;

    public CustomInfo() {
    }
}
