/*
 * Defines the download task lifecycle and which state changes are allowed. STATE_TRANSFER_MAP is
 * keyed by destination and lists the states that may move into it; canTransferToState looks up the
 * destination and accepts the change only if the source is listed.
 */
package com.uc.browser.download.downloader.impl;

import com.uc.browser.download.downloader.DownloadLog;

import java.util.HashMap;

public enum DownloadTaskState
{
	/**
	 * task在创建完成后就直接赋值的状态
	 */
	PENDING,
	/**
	 * task开始提交其worker后，task的状态
	 */
	STARTED,
	/**
	 * task接受到worker返回的数据后改变的状态
	 */
	RECEIVING,
	/**
	 * 下载成功的状态
	 */
	SUCCESS,
	/**
	 * 下载出错，正在做错误处理，当不能处理时候，就设为FAILED 
	 */
	RETRYING,
	/**
	 * 失败的最终状态
	 */
	FAILED,
	/**
	 * 等待暂停的状态
	 */
	TO_PAUSE,	
	/**
	 * 暂停的最终状态
	 */
	PAUSE;
	
	public static final HashMap<DownloadTaskState, DownloadTaskState[]> STATE_TRANSFER_MAP = new HashMap<DownloadTaskState, DownloadTaskState[]>(); 
	
	static
	{
		STATE_TRANSFER_MAP.put(PENDING, new DownloadTaskState[]
		{ });

		STATE_TRANSFER_MAP.put(STARTED, new DownloadTaskState[]
		{ PENDING });

		STATE_TRANSFER_MAP.put(RECEIVING, new DownloadTaskState[]
		{ STARTED, RETRYING });

		STATE_TRANSFER_MAP.put(SUCCESS, new DownloadTaskState[]
		{ RECEIVING });

		STATE_TRANSFER_MAP.put(RETRYING, new DownloadTaskState[]
		{ STARTED, RECEIVING, RETRYING });

		STATE_TRANSFER_MAP.put(FAILED, new DownloadTaskState[]
		{ PENDING, STARTED, RECEIVING, RETRYING });

		STATE_TRANSFER_MAP.put(TO_PAUSE, new DownloadTaskState[]
		{ PENDING, STARTED, RECEIVING, RETRYING });
		
		STATE_TRANSFER_MAP.put(PAUSE, new DownloadTaskState[]
		{ TO_PAUSE, PENDING, STARTED, RECEIVING, RETRYING });
	}
	 
	/**
	 * 状态机转化判断
	 * 
	 * 相同source状态能转为多种destination状态；而相同destination状态，可由多种source状态转化而来
	 * 
	 * @param source
	 * @param destination
	 * @return 能否从source转为destination
	 */
	public static boolean canTransferToState(DownloadTaskState source, DownloadTaskState destination)
	{
		DownloadTaskState[] sources = STATE_TRANSFER_MAP.get(destination);
		// An empty list, used only for PENDING, accepts every source, so even SUCCESS, FAILED or
		// PAUSE may go back to PENDING although they appear in no other list.
		if(sources.length == 0)
		{
			return true;
		}

		for(DownloadTaskState s : sources)
		{
			if(s == source)
			{
				return true;
			}
		}

		// For example, STARTED to SUCCESS fails because SUCCESS lists only RECEIVING; the refusal
		// is logged at debug level before false is returned.
		DownloadLog.debug("can not transfer state from:" + source + " to:" + destination);
		return false;
	}
	
	/**
	 * 判断当前state是否能创建新的worker
	 * 
	 * @param state
	 */
	public static boolean isStateCanCreateNewWorker(DownloadTaskState state)
	{
		// Same three states as isStateCanDoWorkerRetry: the task has started and is not finished,
		// failed or pausing.
		return state == STARTED || state == RECEIVING || state == RETRYING;
	}
	
	public static boolean isStateCanDoWorkerRetry(DownloadTaskState state)
	{
		return state == STARTED || state == RECEIVING || state == RETRYING;
	}
}
