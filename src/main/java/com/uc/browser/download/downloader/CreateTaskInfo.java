package com.uc.browser.download.downloader;

import com.uc.browser.download.downloader.impl.RetryHandler;
import com.uc.browser.download.downloader.impl.connection.HttpDefine;
import com.uc.browser.download.downloader.impl.segment.SegmentRecordFile;

import java.util.HashMap;

/**
 * 创建下载任务的信息类
 * 
 */
public class CreateTaskInfo {
	/**
	 * 下载文件地址
	 */
	public String url;
	/**
	 * HTTP下载额外的请求头信息
	 */
	public HashMap<String, String> headers = new HashMap<String, String>();
	/**
	 * 保存文件的名字
	 */
	public String fileName;
	/**
	 * 保存文件的路径
	 */
	public String savePath;
	/**
	 * Last redirect target; not set by the constructor, stays null until a worker is redirected.
	 */
	public String redirectUrl;
	/**
	 * 下载开始时候，对已存在目标文件的操作
	 */
	public ExistFileOperation existFileOperation = ExistFileOperation.REUSE;
	/**
	 * 下载请求的HTTP请求方法
	 */
	public HttpDefine.RequestMethod requestMethod = HttpDefine.RequestMethod.GET;
	/**
	 * 采用断点分块下载时候，并发下载的最大连接数，不大于0时使用3
	 */
	private int maxConcurrenceSegmentCount = 3;
	/**
	 * 断点分块信息的记录对象
	 */
	public SegmentRecordFile.RecordSource segmentConfig;
	/**
	 * 下载任务的创建优先级
	 */
	public int priority = -1;
	/**
	 * Retry limit of each download worker; negative uses the task's default.
	 */
	public int workerRetryCount = -1;
	/**
	 * 下载文件的大小
	 */
	public long fileLength;
	/**
	 * 下载任务监听器
	 */
	public RetryHandler taskListener;

	/**
	 * Values of zero or below are replaced by 3 on read and the field is overwritten, so a later
	 * read also returns 3.
	 */
	public int getMaxConcurrenceSegmentCount()
	{
		if (maxConcurrenceSegmentCount <= 0)
		{
			maxConcurrenceSegmentCount = 3;
		}
		return maxConcurrenceSegmentCount;
	}

	/**
	 * No check here; a non-positive value is corrected only when it is read.
	 */
	public void setMaxConcurrenceSegmentCount(int maxConcurrenceSegmentCount)
	{
		this.maxConcurrenceSegmentCount = maxConcurrenceSegmentCount;
	}

	/**
	 * Headers start as an empty map, REUSE for an existing file, GET, priority -1 and fileLength
	 * 0.
	 */
	public CreateTaskInfo(String url, String fileName, String savePath)
	{
		this.url = url;
		this.fileName = fileName;
		this.savePath = savePath;
	}

	public enum ExistFileOperation {
		/**
		 * 采用原有记录
		 */
		REUSE,
		/**
		 * 任务创建失败
		 */
		STOP_CREATE,
		/**
		 * 删除原有记录，重新创建
		 */
		RECREATE,
		/**
		 * 重命名
		 */
		RENAME,
	}
}
