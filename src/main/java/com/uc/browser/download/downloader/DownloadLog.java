/*
 * Routes downloader log calls to a replaceable Logger2 held in one static field. The deprecated
 * helpers all log under the tag UcDownloader with an empty argument array. The default logger
 * writes only error-level output to Android Log and produces no output for debug, info or warning.
 */
package com.uc.browser.download.downloader;

import android.util.Log;

public class DownloadLog {
	/**
	 * 默认的logger，只输出error日志
	 */
	private static Logger2 sLogger = new Logger2() {
		@Override
		public void e(String tag, String format, Object... args) {
			// With no arguments the format string is logged as is, so a message such as "50% done"
			// passed to error() is never run through String.format.
			String message = args == null || args.length == 0 ? format : String.format(format, args);
			Log.e(tag, message);
		}

		@Override
		public void d(String tag, String format, Object... args) {
			if(args != null && args.length != 0) {
				String s = String.format(format, args);
			}
		}

		@Override
		public void i(String tag, String format, Object... args) {
			if(args != null && args.length != 0) {
				String s = String.format(format, args);
			}
		}

		@Override
		public void w(String tag, String format, Object... args) {
			if(args != null && args.length != 0) {
				String s = String.format(format, args);
			}
		}
	};

	@Deprecated
	public static void error(String what) {
		Object[] args = {};
		// setLogger(null) is allowed and silences all four helpers, since each one checks for a
		// null logger first.
		if (sLogger != null) {
			sLogger.e("UcDownloader", what, args);
		}
	}

	@Deprecated
	public static void info(String what) {
		Object[] args = {};
		if (sLogger != null) {
			sLogger.i("UcDownloader", what, args);
		}
	}

	@Deprecated
	public static void warn(String what) {
		Object[] args = {};
		if (sLogger != null) {
			sLogger.w("UcDownloader", what, args);
		}
	}

	@Deprecated
	public static void debug(String what) {
		Object[] args = {};
		if (sLogger != null) {
			sLogger.d("UcDownloader", what, args);
		}
	}

	public static void setLogger(Logger2 logger) {
		sLogger = logger;
	}

	public interface Logger2 {
		void d(String tag, String format, Object... args);

		void e(String tag, String format, Object... args);

		void i(String tag, String format, Object... args);

		void w(String tag, String format, Object... args);
	}
}
