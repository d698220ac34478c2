/*
 * Runs one HTTP download by splitting the target into segments through a SegmentManager and
 * running one DownloadWorker per segment on TaskExecutor2, reacting to each worker's callbacks.
 * Response callbacks fix the content length, segment type and range ends. Data callbacks trim
 * buffers to their segment and queue them to the worker's AsyncFileWriter. Failures go to
 * per-worker retries, then task-level retries, then failure. start() must run first, because
 * checkArgs and startInner create the retry handler, callback Handler and speed calculator that
 * later calls rely on. mWorkers, mActiveSegmentCount and mSegmentation are the shared state, and
 * DownloadTaskState guards every state change.
 */
package com.uc.browser.download.downloader.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.download.HttpUtils;
import app.download.NetworkUtils;
import app.download.TaskExecutor2;

import com.uc.browser.download.downloader.CreateTaskInfo;
import com.uc.browser.download.downloader.DownloadLog;
import com.uc.browser.download.downloader.UcDownloader;
import com.uc.browser.download.downloader.impl.data.Buffer;
import com.uc.browser.download.downloader.impl.data.BufferPool;
import com.uc.browser.download.downloader.impl.segment.Segment;
import com.uc.browser.download.downloader.impl.segment.SegmentManager;
import com.uc.browser.download.downloader.impl.segment.SegmentRecordReader;
import com.uc.browser.download.downloader.impl.writer.AsyncFileWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the listener for its own workers, each created with a DownloadCallbackThreadSwitcher
 * wrapping this task, and for the speed calculator it builds in startInner.
 */
public class UcDownloadTask implements DownloadWorker.WorkerListener, SpeedCallbacks.SpeedListener
{
	/**
	 * Fallback worker retry limit used by createAndStartWorker when the task info's
	 * workerRetryCount is negative.
	 */
	public static final int DEFAULT_WORKER_RETRY_TIMES_NORMAL = 3;
	/**
	 * Has the same value as the literal default passed in onWorkerReceiveData once a segment
	 * starts receiving data.
	 */
	public static final int DEFAULT_WORKER_RETRY_TIMES_F_DLING = 10;
	/**
	 * Delay in milliseconds before doWorkerRetry runs a worker again.
	 */
	private static final int WORKER_RETRY_DELAY_MILLS = 1000;
	
	public static final int WORKER_RETRY_NO_PARTIAL_ACTION = 1;
	public static final int WORKER_RETRY_USE_ORIGINAL_URL_ACTION = 2;
	
	/**
	 * The task calls onInterceptDownloadWorkerRetry directly, and a true result vetoes a worker
	 * retry. Every other method is posted to mCallbackHandler, so it runs after the state change
	 * that caused it.
	 */
	public static interface IDownloadTaskCallback
	{
		void onDownloadTaskPause (UcDownloadTask dTask);	
		void onDownloadTaskResume (UcDownloadTask dTask);
		void onDownloadTaskStarted (UcDownloadTask dTask);
		void onDownloadTaskFailed (UcDownloadTask dTask);
		void onDownloadTaskSuccess (UcDownloadTask dTask);
		void onTargetFileExist(CreateTaskInfo info);
		void onDownloadTaskRetry(UcDownloadTask task, int retryCount);
		void onDownloadTaskSpeedChanged(UcDownloadTask task, int curSpeed);
		void onDownloadTaskUpdateSegmentType(UcDownloadTask task, int segType);
		void onDownloadTaskRedirect(UcDownloadTask task, String redirectUrl);
		/**
		 * notifyTaskResponse is the only caller in this class, and it always passes true for
		 * support206.
		 */
		void onDownloadTaskResponse(
						UcDownloadTask task,
						boolean support206,
						int respCode,
						HashMap<String, String> headers);
		boolean onInterceptDownloadWorkerRetry(UcDownloadTask task, DownloadWorker worker, int respCode);
	}
	
	
	private CreateTaskInfo 						mTaskInfo;
	private IDownloadTaskCallback 				mCallback;
	/**
	 * Holds the workers still in play, and its size is what startNewWorkersIfPossible compares
	 * with mMaxSegmentCount. removeWorker and stopWorkers drop entries.
	 */
	private List<DownloadWorker>				mWorkers = new ArrayList<DownloadWorker>(5);
	/**
	 * Zero means no error is recorded; setErrorInfo keeps the first non-zero code unless forced.
	 */
	private int									mLastErrorCode = 0;
	private String								mLastExceptionMessage;
	private DownloadTaskState					mState = DownloadTaskState.PENDING;
	private boolean								mRetryEnable = true;
	private RetryHandler						mTaskRetryHandler;
	private Handler							    mCallbackHandler;
	/**
	 * Copied into a RetryHandler that checkArgs creates; setMaxRetryCount also pushes it to an
	 * existing handler.
	 */
	private int									mMaxRetryCount = 3;
	/**
	 * Stays -1 until a response carrying a Content-Range is measured. It is then 0 or 1: how much
	 * the range span exceeds the body length.
	 */
	private int									mRangeEndOffset = -1;
	private File								mTargetFile;
	private Runnable							mRetryDelayRunnable;
	private WorkerCreator						mWorkerCreator = new WorkerCreator();
	/**
	 * Filled from the first response, or from a failing worker when still empty, and cleared
	 * before each refill.
	 */
	private HashMap<String, String>				mFirstResponseHeaders = new HashMap<String, String>();
	/**
	 * Incremented when a worker is created and decremented only in onWorkerFileIOComplete.
	 * removeWorker and stopWorkers leave it alone, so it can exceed mWorkers.size() while
	 * cancelled writers finish.
	 */
	private int 								mActiveSegmentCount = 0;
	private SpeedCallbacks						mSpeedCalculator;
	private SpeedCallbackRunnable				mSpeedCallbackRunnable = new SpeedCallbackRunnable();
	private SegmentManager 						mSegmentation;
	private int 								mTaskId;
	private int 								mLastFailedWorkerRespCode;
	/**
	 * Upper bound on concurrent workers; the constructor overwrites it from the task info.
	 */
	private int 								mMaxSegmentCount = 3;
	private boolean								mForcePartialDownload = false;
	
