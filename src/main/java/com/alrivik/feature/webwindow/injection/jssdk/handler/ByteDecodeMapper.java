/*
 * Maps image bytes to an upload of those bytes under fileName and returns whatever the chosen
 * uploader returns. useFastPath selects OssUploader directly; otherwise UploadFacade runs the
 * upload on the shared worker executor.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.ucweb.common.util.thread.ThreadManager;

import functional.Function2;
import app.study.oss.OssUploader;
import app.study.oss.UploadFacade;

public final class ByteDecodeMapper implements Function2 {
	public final String fileName;
	public final boolean useFastPath;

	public ByteDecodeMapper(boolean flag, String fileName) {
		this.useFastPath = flag;
		this.fileName = fileName;
	}

	@Override
	public final Object apply(Object obj) {
		String fileName = this.fileName;
		byte[] imageData = (byte[]) obj;
		if (this.useFastPath) {
			return OssUploader.uploadBytes(imageData, null, null, null, fileName, null);
		}
		return UploadFacade.uploadBytes(imageData, null, null, ThreadManager.getWorkerExecutor(), null, fileName);
	}
}
