package com.uc.sdk.ulog;

/**
 * The log backend behind LogInternal (Xlog, or LogInternal's logcat fallback): level control, the log file
 * appender and one write per level. Each write carries the tag, source file, function, line (or thread id),
 * process id, thread id and main thread id with the message.
 */
public interface LogImp {
    void setLogLevel(int level);

    int getLogLevel();

    void addExtraInfo2File(String tag, String filename, String extraInfo);

    void appenderClose();

    void appenderFlush(boolean isSync);

    void setConsoleLogOpen(boolean newstatus);

    void logD(String tag, String filename, String funcName, int line, int pid, long tid, long maintid, String content);

    void logE(String tag, String filename, String funcName, int line, int pid, long tid, long maintid, String content);

    void logF(String tag, String filename, String funcName, int line, int pid, long tid, long maintid, String content);

    void logI(String tag, String filename, String funcName, int line, int pid, long tid, long maintid, String content);

    void logV(String tag, String filename, String funcName, int line, int pid, long tid, long maintid, String content);

    void logW(String tag, String filename, String funcName, int line, int pid, long tid, long maintid, String content);
}