	/**
	 * Rejects null info or callback up front, so later code never checks them. Strategy type 0 is
	 * set before any start.
	 */
	public UcDownloadTask(CreateTaskInfo info, IDownloadTaskCallback cb){
		if(info == null || cb == null){
			throw new NullPointerException("arguments error");
		}
		mCallback = cb;
		mTaskInfo = info;
		mSegmentation = new SegmentManager();
		mSegmentation.setStrategyType(0);
		mMaxSegmentCount = mTaskInfo.getMaxConcurrenceSegmentCount();
	}
	
	/**
	 * Builds the file from the first argument as parent and the second as child. It deletes that
	 * file and its sibling with ".cfg" appended, ignoring the delete results.
	 */
	public static void deleteTaskFile(String fileName, String path){
		File file = new File(fileName, path);
		File recordFile = new File(fileName, path + ".cfg");
		file.delete();
		recordFile.delete();
	}
	
	public void setTaskId(int id){
		mTaskId = id;
	}
	
	public void setForcePartialDownload(boolean force){
		mForcePartialDownload = force;
	}
	
	public int getTaskId(){
		return mTaskId;
	}
	
	public SpeedCallbacks getSpeedCalculator(){
		return mSpeedCalculator;
	}
	
	/**
	 * Produces "[Task][prefix][id]msg" and drops msg when it is null or empty.
	 */
	public void logi(String prefix, String msg){
		StringBuilder sb = new StringBuilder();
		sb.append("[Task][");
		sb.append(prefix);
		sb.append("][");
		sb.append(mTaskId).append("]");
		if(!TextUtils.isEmpty(msg)){
			sb.append(msg);
		} 
		DownloadLog.info(sb.toString());
	}
	
	public WorkerCreator getWorkerCreator(){
		return mWorkerCreator;
	}
	
	public void setCallbackHandler(Handler handler){
		mCallbackHandler =  handler;
	}
	
	public void setRetryEnable(boolean enable){
		mRetryEnable = enable;
	}
	
	/**
	 * Before start, the value waits in mMaxRetryCount until checkArgs creates a handler. After
	 * that it is pushed to the live handler too.
	 */
	public void setMaxRetryCount(int c){
		mMaxRetryCount = c;
		if(mTaskRetryHandler != null){
			mTaskRetryHandler.setMaxRetryCount(c);
		}
	}
	
	/**
	 * Takes effect at once: if the state allows it, more workers may start in this call.
	 */
	public void setMaxConcurrenceSegmentCount(int maxCount){
		mMaxSegmentCount = maxCount;
		startNewWorkersIfPossible();
	}
	
	public int getSegmentType(){
		return mSegmentation.getSegmentType();
	}
	
	public int getSegmentStrategyType(){
		return mSegmentation.getStrategyType();
	}
	
	public int getRetryCount(){
		if(mTaskRetryHandler == null){
			return 0;
		}
		return mTaskRetryHandler.getRetryCount();
	}
	
	public DownloadTaskState getState(){
		return mState;
	}
	
	/**
	 * Can be zero or negative while the length is still unknown; onWorkerFileIOComplete tests for
	 * a negative value.
	 */
	public long getTotalSize(){
		return mSegmentation.getContentLength();
	}
	
	public long getCurSize(){
		return mSegmentation.getWrittenLength();
	}
	
	/**
	 * Returns the live map, which fillResponseHeaders clears and refills, not a snapshot.
	 */
	public HashMap<String, String> getResponseHeaders(){
		return mFirstResponseHeaders;
	}
	
	public CreateTaskInfo getInfo(){
		return mTaskInfo;
	}
	
	public int getLastError(){
		return mLastErrorCode;
	}
	
	public int getLastFailedWorkerRespCode(){
		return mLastFailedWorkerRespCode;
	}
	
	public String getLastExceptionMessage(){
		return mLastExceptionMessage;
	}
	
	/**
	 * Moves to STARTED first, so a task in a state that cannot start returns false without side
	 * effects. checkArgs is short-circuited before checkFile, because checkFile's RECREATE and
	 * RENAME branches use the record reader it creates. Either check failing leaves the task
	 * FAILED with the error code already set.
	 */
	public boolean start(){
		logi("start", "");
		if(!transferToState(DownloadTaskState.STARTED)){
			return false;
		}
		
		if(checkArgs() && checkFile()){
			startInner();
		} else {
			transferToState(DownloadTaskState.FAILED);
			return false;
		}
		return true;
	}
	
	/**
	 * Pause task.
	 * If no Active workers, pause task immediately, and save record file.
	 * @return whether the pause request was accepted.
	 */
	public boolean pause(){
		logi("pause", null);
		// Only states that may go to TO_PAUSE accept a pause; otherwise nothing changes.
		if(!DownloadTaskState.canTransferToState(mState, DownloadTaskState.TO_PAUSE)){
			logi("pause", "state invalid:" + mState);
			return false;
		}
		
		// Cancels a pending task-level retry so it cannot restart workers after the pause.
		stopRetryIfNeeded();
		((DefaultSpeedCalculator)mSpeedCalculator).reset();
		
		// With no active segment, no onWorkerFileIOComplete will arrive to finish the pause, so it
		// completes here. Otherwise the task sits in TO_PAUSE until the last writer completes and
		// onWorkerFileIOComplete calls switchToPause.
		if(mActiveSegmentCount == 0){
			logi("pause", "no act seg, pause now");
			switchToPause();
		} else {
			transferToState(DownloadTaskState.TO_PAUSE);
			logi("pause", "TO_PAUSE worker count:" + mWorkers.size());
			stopWorkers();
		}
		return true;
	}
	
	@Override
	public void onSpeedChanged() {
		// Posts the same runnable each time; it checks the state on the handler thread.
		mCallbackHandler.post(mSpeedCallbackRunnable);
		
	}
	
