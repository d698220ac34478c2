/*
 * Passes a boolean result through unchanged. When the result is Boolean.TRUE and there are tasks,
 * it also queues the download tasks for high-priority pre-download, with NoopWamaCallback as the
 * completion callback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.feature.download.Priority;
import com.alrivik.feature.wama.WalleServiceProxy;

import functional.Function2;

import java.util.List;

public final class PreDownloadOnSuccess implements Function2 {
	public final PreloadHandler manager;
	public final List downloadTasks;

	public PreDownloadOnSuccess(PreloadHandler manager, List downloadTasks) {
		this.manager = manager;
		this.downloadTasks = downloadTasks;
	}

	@Override
	public final Object apply(Object obj) {
		Boolean bool = (Boolean) obj;
		PreloadHandler preDownloadManager = manager;
		List list = downloadTasks;
		// A false or null result, or an empty list, queues nothing; the value is still returned as
		// is.
		if (bool == Boolean.TRUE && list.size() > 0) {
			WalleServiceProxy.getInstance().preDownloadTaskWithCallback(list, Priority.HIGH, new NoopWamaCallback(preDownloadManager));
		}
		return bool;
	}
}
