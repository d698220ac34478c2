// Stand-in for the maker's crash SDK (not served by any registry): one custom log to write: its text, type and what to add.
package com.uc.crashsdk.export;

import java.util.ArrayList;

public class CustomLogInfo {
    public final StringBuffer mData;
    public final String mLogType;
    public boolean mAddHeader = true;
    public boolean mAddFooter = true;
    public boolean mAddLogcat;
    public boolean mUploadNow;
    public boolean mAddThreadsDump;
    /** Thread ids whose stacks are added when mAddThreadsDump is set. */
    public ArrayList<Integer> mDumpTids;
    /** Categories of cached infos (see CrashApi.createCachedInfo) whose lines are added. */
    public ArrayList<String> mCachedInfos;

    public CustomLogInfo(StringBuffer data, String logType) {
        mData = data;
        mLogType = logType;
    }
}
