package com.uc.sdk.ulog;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The ulog setup: where log files go and how big one may grow. initSdk makes a setup the process's
 * one instance and puts a file appender behind ULog: each line goes to a dated file in the log
 * directory (a new numbered file once the size limit is reached) and, when debugging, to logcat.
 */
public class ULogConfig {
    private static volatile ULogConfig sInstance;
    private static volatile boolean sInitialized;
    /** A level pushed by the server, or -1 for none; it wins over the setup's own level. */
    private static volatile int sRemoteLevel = -1;

    private final Context context;
    private final String logDir;
    private final boolean debug;
    private final long maxFileSize;
    private final boolean logHeaderEnabled;
    /** Log lines also go to logcat when not debugging. */
    private final boolean consoleLog;
    private FileLogImp appender;

    ULogConfig(Builder builder) {
        this.context = builder.context;
        this.logDir = builder.logDir != null ? builder.logDir
                : new File(builder.context.getFilesDir(), "ulog").getAbsolutePath();
        this.debug = builder.debug;
        this.maxFileSize = builder.maxFileSize;
        this.logHeaderEnabled = builder.logHeaderEnabled;
        this.consoleLog = builder.consoleLog;
    }

    /** Throws until a setup was made the instance by initSdk; hasInstance tells whether one was. */
    public static ULogConfig getInstance() {
        ULogConfig config = sInstance;
        if (config == null) {
            throw new IllegalStateException("ulog is not initialized");
        }
        return config;
    }

