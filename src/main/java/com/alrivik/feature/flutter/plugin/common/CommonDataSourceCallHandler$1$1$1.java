/*
 * Last step of the cloud-drive-download query: run on queue 2, it stores the file size plus the
 * downloaded size as a decimal string under "length", then completes the Flutter result with the
 * shared map.
 */
package com.alrivik.feature.flutter.plugin.common;

class CommonDataSourceCallHandler$1$1$1 implements Runnable
{
	final long size;
	final CommonDataSourceCallHandler$1$1 parent;
	
	final long downloadedSize;
	
	CommonDataSourceCallHandler$1$1$1(CommonDataSourceCallHandler$1$1 parent,long size,long downloadedSize){
		this.parent = parent;
		this.size = size;
		this.downloadedSize = downloadedSize;
	}

    @Override
    public void run(){
        parent.this$1.resultMap.put("length",String.valueOf(size+downloadedSize));
		parent.this$1.result.success(parent.this$1.resultMap);
    }
}
