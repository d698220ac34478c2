/*
 * Forwards each DownloadWorker callback to a target listener by queuing it on a Handler bound to
 * TaskExecutor2's looper, so the target runs on that thread in posting order. Data-received and
 * data-written callbacks travel as Messages carrying the byte count in arg1, and the rest are
 * posted as Runnables. setWorker must be called before the first callback is handled, because the
 * cancel checks and both Message cases read that field.
 */
package com.uc.browser.download.downloader.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.download.TaskExecutor2;

import com.uc.browser.download.downloader.impl.data.Buffer;
import com.uc.browser.download.downloader.impl.data.BufferPool;

import java.util.HashMap;

/**
 * 把下载worker的回调切换到任务执行线程的封装类
 * 
 *
 */
class DownloadCallbackThreadSwitcher implements DownloadWorker.WorkerListener {
	private final DownloadWorker.WorkerListener target;
	private final Handler handler;
	private DownloadWorker worker;

	DownloadCallbackThreadSwitcher(DownloadWorker.WorkerListener l) {
		target = l;
		Looper looper = TaskExecutor2.getInstance().getLooper();
		handler = new Handler(looper) {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case MSG_RECEIVE_DATA: {
					// A canceled worker's buffer is returned to BufferPool here, because the
					// target will never see it.
					if(worker.isCanceled()) {
						Buffer b = (Buffer)msg.obj;
						BufferPool.recycle(b);
						return;
					}
					// Both Message cases pass the worker set by setWorker, not the one given to
					// the original callback.
					target.onWorkerReceiveData(worker, msg.arg1, (Buffer)msg.obj);
				}
					break;

				case MSG_WRITE_DATA: {
					target.onWorkerDataWrote(worker, msg.arg1);
				}
					break;
				}
			}
		};
	}
	
	public void setWorker(DownloadWorker worker)
	{
		this.worker = worker;
	}

	@Override
	public void onWorkerConnectionError(final DownloadWorker worker, final int errorCode, final String errorDesc) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The check uses the worker from setWorker, while the target receives the
				// callback's own worker argument.
				if(DownloadCallbackThreadSwitcher.this.worker.isCanceled()) {
					return;
				}
				target.onWorkerConnectionError(worker, errorCode, errorDesc);
			}
		});
	}

	@Override
	public void onWorkerDataWrote(DownloadWorker worker, int totalWrote) {
		Message msg = handler.obtainMessage(MSG_WRITE_DATA, totalWrote, 0);
		handler.sendMessage(msg);
	}

	@Override
	public void onWorkerFileIOComplete(final DownloadWorker worker) {
		// File I/O completion and errors, like data-written notices, reach the target even after
		// the worker is canceled.
		handler.post(new Runnable() {
			@Override
			public void run() {
				target.onWorkerFileIOComplete(worker);
			}
		});
	}

	@Override
	public void onWorkerFileIOError(final DownloadWorker worker, final int errorCode, final String errorDesc) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				target.onWorkerFileIOError(worker, errorCode, errorDesc);
			}
		});
	}

	@Override
	public void onWorkerFinished(final DownloadWorker worker) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(DownloadCallbackThreadSwitcher.this.worker.isCanceled()) {
					return;
				}
				target.onWorkerFinished(worker);
			}
		});
	}

	@Override
	public void onWorkerHttpResp(final DownloadWorker worker, final int responseCode, final long contentLength, final long rangeFrom, final HashMap<String, String> headerFields) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(DownloadCallbackThreadSwitcher.this.worker.isCanceled()) {
					return;
				}
				target.onWorkerHttpResp(worker, responseCode, contentLength, rangeFrom, headerFields);
			}
		});
	}

	@Override
	public void onWorkerReceiveData(final DownloadWorker worker, final int totalReceived, final Buffer data) {
		// Once queued, the buffer ends up either with the target or back in BufferPool, depending
		// on the cancel check in handleMessage.
		Message msg = handler.obtainMessage(MSG_RECEIVE_DATA, totalReceived, 0, data);
		handler.sendMessage(msg);
	}

	@Override
	public void onWorkerRedirect(final DownloadWorker worker, final String newUrl) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(DownloadCallbackThreadSwitcher.this.worker.isCanceled()) {
					return;
				}
				target.onWorkerRedirect(worker, newUrl);
			}
		});
	}

	private final static int MSG_RECEIVE_DATA = 1;
	private final static int MSG_WRITE_DATA = 2;
}