    public static boolean hasInstance() {
        return sInstance != null;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /** Makes the setup the instance and starts writing log files; later calls are ignored. */
    public static synchronized void initSdk(ULogConfig config) {
        if (sInitialized || config == null) {
            return;
        }
        new File(config.logDir).mkdirs();
        config.appender = new FileLogImp(config);
        sInstance = config;
        LogInternal.setLogImp(config.appender);
        LogInternal.setLogLevel(sRemoteLevel >= 0 ? sRemoteLevel : config.defaultLevel());
        sInitialized = true;
    }

    public static boolean isLogHeaderEnabled() {
        ULogConfig config = sInstance;
        return config != null && config.logHeaderEnabled;
    }

    /** Drops a pushed level: the setup's own level applies again. */
    public static synchronized void reset() {
        sRemoteLevel = -1;
        ULogConfig config = sInstance;
        if (config != null) {
            LogInternal.setLogLevel(config.defaultLevel());
        }
    }

    public static void setLevel(int level) {
        LogInternal.setLogLevel(level);
    }

    /** A level pushed by the server: applied now when initialized, else when initSdk runs. */
    public static synchronized void setRemoteLogLevel(int level) {
        sRemoteLevel = level;
        if (sInitialized) {
            LogInternal.setLogLevel(level);
        }
    }

    private int defaultLevel() {
        return debug ? ULog.LEVEL_DEBUG : ULog.LEVEL_INFO;
    }

    public Context getContext() {
        return context;
    }

    public String getLogDir() {
        return logDir;
    }

    public String getLogDirPath() {
        return getLogDir();
    }

    public void flush() {
        LogInternal.appenderFlush(true);
    }

    /** Puts text at the start of the log file at path. */
    public void writeHeader(String text, String path) {
        if (text == null || path == null) {
            return;
        }
        File file = new File(path);
        File tmp = new File(path + ".hdr");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(text.getBytes("UTF-8"));
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }

    public static class Builder {
        private final Context context;
        private String logDir;
        private boolean debug;
        private long maxFileSize = 5 * 1024 * 1024;
        private boolean logHeaderEnabled;
        private boolean consoleLog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLogDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setMaxFileSize(long maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }

        public Builder setLogHeaderEnabled(boolean enabled) {
            this.logHeaderEnabled = enabled;
            return this;
        }

        public Builder setConsoleLog(boolean consoleLog) {
            this.consoleLog = consoleLog;
            return this;
        }

        public ULogConfig build() {
            return new ULogConfig(this);
        }
    }

    /** Writes each log line to the current file of the setup's directory; logcat too when debugging. */
    private static final class FileLogImp implements LogImp {
        private static final char[] LEVELS = {'V', 'D', 'I', 'W', 'E', 'F'};
        private final ULogConfig config;
        private int level = ULog.LEVEL_INFO;
        private boolean console;
        private BufferedWriter writer;
        private File current;

        FileLogImp(ULogConfig config) {
            this.config = config;
            this.console = config.debug || config.consoleLog;
        }

        @Override
        public synchronized void setLogLevel(int level) {
            this.level = level;
        }

        @Override
        public synchronized int getLogLevel() {
            return level;
        }

        @Override
        public void addExtraInfo2File(String tag, String filename, String extraInfo) {
            write(ULog.LEVEL_INFO, tag, 0, 0, filename + " " + extraInfo);
        }

        @Override
        public synchronized void appenderClose() {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
                writer = null;
            }
        }

        @Override
        public synchronized void appenderFlush(boolean isSync) {
            if (writer != null) {
                try {
                    writer.flush();
                } catch (IOException ignored) {
                }
            }
        }

        @Override
        public synchronized void setConsoleLogOpen(boolean newstatus) {
            console = newstatus;
        }

        @Override
        public void logD(String tag, String filename, String funcName, int line, int pid, long tid, long maintid, String content) {
            write(ULog.LEVEL_DEBUG, tag, pid, tid, content);
        }

        @Override
        public void logE(String tag, String filename, String funcName, int line, int pid, long tid, long maintid, String content) {
            write(ULog.LEVEL_ERROR, tag, pid, tid, content);
        }

        @Override
        public void logF(String tag, String filename, String funcName, int line, int pid, long tid, long maintid, String content) {
            write(ULog.LEVEL_FATAL, tag, pid, tid, content);
        }

        @Override
        public void logI(String tag, String filename, String funcName, int line, int pid, long tid, long maintid, String content) {
            write(ULog.LEVEL_INFO, tag, pid, tid, content);
        }

        @Override
        public void logV(String tag, String filename, String funcName, int line, int pid, long tid, long maintid, String content) {
            write(ULog.LEVEL_VERBOSE, tag, pid, tid, content);
        }

        @Override
        public void logW(String tag, String filename, String funcName, int line, int pid, long tid, long maintid, String content) {
            write(ULog.LEVEL_WARNING, tag, pid, tid, content);
        }

        private synchronized void write(int lvl, String tag, int pid, long tid, String content) {
            if (console) {
                Log.println(Math.min(Log.ASSERT, lvl + Log.VERBOSE), tag == null ? "ULog" : tag, String.valueOf(content));
            }
            Date now = new Date();
            String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                    + ' ' + LEVELS[Math.max(0, Math.min(LEVELS.length - 1, lvl))] + '/' + tag
                    + " [" + pid + ':' + tid + "] " + content + '\n';
            try {
                BufferedWriter w = writerFor(now);
                w.write(line);
            } catch (IOException e) {
                appenderClose();
            }
        }

        /** Files are named as the uploader reads them: the process, "_", the day (MAIN_20240101.ulog). */
        private static final String FILE_PREFIX = "MAIN_";

        private BufferedWriter writerFor(Date now) throws IOException {
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
            if (writer != null && current != null && current.getName().startsWith(FILE_PREFIX + day)
                    && (config.maxFileSize <= 0 || current.length() < config.maxFileSize)) {
                return writer;
            }
            appenderClose();
            File dir = new File(config.logDir);
            dir.mkdirs();
            File file = new File(dir, FILE_PREFIX + day + ".ulog");
            for (int i = 1; config.maxFileSize > 0 && file.length() >= config.maxFileSize; i++) {
                file = new File(dir, FILE_PREFIX + day + "_" + i + ".ulog");
            }
            current = file;
            writer = new BufferedWriter(new FileWriter(file, true));
            return writer;
        }
    }
}
