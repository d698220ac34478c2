/*
 * Reads two sizes for the current cloud-drive account token from the download manager on a
 * ThreadManager worker, then hands both to CommonDataSourceCallHandler$1$1$1 on queue 2 to answer
 * Flutter. The downloaded size is counted only for records whose state code is Downloaded.
 */
package com.alrivik.feature.flutter.plugin.common;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.ucweb.common.util.thread.ThreadManager;

class CommonDataSourceCallHandler$1$1 implements Runnable
{
	final CommonDataSourceCallHandler$1 this$1;
	final FileDownloadManager2 downloadManager;
	
	CommonDataSourceCallHandler$1$1(CommonDataSourceCallHandler$1 callback,FileDownloadManager2 manager){
		this.this$1 = callback;
		this.downloadManager = manager;
	}

    @Override
    public void run(){
		String accountToken = CloudDriveHelper.getAccountToken();
		try
        {
			long fileSize = downloadManager.getFileSize(accountToken);
			long downloadedSize = downloadManager.getDownloadedSize(accountToken, FileDownloadRecord.State.Downloaded.code());
			// Posting happens only after both reads succeed; an exception from either skips the
			// post.
			ThreadManager.post(2, new CommonDataSourceCallHandler$1$1$1(this,fileSize,downloadedSize));
		}
		catch (Exception e)
        {
        }
    }
}