	@Override
	public void onWorkerConnectionError(DownloadWorker worker, int errCode,
			String errMsg) {
		DownloadLog.error("onWorkerConErr: worker:" + worker + " " + errCode + " " + errMsg);
		// The failing worker's response code and headers are kept for the caller's diagnostics.
		// Headers are only taken if no response has filled them yet.
		mLastFailedWorkerRespCode = worker.getRespCode();
		if(mFirstResponseHeaders.size() == 0){
			fillResponseHeaders(worker.getRespHeaders());
		}
		handleWorkerFailed(worker, errCode, errMsg);
	}
	
	@Override
	public void onWorkerDataWrote(DownloadWorker worker, int bytesWroteCount) {
		// Written length counts bytes the writer has flushed, while received length counts bytes
		// queued. saveRecord(false) lets the SegmentManager decide whether to persist now.
		mSegmentation.addWrittenLength(bytesWroteCount);
		worker.getSegment().increaseWroteLen(bytesWroteCount);
		saveRecordFile(false);
	}
	
	@Override
	public void onWorkerFileIOComplete(DownloadWorker worker) {
		mActiveSegmentCount--;
		Segment segment = worker.getSegment();
		logi("onWorkerIoComplete", worker + " activeSegmentCount:" + mActiveSegmentCount + " segmentState:" + segment.getState());
		
		// Only a segment still RECEIVING gets a final state here. With unknown length, success
		// depends on the worker's error code being 0. With known length, it depends on the segment
		// being complete.
		if(segment.getState() == Segment.State.RECEIVING){
			if(mSegmentation.getContentLength() < 0){
				segment.setState(worker.getErrorCode() == 0 ? Segment.State.SUCCESS:Segment.State.FAILED);
			} else {
				segment.setState(segment.isComplete() ? Segment.State.SUCCESS : Segment.State.FAILED);
			}
		} 
		
		// check all segment state.
		if(mSegmentation.isComplete()){
			logi("onWorkerIoComplete", "all segment wrote complete, cur worker:" + worker);
			handleTaskFinished(false);
			stopWorkers();
		} else {
			// The last active segment ended without completing the download. A pending pause
			// finishes here; otherwise handleTaskFinished(true) checks the sizes and usually
			// routes to failure.
			if(mActiveSegmentCount == 0){
				logi("onWorkerIoComplete", "no workers, handleTaskFinished task state:" + mState);
				if(mState == DownloadTaskState.TO_PAUSE){
					switchToPause();
				} else {
					handleTaskFinished(true);
				}
			}
		}
	}
	
	@Override
	public void onWorkerFileIOError(DownloadWorker worker, int errCode,
			String errMsg) {
		logi("onWorkerIoErr", "" + worker);
		setErrorInfo(errCode, errMsg, true);
		stopWorkers();
	}
	
	@Override
	public void onWorkerFinished(DownloadWorker worker) {
		logi("onWorkerFinished", "worker:" + worker + " task state:" + mState);
		// Passing true refills the freed slot with a new segment when the state allows.
		removeWorker(worker, true);
		
		// segment type 3: content length unknown
		if(mSegmentation.getSegmentType() == 3){
			// 由于是长度未知的文件，worker 是按照已经读到长度作为结束标示。
			long rLen = worker.getSegment().markAsRecvComplete();
			if(rLen > 0){
				mSegmentation.setContentLength(mSegmentation.getContentLength() - rLen);
			}
		}
		
		// Only logs what is still running.
		for(DownloadWorker w : mWorkers){
			logi("onWorkerFinished", "unfinished worker:" + w.getSegment());
		}
	}
	
	@Override
	public void onWorkerHttpResp(DownloadWorker worker, int respCode,
			long contentLength, long rangeContentLength,
			HashMap<String, String> headers) {
		logi("onWorkerHttpResp", "state:" + mState + " worker:" + worker + " statusCode:" + respCode + " contentLength:" + contentLength + " contentRangeLen:" + rangeContentLength);
		
		// "First" means no bytes received by any segment. A response that arrives after a retry
		// that received nothing is therefore handled as first again and resets the content length
		// and type.
		boolean firstResponse = mSegmentation.getReceivedLength() == 0;
		if(firstResponse){
			handleTaskFirstResponse(worker, respCode, contentLength, rangeContentLength, headers);
		} else {
			// Later responses can only change the segment type or fill in a length that is still
			// unknown.
			checkSegmentTypeChanged(rangeContentLength > 0);
			checkContentLengthUpdated(respCode, rangeContentLength);
		}
		
		// "content-range" end may not match segment's range end
		if (worker.getSegment().useRangeHeader() && contentLength > 0) {
			String contentRange = HttpUtils.getHeaderValue(
					"Content-Range", headers);
			HttpUtils.ContentRange cRange = HttpUtils.parseContentRange(contentRange);

			if (cRange != null && cRange.lastBytePos != -1
					&& cRange.firstBytePos != -1) {
				Segment segment = worker.getSegment();
				// range end may exceeds segment's calculated range end;
				if (segment.getRangeEnd() > cRange.lastBytePos &&
						segment.rangeLength() - contentLength == segment.getRangeEnd() - cRange.lastBytePos) {
					DownloadLog.warn(String.format(Locale.ENGLISH,
							"onWorkerHttpResp: adjust seg end due to resp end not match: from %d to %d",
							segment.getRangeEnd(), cRange.lastBytePos));
					segment.setRangeEnd(cRange.lastBytePos);
				}

				// Measured once per task. Example: "bytes 0-99" with contentLength 100 gives 0,
				// and with 99 gives 1. Any other difference leaves -1, so the next response is
				// measured instead.
				if (mRangeEndOffset == -1) {
					long diff = cRange.lastBytePos - cRange.firstBytePos + 1
							- contentLength;
					if (diff == 0 || diff == 1) {
						mRangeEndOffset = (int) diff;
					}
				}

				// With an offset of 1, a segment whose end equals the server's last byte is pulled
				// in by one. createAndStartWorker also passes the offset to later workers.
				if (mRangeEndOffset > 0
						&& segment.getRangeEnd() == cRange.lastBytePos) {
					segment.setRangeEnd(
							segment.getRangeEnd()
									- mRangeEndOffset);
				}
			}
		}
		
		notifyTaskResponse(
				true,
				respCode,
				headers);
		
		// Only the first response moves STARTED to RECEIVING and sends the started callback; later
		// responses arrive in other states and skip this.
		if(mState == DownloadTaskState.STARTED){
			transferToState(DownloadTaskState.RECEIVING);
			notifyTaskStarted();
		}
	}

