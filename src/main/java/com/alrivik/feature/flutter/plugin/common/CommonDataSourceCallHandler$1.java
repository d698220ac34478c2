/*
 * Receives the download manager once the download service connection is ready and moves the size
 * reads onto a ThreadManager worker. It keeps the result map and the Flutter result for the later
 * steps; the handler argument is not stored.
 */
package com.alrivik.feature.flutter.plugin.common;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

class CommonDataSourceCallHandler$1 implements DownloadServiceConnector.ServiceReadyCallback
{
	final Map resultMap;
	final MethodChannel.Result result;
	
	CommonDataSourceCallHandler$1(CommonDataSourceCallHandler handler,Map map,MethodChannel.Result result){
		resultMap = map;
		this.result = result;
	}
	
    @Override
    public void onReady(FileDownloadManager2 downloadManager){
		ThreadManager.execute(new CommonDataSourceCallHandler$1$1(this,downloadManager));
    }
}
