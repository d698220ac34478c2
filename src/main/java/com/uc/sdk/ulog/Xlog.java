/*
 * Implements LogImp on top of the native library marsulog, which does the actual writing. open
 * must run first: it loads the library once, sets how long log files are kept and opens the
 * appender, and every later call goes to native code. Each log method sends its message with a
 * fixed level number from 0 (verbose) to 5 (fatal), the same values as the ULog constants. When
 * open has created the background handler, the write is queued on that thread and the caller
 * returns at once; otherwise the write runs on the calling thread.
 */
package com.uc.sdk.ulog;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 接入xlog的工具类.
 * 原理是封装了 xlog jni, 然后实现LogImp
 */
class Xlog implements LogImp{



    /**
     * Native write that takes the fields as one XLoggerInfo object; the log methods below use
     * logWrite2 instead.
     */
    public static native void logWrite(Xlog.XLoggerInfo logInfo, String log);

    /**
     * Plain field holder for logWrite, carrying one message's level, source location, and process
     * and thread ids.
     */
    static class XLoggerInfo
    {
        public int level;
        public String tag;
        public String filename;
        public String funcname;
        public int line;
        public long pid;
        public long tid;
        public long maintid;
    }

    /**
     * AppenderMode 0 async
     */
    public final static int appednerModeAsync = 0;
    /**
     * AppenderMode 1 sync
     */
    public final static int appednerModeSync = 1;

    /**
     * Set only after appenderOpen returns, so later open calls do nothing; appenderClose does not
     * reset it.
     */
    private static boolean isInited = false;

    /**
     * Stays null unless open ran with fileLog false. When it is non-null, every log call is posted
     * to its single thread and written in the order posted.
     */
    private static Handler xlogHandler = null;

    public static void open(int mode, int cacheDays, int appednerMode, String cachedDir, String logDir, String jNameprefix,
                            String jEncryptKey, boolean fileLog) {
        if (!isInited) {
            // The library must be loaded before any native call, so calling a log method before
            // open throws UnsatisfiedLinkError.
            System.loadLibrary("marsulog");
            if (cacheDays > 0) {
                // Converts days to seconds: 7 days gives 7 × 86400 = 604800. With cacheDays of 0
                // or less, this call is skipped.
                setMaxAliveTime(cacheDays * 24 * 60 * 60);
            }
            if(!fileLog){
                HandlerThread thread = new HandlerThread("XLog");
                thread.start();
                // The thread is not quit anywhere here, so it stays alive for the rest of the
                // process.
                xlogHandler = new Handler(thread.getLooper());
            }
            // mode is passed as the appender's level argument and 0 as its cacheDays argument; the
            // keep time comes only from setMaxAliveTime above.
            appenderOpen(mode, appednerMode, cachedDir, logDir, jNameprefix, 0, jEncryptKey);
            isInited = true;
        }
    }


    @Override
    public native void setLogLevel(int logLevel);
    public static native void setAppenderMode(int mode);
    @Override
    public native void setConsoleLogOpen(boolean newstatus);
    public static native void setErrLogOpen(boolean newstatus);

    public static native void appenderOpen(int level, int mode, String cacheDir, String logDir, String nameprefix, int cacheDays, String encryptKey);
    @Override
    public native int getLogLevel();
    @Override
    public native void addExtraInfo2File(String tag, String filename, String extraInfo);
    @Override
    public native void appenderFlush(boolean isSync);
    public static native void setMaxFileSize(long maxFileSize);
    public static native void setMaxAliveTime(long aliveSeconds);
    @Override
    public native void appenderClose();

    public native String getPeriodLogs(String dirPath, int aliveMins, int maxPerType);


    public static native void logWrite2(int level, String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

    private static String decryptTag(final String tag){
        // Returns the tag unchanged.
        return tag;
    }

    @Override
    public void logD(final String tag, final String filename, final String funcname, final int line, final int pid, final long tid, final long maintid, final String msg) {

        // Parameters are final so the queued Runnable can capture them. Thread and process ids
        // come from the arguments, so they describe the caller even though the write runs later on
        // the XLog thread.
        if(xlogHandler != null){
            xlogHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 1 matches ULog.LEVEL_DEBUG.
                    Xlog.logWrite2(1,  decryptTag(tag), filename,funcname,line, pid, tid, maintid, msg);
                }
            });
        }
        else
            Xlog.logWrite2(1,  decryptTag(tag), filename,funcname,line, pid, tid, maintid, msg);
    }

    @Override
    public void logE(final String tag, final String filename, final String funcname, final int line, final int pid, final long tid, final long maintid, final String msg) {

        if(xlogHandler != null){
            xlogHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 4 matches ULog.LEVEL_ERROR.
                    Xlog.logWrite2(4,  decryptTag(tag), filename,funcname,line, pid, tid, maintid, msg);
                }
            });
        }
        else
            Xlog.logWrite2(4,  decryptTag(tag), filename,funcname,line, pid, tid, maintid, msg);
    }

    @Override
    public void logF(final String tag, final String filename, final String funcname, final int line, final int pid, final long tid, final long maintid, final String msg) {

        if(xlogHandler != null){
            xlogHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 5 matches ULog.LEVEL_FATAL.
                    Xlog.logWrite2(5,  decryptTag(tag), filename,funcname,line, pid, tid, maintid, msg);
                }
            });
        }
        else
            Xlog.logWrite2(5,  decryptTag(tag), filename,funcname,line, pid, tid, maintid, msg);
    }

    @Override
    public void logI(final String tag, final String filename, final String funcname, final int line, final int pid, final long tid, final long maintid, final String msg) {

        if(xlogHandler != null){
            xlogHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 2 matches ULog.LEVEL_INFO.
                    Xlog.logWrite2(2,  decryptTag(tag), filename,funcname,line, pid, tid, maintid, msg);
                }
            });
        }
        else
            Xlog.logWrite2(2,  decryptTag(tag), filename,funcname,line, pid, tid, maintid, msg);
    }

    @Override
    public void logV(final String tag, final String filename, final String funcname, final int line, final int pid, final long tid, final long maintid, final String msg) {

        if(xlogHandler != null){
            xlogHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 0 matches ULog.LEVEL_VERBOSE.
                    Xlog.logWrite2(0,  decryptTag(tag), filename,funcname,line, pid, tid, maintid, msg);
                }
            });
        }
        else
            Xlog.logWrite2(0,  decryptTag(tag), filename,funcname,line, pid, tid, maintid, msg);
    }

    @Override
    public void logW(final String tag, final String filename, final String funcname, final int line, final int pid, final long tid, final long maintid, final String msg) {

        if(xlogHandler != null){
            xlogHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 3 matches ULog.LEVEL_WARNING.
                    Xlog.logWrite2(3,  decryptTag(tag), filename,funcname,line, pid, tid, maintid, msg);
                }
            });
        }
        else
            Xlog.logWrite2(3,  decryptTag(tag), filename,funcname,line, pid, tid, maintid, msg);
    }
}