	@Override
	public void onWorkerReceiveData(DownloadWorker worker, int recvCount, Buffer buffer) {
		Segment segment = worker.getSegment();
		boolean firstRecv = (segment.getRecvLen() == 0);
		// A segment not yet RECEIVING is either new or being retried, so this data is its first
		// since the worker (re)started.
		boolean firstRecvOnRetryingTask = (segment.getState() != Segment.State.RECEIVING);
		if(firstRecv){
			ArrayList<Segment> adjustedSegments = new ArrayList<Segment>(1);
			// The manager may reject the data: the buffer goes back to the pool and the worker is
			// dropped, with replacements possible. It may also shrink other segments, whose
			// workers are told the new expected length.
			boolean accept = mSegmentation.acceptSegmentData(segment, adjustedSegments);
			if(!accept){
				BufferPool.recycle(buffer);
				removeWorker(worker, true);
				return;
			}
			
			for(Segment adjSeg: adjustedSegments){
				DownloadLog.warn("adjust segment to: " + adjSeg);
				DownloadWorker findWorker = findWorkerBySegment(adjSeg);
				if(findWorker != null){
					findWorker.setExpectReceiveLength(adjSeg.rangeLength());
				}
			}
		}
		
		// Once a segment delivers data it becomes RECEIVING and its worker gets the larger retry
		// budget: 10 unless the task info overrides it. More workers may also start.
		if(firstRecvOnRetryingTask){
			segment.setState(Segment.State.RECEIVING);
			worker.setMaxRetryTimes(getWorkerRetryCount(10));
			startNewWorkersIfPossible();
		}
		
		// Trims the buffer to what the segment still needs. Zero or less means the segment already
		// has all its bytes, so the worker is removed and the buffer recycled.
		int needWriteLen = (int) calcNeedWriteLen(segment, recvCount);
		if(recvCount != needWriteLen){
			logi("onWorkerRecvData", "calcNeedWriteLen recv:" + recvCount + " write:" + needWriteLen + " mSegment:" + segment);
		}
		
		if(needWriteLen <= 0){
			removeWorker(worker, true);
			BufferPool.recycle(buffer);
			return;
		}
		
		// Received counters move before the buffer is queued; written counters move later in
		// onWorkerDataWrote.
		segment.increaseRecvLen(needWriteLen);
		mSegmentation.addReceivedLength(needWriteLen);
		buffer.length = needWriteLen;
		AsyncFileWriter writer = (AsyncFileWriter) worker.getWriter();
		writer.enqueueBuffer(buffer);
		
		((DefaultSpeedCalculator) mSpeedCalculator).onBytesReceived(recvCount);
		// Flowing data proves recovery, so the task-level retry count restarts from zero. A
		// RETRYING task returns to RECEIVING and reports a resume.
		if(firstRecvOnRetryingTask) {
			if(mTaskRetryHandler != null && mTaskRetryHandler.getRetryCount() != 0){
				mTaskRetryHandler.resetRetryCount();
			}

			if(mState == DownloadTaskState.RETRYING){
				transferToState(DownloadTaskState.RECEIVING);
				notifyTaskResumed();
			}
		}
	}

	@Override
	public void onWorkerRedirect(DownloadWorker worker, String redirectUrl) {
		handleWorkerRedirect(worker, redirectUrl);
	}
	//////////////////////////////////////////////////////////////////
	// internal implementation.
	/////////////////////////////////////////////////////////////////
	
