/*
 * Holds the process-wide application context and DownloaderEnvironment for the downloader. init
 * stores them once under the class lock, later init calls are ignored, and both getters return
 * null until init has run.
 */
package com.uc.browser.download.downloader;

import android.content.Context;

import downloadenv.DownloaderEnvironment;

/**
 * 下载类的全局环境入口
 * 
 * @see UcDownloader#init(Context, DownloaderEnvironment)
 * 
 */
public class UcDownloader
{
	private static Context appContext;
	/**
	 * Volatile so that getEnvironment, which takes no lock, sees the value set inside the
	 * synchronized init.
	 */
	private static volatile DownloaderEnvironment environment;
	private static boolean initialized = false;

	/**
	 * 初始化下载类，使用默认环境
	 *
	*/
	public synchronized static void init(Context context)
	{
		init(context, null);
	}

	/**
	 * 设置自定义的log类
	 * 
	 * @param logger
	 */
	public static void setCustomLogger(DownloadLog.Logger2 logger)
	{
		DownloadLog.setLogger(logger);
	}

	/**
	 * 初始化下载类，只有第一次调用生效
	 *
	 * @param environment 为null时使用默认环境
	 */
	public synchronized static void init(Context context, DownloaderEnvironment environment)
	{
		if(initialized)
		{
			return;
		}

		initialized = true;
		appContext = context;

		UcDownloader.environment = environment;
		// A null argument is replaced by a default DownloaderEnvironment.
		if(UcDownloader.environment == null)
		{
			UcDownloader.environment = new DownloaderEnvironment();
		}
	}
	
	public static Context getAppContext()
	{
		return appContext;
	}

	public static DownloaderEnvironment getEnvironment() {
		return environment;
	}
}
