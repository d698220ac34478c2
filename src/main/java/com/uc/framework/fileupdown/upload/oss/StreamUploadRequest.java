package com.uc.framework.fileupdown.upload.oss;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.TaskCancelException;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadSource;

import client.HttpClient2;
import oss.SinglePartResponse;
import oss.SinglePartResult;
import cancel.CancelCheck;
import oss.network.CancelSignal;
import oss.upload.OssRequestCallback;
import app.oss.upload2.OssUploadRequest;
import app.oss.upload2.UploadRecordCopy;
import app.upload.support.UploadListener;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads the source part by part, one PUT per entry of part_info_list, each to its pre-signed URL
 * with its signature. Parts the task already holds are not sent again.
 */
public class StreamUploadRequest extends OSSRequest implements Callable<Object>, CancelCheck {
    protected final OssRequestCallback<OssUploadTask, UploadRecordCopy> callback;
    protected final CancelSignal cancelSignal;
    protected final HttpClient2 httpClient;
    protected final OssUploadTask task;

    public StreamUploadRequest(OssUploadTask task, OssRequestCallback<OssUploadTask, UploadRecordCopy> callback, CancelSignal cancelSignal, HttpClient2 httpClient) {
        this.task = task;
        this.callback = callback;
        this.cancelSignal = cancelSignal;
        this.httpClient = httpClient;
        this.task.activeRequest = this;
    }

    @Override // cancel.CancelCheck
    public void checkCancel() throws Exception {
        checkCancelled();
    }

    @Override // java.util.concurrent.Callable
    public Object call() throws Exception {
        OssRequestCallback<OssUploadTask, UploadRecordCopy> ossRequestCallback = this.callback;
        OssUploadTask uploadTask = this.task;
        try {
            UploadListener uploadListener = uploadTask.listener;
            if (uploadListener != null) {
                uploadListener.onUploadStart(uploadTask.record);
            }
            if (uploadTask.isCompleted()) {
                if (ossRequestCallback != null) {
                    ossRequestCallback.onSuccess(uploadTask, null);
                }
                return null;
            }
            uploadTask.markStarted();
            uploadTask.setUploadedParts(uploadParts());
            if (ossRequestCallback != null) {
                ossRequestCallback.onSuccess(uploadTask, null);
            }
            return null;
        } catch (ServiceException e) {
            if (ossRequestCallback != null) {
                ossRequestCallback.onFailure(uploadTask, null, e);
            }
            throw e;
        } catch (Exception e2) {
            ClientException clientException = e2 instanceof ClientException
                    ? (ClientException) e2 : new ClientException(e2.toString(), e2);
            if (ossRequestCallback != null) {
                ossRequestCallback.onFailure(uploadTask, clientException, null);
            }
            throw clientException;
        }
    }

    protected void checkCancelled() throws ClientException {
        if (this.cancelSignal.getCancelHandler().isCancelled()) {
            this.task.onCancelled();
            TaskCancelException taskCancelException = new TaskCancelException("stream cancel");
            throw new ClientException(taskCancelException.getMessage(), taskCancelException, Boolean.TRUE);
        }
    }

    /** The part list from the record's meta info; a missing or empty list fails before any request. */
    protected JSONArray partInfoList() throws ClientException {
        JSONArray partInfoList = task.record.getMetaInfo().optJSONArray("part_info_list");
        if (partInfoList == null || partInfoList.length() <= 0) {
            throw new ClientException("part_info_list is null");
        }
        return partInfoList;
    }

    /** The record's part size, or the source split evenly over the listed parts. */
    protected long partSize(long total, int partCount) {
        long partSize = task.record.getPartSize();
        if (partSize <= 0) {
            partSize = Math.max(1, (total + partCount - 1) / partCount);
        }
        return partSize;
    }

