package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.feature.download.Priority;
import com.alrivik.feature.wama.WalleServiceProxy;

import func.Function2;

import java.util.List;

public final class PreDownloadOnSuccess implements Function2 {
	public final PreDownloadManager manager;
	public final List downloadTasks;

	public PreDownloadOnSuccess(PreDownloadManager manager, List downloadTasks) {
		this.manager = manager;
		this.downloadTasks = downloadTasks;
	}

	@Override
	public final Object apply(Object obj) {
		Boolean bool = (Boolean) obj;
		PreDownloadManager preDownloadManager = manager;
		List list = downloadTasks;
		if (bool == Boolean.TRUE && list.size() > 0) {
			WalleServiceProxy.getInstance().preDownloadTaskWithCallback(list, Priority.HIGH, new PreDownloadCallback(preDownloadManager));
		}
		return bool;
	}
}