	/**
	 * Retries the worker later, unless the error is a file IO error (700-799)
	 * or data was already received and partial download is not supported.
	 */
	private boolean doWorkerRetry(final DownloadWorker worker, int respCode){
		// Returns true only if a retry was scheduled. The callback veto and the worker's own limit
		// are checked before anything is changed.
		if(mCallback.onInterceptDownloadWorkerRetry(this, worker, respCode)){
			logi("doWorkerRetry", "intercepted by task callback");
			return false;
		}
		
		if(worker.isRetryReachedMaxTimes()){
			logi("doWorkerRetry", "reached max times");
			return false;
		}
		
		boolean hasRecvData = mSegmentation.getReceivedLength() > 0;
		int segmentType = mSegmentation.getSegmentType();
		// Types 0 and 1 can resume a segment mid-way; other types can only retry if nothing has
		// been received yet.
		boolean canRetryWithPartialData = (segmentType == 1
							|| segmentType == 0);
		// Codes 700 to 799 are the file IO error codes that this class sets in checkFile, and they
		// are never retried here.
		boolean ioError = (respCode >= 700 && respCode <= 799);
		logi("doWorkerRetry", "anyDataReceived:" + hasRecvData 
				+ " supportPartial:" + canRetryWithPartialData 
				+ " isIoError:" + ioError);
		if(!ioError && (canRetryWithPartialData || !hasRecvData)){
			// Escalates by the worker's retry count. At 1, the Range header is dropped, but only
			// for a sole worker starting at byte 0 with no data yet. At 2 the original URL is
			// used, and any other count turns the Range header back on.
			int retryCount = worker.getRetryTimes();
			if (retryCount == 1 ){
				if(!hasRecvData && 
						worker.getSegment().getRequestRangeStart() == 0 
						&& mWorkers.size() == 1){
					logi("doWorkerRetry", "change to no range header mode:" + worker);
					worker.getSegment().setUseRangeHeader(false);
				}
			} else if(retryCount == 2){
				logi("doWorkerRetry", "use original url:" + worker);
				worker.setUseOriginalUrl(true);
			}	else {
				worker.getSegment().setUseRangeHeader(true);
			}
			// The state and cancel flag are re-read after the one-second delay, because a pause,
			// stop or failure may have happened in between. The retry itself then runs on the
			// executor.
			TaskExecutor2.getInstance().postDelayed(new Runnable() {
				@Override
				public void run() {
					// re check the state
					// avoid concurrent problem.
					if(DownloadTaskState.isStateCanDoWorkerRetry(mState)
							&& !worker.isCanceled()){
						TaskExecutor2.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								worker.retry();
							}
						});
					} else {
						logi("doWorkerRetry", "not allow, state:" + mState + " isCanceld:" + worker.isCanceled());
					}
				}
			}, WORKER_RETRY_DELAY_MILLS);
			
			return true;
		}
		
		return false;
	}
	
	private void handleTaskFailed(int errorCode){
		logi("handleTaskFailed", "errCode: " + errorCode);
		((DefaultSpeedCalculator) mSpeedCalculator).reset();
		
		int retryInMills = -1;
		// Task-level retries need retries enabled, a retry handler and a single-segment layout.
		// shouldRetry returns a delay in milliseconds, or -1 to give up.
		if(mRetryEnable 
				&& mTaskRetryHandler != null
				&& mSegmentation.isSingleSegment()){
			retryInMills = mTaskRetryHandler.shouldRetry(errorCode);
		}
		logi("handleTaskFailed", "should retry:" + retryInMills);
		if(retryInMills == -1){
			// Giving up restores the worker config and forces a record save so a later start can
			// resume. The failed callback fires only if FAILED is reachable from the current
			// state.
			mWorkerCreator.restoreConfig();
			saveRecordFile(true);
			
			if(transferToState(DownloadTaskState.FAILED)){
				notifyTaskFailed();
			}
		} else {
			doTaskRetry(errorCode, retryInMills);
		}
	}
	
	private void handleTaskFinished(boolean checkFileSize){
		boolean task_state_success = true;
		// Called with false when all segments are complete and with true when workers ran out
		// first. In the second case every segment must have succeeded, and with a known length the
		// written bytes must match it.
		if(checkFileSize){
			task_state_success = mSegmentation.isAllSegmentSuccess();
			if(task_state_success && mSegmentation.getContentLength() > 0){
				task_state_success = mSegmentation.getWrittenLength() == mSegmentation.getContentLength();
				logi("handleTaskFinished", "size matched:" + task_state_success + " expect:" + mSegmentation.getContentLength() + " current:" + mSegmentation.getWrittenLength());
				int respCode = 0;
				String errMsg = "";
				if(!task_state_success){
					// written length doesn't match content length
					respCode = 606;
					if(mSegmentation.getReceivedLength() != 0){
						respCode = 607;
					}
					errMsg = "hanTskFin wlen:" + mSegmentation.getWrittenLength() + " clen:" + mSegmentation.getContentLength();
					setErrorInfo(respCode, errMsg, false);
				}
			}
		}
		
		logi("handleTaskFinished", "Task SUCCESS :" + task_state_success);
		
		if(task_state_success){
			// The record is closed only on success.
			mSegmentation.closeRecord();
			((DefaultSpeedCalculator) mSpeedCalculator).reset();
			if(transferToState(DownloadTaskState.SUCCESS)){
				notifyTaskSuccess();
			}
		} else {
			handleTaskFailed(mLastErrorCode);
		}
	}
	
	private void handleTaskFirstResponse(DownloadWorker worker,
			int statusCode,
			long contentLength, 
			long rangeContentLen,
			HashMap<String, String> headers){
		// The range length is preferred whenever the server sent one (at least 0). Type 0 means
		// length known, and 3 means length unknown.
		long contentLen = rangeContentLen >= 0 ? rangeContentLen : contentLength;
		mSegmentation.setContentLength(contentLen);
		// segment type 0: length known, 3: length unknown
		int segmentType = (contentLen > 0 ? 0 : 3);
		
		if(segmentType == 0){
			// Type 1 needs a 206 whose range covers the whole entity without chunking. For
			// example, "bytes 0-999/1000" with both lengths 1000 becomes type 1.
			if(statusCode == 206 
					&& rangeContentLen == contentLength){
				boolean chunked_transfer = "chunked".equals(HttpUtils.getHeaderValue("Transfer-Encoding", headers));
				HttpUtils.ContentRange range = HttpUtils.parseContentRange(
						HttpUtils.getHeaderValue("Content-Range", headers));
				if(!chunked_transfer  
						&& range != null
						&& range.firstBytePos == 0 
						&& range.lastBytePos == range.entityLength - 1){
					// actual whole file.
					segmentType = 1;
				} 
			}
		}
		
		mSegmentation.setSegmentType(segmentType);

		// update range end for first segment 
		Segment segment = worker.getSegment();
		// A first segment with an open end gets a concrete end: a length of 1000 gives range end
		// 999.
		if(contentLen > 0 && segment.getRangeStart() == 0 && segment.getRangeEnd() <= 0){
			long rangeEnd = contentLen - 1;
			logi("handleFirstResp", "range end confirmed:" + rangeEnd + " for:" + segment);
			segment.setRangeEnd(rangeEnd);
		}
		
		fillResponseHeaders(headers);
	}
	
	private void handleWorkerFailed(DownloadWorker worker, int errCode, String errMsg){
		// Worker retries are attempted only while the network reports connected; offline failures
		// fall straight through.
		boolean netConnected = NetworkUtils.isNetworkConnected(UcDownloader.getAppContext());
		DownloadLog.warn("handleWorkerFailed: net connected:" + netConnected);
		if(netConnected && doWorkerRetry(worker, errCode)){
			return;
		}
		
		// A connected failure before any byte arrived makes checkSegmentTypeChanged move a type-0
		// task to type 3.
		if(worker.getSegment().getRecvLen() == 0 && netConnected){
			checkSegmentTypeChanged(false);
		}
		
		Segment s = worker.getSegment();
		// The manager decides whether this failure counts. Ignored failures leave the task's error
		// info untouched.
		boolean acceptFail = mSegmentation.onSegmentFailed(s);
		if(acceptFail){
			setErrorInfo(errCode, errMsg, false);
		} else {
			DownloadLog.info("Ignore worker failed : " + errCode + " segment:" + s);
		}
		
		// false: the failed segment's slot is not refilled here.
		removeWorker(worker, false);
		DownloadLog.error("HandleWorkerFailed: worker:" + worker + " left worker count:" + mWorkers.size());
	}
	
	private void handleWorkerRedirect(DownloadWorker worker, String redirectUrl){
		// Stored in the shared task info and reported to the callback.
		mTaskInfo.redirectUrl = redirectUrl;
		notifyTaskRedirect(redirectUrl);
		
	}
	
	private void startInner(){
		logi("startInner", "url:" + mTaskInfo.url + " file:" + mTaskInfo.savePath);
		// Runs on the first start and on each task retry, so it clears the error and builds a
		// fresh speed calculator each time.
		resetErrorInfo();
		// 初始化 CalCulator, 记录每次 start 的时候的 speed.
		DefaultSpeedCalculator calculator = new DefaultSpeedCalculator();
		mSpeedCalculator = calculator;
		calculator.setListener(this);
		// Loads the record named in segmentConfig. Any recorded type other than 1 either becomes
		// type 1 when partial download is forced, or is reset so the download starts over.
		mSegmentation.init(mTaskInfo.segmentConfig, mTaskInfo.fileName, mTaskInfo.savePath);
		if(mSegmentation.getSegmentType() != 1){
			if(mForcePartialDownload){
				logi("startInner", "set force partial");
				mSegmentation.setSegmentType(1);
			} else {
				logi("startInner", "reset segment info");
				mSegmentation.reset();
			}
		}
		startNewWorkersIfPossible();
	}
	
	private void doTaskRetry(final int errorCode, long retryInMills){
		// The runnable is kept in a field so stopRetryIfNeeded can cancel it. The retry callback
		// is posted at once, before the delay ends.
		logi("doTaskRetry", "currentCount:" + mTaskRetryHandler.getRetryCount() + " will retry in " + retryInMills + " mills");
		mRetryDelayRunnable = new Runnable() {
			
			@Override
			public void run() {
				mRetryDelayRunnable = null;
				// A task paused or stopped during the delay cannot enter RETRYING, so the retry is
				// dropped. Otherwise the worker config is adapted to the error and the counts
				// before restarting.
				if(transferToState(DownloadTaskState.RETRYING)){
					mWorkerCreator.adjustConfigOnError(errorCode, mTaskRetryHandler.getRetryCount(), mTaskRetryHandler.getMaxRetryCount());
					logi("doTaskRetry", "startInner");
					startInner();
					
				} else {
					logi("doTaskRetry", "already stopped");
				}
			}
		};
		
		TaskExecutor2.getInstance().postDelayed(mRetryDelayRunnable, retryInMills);
		notifyTaskRetry();
	}
	
	private boolean checkArgs(){
		// 803 marks a URL that HttpUtils does not accept as HTTP.
		if(!HttpUtils.isHttpUrl(mTaskInfo.url)){
			setErrorInfo(803, "invalid url:" + mTaskInfo.url, false);
			return false;
		}
		
		// Default record path: fileName is the directory and savePath plus ".cfg" is the name.
		if(mTaskInfo.segmentConfig == null){
			String dir = mTaskInfo.fileName;
			String fileName =  mTaskInfo.savePath + ".cfg";
			String path = new File(dir, fileName).getPath();
			mTaskInfo.segmentConfig = new SegmentRecordReader(path);
		}
		
		// Callbacks go to the main looper unless a handler was set before start.
		if(mCallbackHandler == null){
			Looper looper = Looper.getMainLooper();
			mCallbackHandler = new Handler(looper);
		}
		
		// The task info's taskListener takes precedence. A new RetryHandler is made only when none
		// is supplied and retries are enabled; otherwise the field stays null and task-level
		// retries are skipped.
		if((mTaskRetryHandler = mTaskInfo.taskListener) == null 
				&& mRetryEnable){
			mTaskRetryHandler = new RetryHandler();
			mTaskRetryHandler.setMaxRetryCount(mMaxRetryCount);
		}
		
		return true;
	}
	
	private boolean checkFile(){
		// Here fileName is the directory and savePath the file name. 707 covers either being
		// empty, and later a target that is a directory.
		if(TextUtils.isEmpty(mTaskInfo.savePath) 
				|| TextUtils.isEmpty(mTaskInfo.fileName)){
			setErrorInfo(707, "checkFile:" + mTaskInfo.savePath + " dir:" + mTaskInfo.fileName, false);
			return false;
		}
		
		mTargetFile = new File(mTaskInfo.fileName, mTaskInfo.savePath);
		// A missing target and its parent directories are created; an IOException becomes 703 and
		// clears mTargetFile.
		if(!mTargetFile.exists()){
			try {
				mTargetFile.getParentFile().mkdirs();
				mTargetFile.createNewFile();
			} catch (IOException e) {
				setErrorInfo(703, "checkFile crt new fail:" + e.getMessage() + " path:" + mTargetFile.getPath(), false);
				mTargetFile = null;
				return false;
			}
			return true;
		}
		
		if(mTargetFile.isDirectory()){
			setErrorInfo(707, "checkFile targetFile isDir:" + mTargetFile.getPath(), false);
			return false;
		}
		
		CreateTaskInfo.ExistFileOperation mode = mTaskInfo.existFileOperation;
		logi("checkFile", "mode:" + mode);
		// STOP_CREATE only notifies and returns false, so start() ends in FAILED with no error
		// code set.
		if(mode == CreateTaskInfo.ExistFileOperation.STOP_CREATE){
			notifyTaskFileExist();
			return false;
		} else if(mode == CreateTaskInfo.ExistFileOperation.RECREATE){
			// RECREATE deletes both the file and its record; either deletion failing gives 708.
			// The empty file is not recreated here.
			if(!mTargetFile.delete()){
				setErrorInfo(708, "checkFile recrt del fail:" + mTargetFile.getPath(), false);
				return false;
			}
			
			File recordCfg = new File(((SegmentRecordReader)mTaskInfo.segmentConfig).getPath());
			if(recordCfg.exists() && !recordCfg.delete()){
				setErrorInfo(708, "checkFile recrt del fail:" + recordCfg.getPath(), false);
				return false;
			}
			
		} else if(mode == CreateTaskInfo.ExistFileOperation.RENAME){
			// RENAME picks a free name with its own record path, then checks again. Since that
			// name does not exist yet, the recursive call creates it.
			mTaskInfo.savePath = getNextAvailableName(mTaskInfo.fileName, mTaskInfo.savePath);
			mTaskInfo.segmentConfig = new SegmentRecordReader(new File(mTaskInfo.fileName, mTaskInfo.savePath + ".cfg").getPath());
			return checkFile();
		}
		
		// Any other mode keeps the existing file and resumes from its record.
		return true;
	}
	

	   /**
	    * If file exists, generate next available name:
	    * For file fileName.ext
	    * 	1.fileName(1).ext
	    *	2.fileName(2).ext
	    */
	private static String getNextAvailableName(
			String savePath, 
			String fileName){
		String name = fileName;
		String suffix = "";
		// The suffix keeps the dot. A name without a dot gets an empty suffix, so "a" becomes
		// "a(1)".
		int lastIndex =  fileName.lastIndexOf(".");
		int len = fileName.length();
		if(( lastIndex != -1)){
			suffix = fileName.substring(lastIndex, len);
			len = lastIndex;
		}
		name = fileName.substring(0, len);
		
		// Tries ids from 1 upward until no file exists, so with "a.txt" and "a(1).txt" present the
		// result is "a(2).txt".
		int id = 1;
		while(true){
			final int max = 253;
			// Keeps name, parentheses and suffix near a 253-character budget. With suffix ".txt"
			// and id 1 the limit is 248, so a 300-character base is cut to 247.
			int leftLen = max - suffix.length() - String.valueOf(id).length();
			if(name.length() > leftLen){
				int l = leftLen - 1;
				name = name.substring(0, l);
			}
			
			String tempName = name + "(" + id +")" + suffix;
			File file = new File(savePath, tempName);
			if(!file.exists()){
				return tempName;
			}
			id++;
		}
	}
		
	
	private void saveRecordFile(boolean forceSave){
		// false leaves timing to the SegmentManager; true forces a write.
		mSegmentation.saveRecord(forceSave);
	}
	
	private void stopWorkers(){
		Thread.currentThread().getId();
		Looper.getMainLooper().getThread().getId();
		logi("stopWorkers", " count:" + mWorkers.size());
		
		// Cancelled workers leave the list at once, but mActiveSegmentCount is unchanged, so their
		// later onWorkerFileIOComplete calls can still finish a pause or a result.
		for(DownloadWorker worker : mWorkers){
			worker.cancel();
		}
		mWorkers.clear();
	}
	
	private void switchToPause(){
		logi("switchToPause", null);
		// The record is saved after the state change so a later start resumes from it.
		transferToState(DownloadTaskState.PAUSE);
		saveRecordFile(true);
		notifyTaskPaused();
	}
	
	// -----------------------------------------------------------------------
	// callback caller methods. Running on the callback handler
	// -----------------------------------------------------------------------
	private void notifyTaskStarted(){
		// Every notify method posts to mCallbackHandler, the main looper unless set otherwise.
		mCallbackHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mCallback.onDownloadTaskStarted(UcDownloadTask.this);
				
			}
		});
	}
	
	private void notifyTaskPaused(){
		mCallbackHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mCallback.onDownloadTaskPause(UcDownloadTask.this);
			}
		});
	}
	
	private void notifyTaskResumed(){
		mCallbackHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mCallback.onDownloadTaskResume(UcDownloadTask.this);
			}
		});
	}
	
	private void notifyTaskSuccess(){
		mCallbackHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mCallback.onDownloadTaskSuccess(UcDownloadTask.this);
			}
		});
	}
	
	private void notifyTaskFailed(){
		mCallbackHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mCallback.onDownloadTaskFailed(UcDownloadTask.this);
			}
		});
	}
	
	private void notifyTaskFileExist(){
		mCallbackHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mCallback.onTargetFileExist(mTaskInfo);
			}
		});
	}
	
	private void notifyTaskRetry(){
		mCallbackHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// The retry count is read when the runnable runs, not when it is posted.
				mCallback.onDownloadTaskRetry(UcDownloadTask.this, mTaskRetryHandler.getRetryCount());
			}
		});
	}
	
	private void notifyTaskSegmentTypeChanged(final int segType){
		mCallbackHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mCallback.onDownloadTaskUpdateSegmentType(UcDownloadTask.this, segType);
			}
		});
	}
	
	private void notifyTaskRedirect(final String url){
		mCallbackHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mCallback.onDownloadTaskRedirect(UcDownloadTask.this, url);
			}
		});
	}
	
	private void notifyTaskResponse(boolean support206, 
			int respCode, 
			HashMap<String, String> headers){
		// Copied into final locals so the anonymous Runnable can capture them.
		final boolean fp = support206;
		final int rc = respCode;
		final HashMap<String, String> hds = headers;
		mCallbackHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mCallback.onDownloadTaskResponse(
						UcDownloadTask.this,
						fp,
						rc,
						hds);
			}
		});
	}
	
	class SpeedCallbackRunnable implements Runnable{

		@Override
		public void run() {
			// Speed is reported only while RECEIVING, checked on the handler thread, so late posts
			// after a pause are dropped.
			if(mState == DownloadTaskState.RECEIVING){
				mCallback.onDownloadTaskSpeedChanged(
						UcDownloadTask.this, ((DefaultSpeedCalculator) mSpeedCalculator).getSpeed());
			}
		}
	}
	
	/////////////////////////////////////////////////////////////////
	// internal helper method
	/////////////////////////////////////////////////////////////////
	private long calcNeedWriteLen(Segment segment, int bufferLen){
		// Only applies once the segment's end is known (greater than 0). Example: end 999, start
		// 0, rangeLength 1000, recvLen 950 and a 100-byte buffer give 999-0-950+1 = 50.
		long need = bufferLen;
		if(segment.getRangeEnd() > 0){
			long recvLen = segment.getRecvLen();
			if(bufferLen + recvLen > segment.rangeLength()){
				need = segment.getRangeEnd() - segment.getRangeStart() - recvLen + 1;
			}
		}
		return need;
	}
	
	/*
	 * 只在还没有文件长度的时候更新。
	 */
	private void checkContentLengthUpdated(int statusCode, long rangeContentLength){
		// Fills in the length only while it is still unknown; a known length is never replaced.
		if(mSegmentation.getContentLength() <= 0 
				&& rangeContentLength > 0){
			mSegmentation.setContentLength(rangeContentLength);
			logi("checkContentLenUpdated", "update to :" + rangeContentLength + " statusCode:" + statusCode);
		}
	}
	
	private void checkSegmentTypeChanged(boolean currentRespSupportPartian){
		int curSegType = mSegmentation.getSegmentType();
		// A partial response always sets type 1 and notifies. A non-partial one only moves type 0
		// to 3, and every other type is left alone.
		boolean typeNotChangeYet = curSegType == 0 || currentRespSupportPartian;
		
		if(!typeNotChangeYet){
			return;
		}
		int segType = currentRespSupportPartian ? 1 : 3;
		mSegmentation.setSegmentType(segType);
		DownloadLog.info("SegmentTypeChanged, partital: " + currentRespSupportPartian);
		notifyTaskSegmentTypeChanged(mSegmentation.getSegmentType());
	}
	
	private void startNewWorkersIfPossible(){
		// States that cannot take new workers, such as while pausing, stop here.
		if(!DownloadTaskState.isStateCanCreateNewWorker(mState)){
			logi("startNewWorkers", "state illegal:" + mState);
			return;
		}
		
		// 如果当前 Worker 数目不够，则申请新 Worker
		int curSpeed = ((DefaultSpeedCalculator) mSpeedCalculator).getSpeed();
		int maxCount = mMaxSegmentCount;

		logi("startNewWorkers", "maxCount:" + maxCount + " currentCount:" + mWorkers.size() + " speed:" + curSpeed + " current segmentType:" + mSegmentation.getSegmentType());
		// nextSegment gets the current count, the limit and the speed; null means nothing more to
		// split, so the loop ends.
		while(mWorkers.size() < maxCount){
			Segment segment = mSegmentation.nextSegment(mWorkers.size(), maxCount, curSpeed);
			if(segment != null){
				createAndStartWorker(segment);
			} else {
				break;
			}
		}
	}
	
	private void createAndStartWorker(final Segment segment){
		// The switcher and worker are wired both ways before the worker can report anything.
		DownloadCallbackThreadSwitcher callback = new DownloadCallbackThreadSwitcher(this);
		
		// The task info's fileLength is used when positive, else the manager's length. The range
		// end offset is only passed once measured as positive.
		long contentLen = mTaskInfo.fileLength;
		if(contentLen <= 0){
			contentLen = mSegmentation.getContentLength();
		}
		
		int maxRetryCount = getWorkerRetryCount(DEFAULT_WORKER_RETRY_TIMES_NORMAL);
		final DownloadWorker worker = mWorkerCreator.createWorker(
				segment,
				mTaskInfo, 
				maxRetryCount,
				mTargetFile, contentLen, 
				callback,
				mRangeEndOffset > 0 ? mRangeEndOffset : 0);
		callback.setWorker(worker);
		mWorkers.add(worker);
		logi("createAndStartWorker", segment + " url:" + worker.getUrl() + " workerRetryCount:" + maxRetryCount + " redirectUrl:" + mTaskInfo.redirectUrl + " cur worker Size:" + mWorkers.size());
		// Counted as active before it starts, so a fast completion cannot drive the count below
		// zero.
		mActiveSegmentCount++;
		
		TaskExecutor2.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				worker.start();
			}
		});
	}
	
	private int getWorkerRetryCount(int defaultRetryCount){
		// Any non-negative value, including 0, overrides the default.
		int retryCount = mTaskInfo.workerRetryCount;
		return retryCount >= 0 ? retryCount : defaultRetryCount;
	}
	
	private void stopRetryIfNeeded(){
		// Removes the delayed task retry if one is pending.
		if(mRetryDelayRunnable != null){
			TaskExecutor2.getInstance().removeCallbacks(mRetryDelayRunnable);
		}
	}
	
	private void removeWorker(DownloadWorker worker, boolean startNew){
		Thread.currentThread().getId();
		Looper.getMainLooper().getThread().getId();
		
		logi("rmeoveWorker", "worker:" + worker + " startNew:" + startNew);
		
		// Cancels and unlists the worker but leaves mActiveSegmentCount unchanged.
		worker.cancel();
		mWorkers.remove(worker);
		
		if(startNew){
			startNewWorkersIfPossible();
		}
	}
	
	public boolean transferToState(DownloadTaskState newState){
		// Allowed transitions come from DownloadTaskState.canTransferToState; a rejected one
		// leaves mState unchanged and returns false.
		if(DownloadTaskState.canTransferToState(mState, newState)){
			logi("transferToState",  "from :" + mState + " to:" + newState);
			mState = newState;
			return true;
		} else {
			logi("transferToState", "failed from:" + mState + " to:" + newState);
			return false;
		}
	}
	
	private void resetErrorInfo(){
		mLastErrorCode = 0;
		mLastExceptionMessage = "";
	}
	
	// keeps the first error unless forced.
	private void setErrorInfo(int code, String msg, boolean force){
		logi("setErrorInfo", "code:" + code + " msg:" + msg + " force:" + force);
		// File IO errors pass force, so they replace any earlier connection error.
		if(force || mLastErrorCode == 0){
			mLastErrorCode = code;
			mLastExceptionMessage = msg;
		}
	}
	
	private void fillResponseHeaders(HashMap<String, String> headers){
		// A null or empty header map leaves it empty, so onWorkerConnectionError may refill it
		// later.
		mFirstResponseHeaders.clear();
		if(headers!=null && headers.size() > 0){
			mFirstResponseHeaders.putAll(headers);
		}
	}
	
	private DownloadWorker findWorkerBySegment(Segment segment){
		if(mWorkers == null || mWorkers.size() == 0){
			return null;
		}
		
		for(DownloadWorker w: mWorkers){
			// Matches by identity, since adjusted segments are the same objects the workers hold.
			if(w.getSegment() == segment){
				return w;
			}
		}
		return null;
	}
}