    /** Sends the listed parts one after another; parts already held are kept as they are. */
    protected List<SinglePartResult> uploadParts() throws Exception {
        checkCancelled();
        JSONArray partInfoList = partInfoList();
        long total = task.getUploadSource().getLength();
        long partSize = partSize(total, partInfoList.length());
        List<SinglePartResult> results = new ArrayList<>(heldParts());
        Set<Integer> held = heldPartNumbers();
        for (int i = 0; i < partInfoList.length(); i++) {
            JSONObject partInfo = partInfoList.optJSONObject(i);
            int partNumber = partInfo.optInt("part_number", i + 1);
            long offset = (partNumber - 1) * partSize;
            if (held.contains(partNumber) || offset >= total && total > 0) {
                continue;
            }
            results.add(uploadPart(partInfo, partNumber, offset, Math.min(partSize, total - offset)));
        }
        return results;
    }

    protected List<SinglePartResult> heldParts() {
        List<SinglePartResult> held = new ArrayList<>();
        for (SinglePartResult part : task.getUploadedParts()) {
            if (part != null) {
                held.add(part);
            }
        }
        return held;
    }

    protected Set<Integer> heldPartNumbers() {
        Set<Integer> numbers = new HashSet<>();
        for (SinglePartResult part : heldParts()) {
            numbers.add(part.getPartNumber());
        }
        return numbers;
    }

    /** PUTs one part's bytes to its pre-signed URL and reports the request to the listener. */
    protected SinglePartResult uploadPart(JSONObject partInfo, int partNumber, long offset, long length) throws Exception {
        checkCancelled();
        OssUploadTask uploadTask = this.task;
        FileUploadRecord fileUploadRecord = uploadTask.record;
        String uploadUrl = partInfo.optString("upload_url");
        JSONObject signatureInfo = partInfo.optJSONObject("signature_info");
        String signature = signatureInfo != null ? signatureInfo.optString("signature") : "";
        if (TextUtils.isEmpty(uploadUrl) || TextUtils.isEmpty(signature)) {
            throw new ClientException("upload url is null or signature is null");
        }
        byte[] buffer = new byte[(int) Math.max(0, length)];
        byte[] contentData = fileUploadRecord.getContentData();
        if (contentData != null) {
            System.arraycopy(contentData, (int) offset, buffer, 0, buffer.length);
        } else {
            UploadSource uploadSource = uploadTask.getUploadSource();
            uploadSource.readChunk(offset, buffer, buffer.length);
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        OssUploadRequest ossUploadRequest = new OssUploadRequest(uploadTask.getUploadId(), partNumber);
        ossUploadRequest.setUri(URI.create(uploadUrl));
        ossUploadRequest.setRecord(fileUploadRecord);
        ossUploadRequest.getHeaders().put("Authorization", signature);
        ossUploadRequest.getHeaders().put("Content-Type", "application/octet-stream");
        JSONObject extraHeaders = fileUploadRecord.getMetaInfo().optJSONObject("headers");
        if (extraHeaders != null) {
            Iterator<String> keys = extraHeaders.keys();
            while (keys.hasNext()) {
                String headerName = keys.next();
                String headerValue = extraHeaders.optString(headerName);
                if (!TextUtils.isEmpty(headerName) && !TextUtils.isEmpty(headerValue)) {
                    ossUploadRequest.getHeaders().put(headerName, headerValue);
                }
            }
        }
        ossUploadRequest.setContent(buffer);
        SinglePartResponse singlePartResponse = this.httpClient.executePartUpload(ossUploadRequest);
        long endUptimeMillis = SystemClock.uptimeMillis();
        UploadListener uploadListener = uploadTask.listener;
        if (uploadListener != null) {
            uploadListener.onRequestFinished(fileUploadRecord, singlePartResponse, 1, endUptimeMillis - uptimeMillis);
        }
        uploadTask.addUploadStat(1, buffer.length, uptimeMillis, endUptimeMillis, null);
        SinglePartResult singlePartResult = new SinglePartResult(partNumber, singlePartResponse.getETag());
        singlePartResult.setOffset(offset);
        singlePartResult.setPartSize(buffer.length);
        return singlePartResult;
    }
}
