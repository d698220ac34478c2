/*
 * Uploads a file as a single part to a pre-signed URL taken from the record's meta info. call()
 * follows the same flow as the form upload: it notifies the listener and returns early for
 * completed tasks. Otherwise it runs uploadPart and stores the result as the task's only uploaded
 * part before reporting success. uploadPart uses the first entry of part_info_list for the URL and
 * the Authorization value, adds any extra headers from the meta info, and streams either the
 * in-memory content or the source. It then records the timing and size.
 */
package com.uc.framework.fileupdown.upload.oss;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.TaskCancelException;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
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

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SinglePartUploadRequest extends OSSRequest implements Callable<Object>, CancelCheck {
    private final OssRequestCallback<OssUploadTask, UploadRecordCopy> callback;
    private final CancelSignal cancelSignal;
    private final HttpClient2 httpClient;
    private final OssUploadTask task;

    public SinglePartUploadRequest(OssUploadTask welleVex2CollapseClickListener, OssRequestCallback<OssUploadTask, UploadRecordCopy> ossRequestCallback, CancelSignal cancelSignal, HttpClient2 httpClient) {
        this.task = welleVex2CollapseClickListener;
        this.callback = ossRequestCallback;
        this.cancelSignal = cancelSignal;
        this.httpClient = httpClient;
        // Links this request to the task as its active request; a later request replaces it.
        this.task.activeRequest = this;
    }

    /**
     * Exposes the cancellation check through CancelCheck.
     */
    @Override // cancel.CancelCheck
    public void checkCancel() throws Exception {
        checkCancelled();
    }

    @Override // java.util.concurrent.Callable
    public Object call() throws Exception {
        ClientException clientException;
        OssRequestCallback<OssUploadTask, UploadRecordCopy> ossRequestCallback = this.callback;
        OssUploadTask welleVex2CollapseClickListener = this.task;
        try {
            UploadListener uploadListener = welleVex2CollapseClickListener.listener;
            if (uploadListener != null) {
                uploadListener.onUploadStart(welleVex2CollapseClickListener.record);
            }
            // A completed task skips the upload, and the callback gets success with a null result.
            if (welleVex2CollapseClickListener.isCompleted()) {
                if (ossRequestCallback != null) {
                    ossRequestCallback.onSuccess(welleVex2CollapseClickListener, null);
                }
                return null;
            }
            welleVex2CollapseClickListener.markStarted();
            // The result becomes the task's only part; singletonList accepts null, so a null
            // result from a missing response is stored, not rejected. Unlike the form upload, no
            // onUploadSuccess or service-proxy notification is sent, and on success the callback
            // always gets a null result.
            welleVex2CollapseClickListener.setUploadedParts(Collections.singletonList(uploadPart()));
            if (ossRequestCallback != null) {
                ossRequestCallback.onSuccess(welleVex2CollapseClickListener, null);
            }
            return null;
        } catch (ServiceException e) {
            if (ossRequestCallback != null) {
                ossRequestCallback.onFailure(welleVex2CollapseClickListener, null, e);
            }
            throw e;
        } catch (Exception e2) {
            if (e2 instanceof ClientException) {
                clientException = (ClientException) e2;
            } else {
                clientException = new ClientException(e2.toString(), e2);
            }
            if (ossRequestCallback != null) {
                ossRequestCallback.onFailure(welleVex2CollapseClickListener, clientException, null);
            }
            throw clientException;
        }
    }

    /**
     * Same cancellation check as the form upload; only the message of the wrapped
     * TaskCancelException differs.
     */
    protected void checkCancelled() throws ClientException {
        if (this.cancelSignal.getCancelHandler().isCancelled()) {
            this.task.onCancelled();
            TaskCancelException taskCancelException = new TaskCancelException("singlePart cancel");
            throw new ClientException(taskCancelException.getMessage(), taskCancelException, Boolean.TRUE);
        }
    }

    protected SinglePartResult uploadPart() throws ClientException, ServiceException {
        OssUploadTask welleVex2CollapseClickListener = this.task;
        // Cancellation is polled once, before the stream is opened.
        checkCancelled();
        long uptimeMillis = SystemClock.uptimeMillis();
        SinglePartResponse singlePartResponse = null;
        DataInputStream dataInputStream = null;
        long length = 0;
        try {
            FileUploadRecord fileUploadRecord = welleVex2CollapseClickListener.record;
            UploadSource uploadSource = welleVex2CollapseClickListener.getUploadSource();
            byte[] contentData = welleVex2CollapseClickListener.record.getContentData();
            // The stream is opened before part_info_list is validated, so the finally block must
            // close it even when validation throws.
            if (contentData != null) {
                dataInputStream = new DataInputStream(new ByteArrayInputStream(contentData));
            } else {
                dataInputStream = new DataInputStream(welleVex2CollapseClickListener.getUploadSource().openStream());
            }
            // The part size and the stat use the source's length, even when contentData is the
            // bytes actually sent.
            length = uploadSource.getLength();
            JSONArray partInfoList = fileUploadRecord.getMetaInfo().optJSONArray("part_info_list");
            // Only the first entry of the list is used; an absent or empty list fails here.
            if (partInfoList == null || partInfoList.length() <= 0) {
                throw new ClientException("part_info_list is null");
            }
            JSONObject partInfo = partInfoList.optJSONObject(0);
            String uploadUrl = partInfo.optString("upload_url");
            JSONObject signatureInfo = partInfo.optJSONObject("signature_info");
            String signature = "";
            if (signatureInfo != null) {
                signature = signatureInfo.optString("signature");
            }
            // Both values must be non-empty; a missing signature_info leaves the signature empty
            // and fails here.
            if (TextUtils.isEmpty(uploadUrl) || TextUtils.isEmpty(signature)) {
                throw new ClientException("upload url is null or signature is null");
            }
            // Part number 1 matches the number given to the SinglePartResult below.
            OssUploadRequest ossUploadRequest = new OssUploadRequest(welleVex2CollapseClickListener.getUploadId(), 1);
            ossUploadRequest.setUri(URI.create(uploadUrl));
            ossUploadRequest.setRecord(fileUploadRecord);
            ossUploadRequest.getHeaders().put("Authorization", signature);
            ossUploadRequest.getHeaders().put("Content-Type", "application/octet-stream");
            // Extra request headers supplied with the record's meta info
            JSONObject extraHeaders = fileUploadRecord.getMetaInfo().optJSONObject("headers");
            if (extraHeaders != null) {
                Iterator<String> keys = extraHeaders.keys();
                while (keys.hasNext()) {
                    String headerName = keys.next();
                    String headerValue = extraHeaders.optString(headerName);
                    // Entries with an empty name or value are skipped, and optString turns
                    // non-string values into their text.
                    if (!TextUtils.isEmpty(headerName) && !TextUtils.isEmpty(headerValue)) {
                        ossUploadRequest.getHeaders().put(headerName, headerValue);
                    }
                }
            }
            ossUploadRequest.setRecord(fileUploadRecord);
            ossUploadRequest.setContent(dataInputStream);
            singlePartResponse = this.httpClient.executePartUpload(ossUploadRequest);
        } finally {
            // Closes the source stream whether the request succeeds or throws.
            IOUtils.closeQuietly((InputStream) dataInputStream);
        }
        long endUptimeMillis = SystemClock.uptimeMillis();
        long duration = endUptimeMillis - uptimeMillis;
        UploadListener uploadListener = welleVex2CollapseClickListener.listener;
        // The listener and the stat are updated only when executePartUpload returns; any exception
        // above skips both.
        if (uploadListener != null) {
            uploadListener.onRequestFinished(welleVex2CollapseClickListener.record, singlePartResponse, 1, duration);
        }
        welleVex2CollapseClickListener.addUploadStat(1, length, uptimeMillis, endUptimeMillis, null);
        // A missing response yields a null part.
        if (singlePartResponse == null) {
            return null;
        }
        // The part is recorded as number 1 with the server's ETag, and its size is the source
        // length.
        SinglePartResult singlePartResult = new SinglePartResult(1, singlePartResponse.getETag());
        singlePartResult.setPartSize(length);
        return singlePartResult;
    }
}
