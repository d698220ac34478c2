package com.uc.media.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.uc.media.MediaPlayerConfig;

import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs always go to logcat; at logLevel 1 or above they are also appended to a per-process file on
 * external storage.
 */
public abstract class MediaLog {
    public static FileWriter logFile = null;
    public static boolean disabled = false;
    /**
     * Indexed by Log level constants (VERBOSE=2 through ASSERT=7); indices 0 and 1 are unused.
     */
    public final static String[] levelNames = {null, null, "V", "D", "I", "W", "E", "A"};
    public final static String pid = ((Integer)android.os.Process.myPid()).toString();
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat ("MM-dd HH:mm:ss.SSS", Locale.getDefault());

    /**
     * Logs the <code>msg</code> to the {@link Log}.
     *
     * @param tag The tag for this log.
     * @param msg The message to be logged.
     */
    public static void info (String tag, String msg)
    {
		// info writes at DEBUG priority and debug at VERBOSE; both are dropped when logLevel is
		// negative.
		if (MediaPlayerConfig.logLevel < 0)
		{
			return;
		}
        writeLog (tag, Log.DEBUG, msg);
    }

    /**
     * Logs the <code>msg</code> to the {@link Log}.
     *
     * @param tag The tag for this log.
     * @param msg The message to be logged.
     */
    public static void debug (String tag, String msg)
    {
		if (MediaPlayerConfig.logLevel < 0)
		{
			return;
		}
        writeLog (tag, Log.VERBOSE, msg);
    }

    /**
     * Logs the <code>msg</code> to the {@link Log}.
     *
     * @param tag The tag for this log.
     * @param msg The message to be logged.
	 * @param e The exception stack trace.
     */
    public static void error (String tag, String msg, Throwable e)
    {
        writeLog (tag, Log.ERROR, msg + "\n" + getStackTraceString (e));
    }

    /**
     * Logs the <code>msg</code> to the {@link Log}.
     *
     * @param tag The tag for this log.
     * @param level The log level.
     * @param msg The message to be logged.
     */
    public static int writeLog (String tag, int level, String msg)
    {
        int result = Log.println (level, tag, msg);

		if (MediaPlayerConfig.logLevel < 1)
        {
            return result;
        }

        // Class lock keeps each line whole when several threads write to the shared file.
        synchronized (MediaLog.class)
        {
			Writer output = getLogWriter();
			
			if (output == null)
			{
				return result;
			}
			
			try
            {
                output.write (dateFormat.format (new Date()));
                output.write (' ');
                output.write (pid);
                output.write (' ');
                output.write (((Integer)android.os.Process.myTid()).toString());
                output.write (' ');
                output.write (levelNames[level]);
                output.write (' ');
                output.write (tag);
                output.write (':');
                output.write (' ');
                output.write (msg);
                output.write ('\n');
                output.flush();

				// Once the line reaches the file, the result is an estimate of its length, with 35
				// covering the fixed prefix, not the logcat return value.
				result = tag.length() + 35 + msg.length();
			}
			catch (IOException e)
			{
			}
		}

        return result;
    }

	/**
	 * Gets the stack trace string from {@link Throwable}.
	 * 
	 * @param tr the throwable.
	 * 
	 * @return the stack trace string.
	 */
	public static String getStackTraceString (Throwable tr)
	{
		Throwable t = tr;
		// Any UnknownHostException in the cause chain yields an empty trace.
		while (t != null)
		{
			if (t instanceof UnknownHostException)
			{
				return "";
			}
			t = t.getCause();
		}
		StringWriter sw = new StringWriter();
		LogWriter pw = new LogWriter(sw);
		tr.printStackTrace (pw);
		pw.flush();
		return sw.toString();
	}
	
	/**
	 * 获取日志{@link Writer}.
	 *
	 * @return the {@link Writer} object.
	 */
	public static Writer getLogWriter ()
	{
		if (logFile == null)
		{
			// After one failed attempt to create the file, disabled stays set and no retry is
			// made.
			if (disabled)
			{
				return null;
			}

			Context context = (MediaPlayerConfig.appContextRef != null ? (Context) MediaPlayerConfig.appContextRef.get() : null);
			// The path embeds the pid, so each process writes its own file.
			String logPath = Environment.getExternalStorageDirectory().getPath() + "/" + (context != null ? context.getPackageName() + "_" : "") + "ucmedia_" + ((Integer)android.os.Process.myPid()).toString() + ".log";

			try
			{
				logFile = new FileWriter (logPath);
				Log.e ("ucmedia.Log", "save log to " + logPath);
			}
			catch (Throwable e)
			{
				// can't create the log file
				disabled = true;
				Log.e ("ucmedia.Log", "create " + logPath + " failed", e);
			}
		}

		return logFile;
	}
}
