/*
 * Uploads a whole file to OSS in one HTTP request whose body is multipart/form-data. call()
 * notifies the task's listener. If the task is already completed it reports success at once;
 * otherwise it runs doUpload and passes the outcome to the callback before returning or
 * rethrowing. doUpload builds the authorization form fields from the record's meta info and wraps
 * either the record's in-memory content or the upload source's stream in a form body for the HTTP
 * client. Cancellation is polled through the shared CancelSignal before the request starts.
 */
package com.uc.framework.fileupdown.upload.oss;

import android.os.SystemClock;
import android.util.Base64;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.TaskCancelException;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadSource;

import client.HttpClient2;
import oss.MultipartRequest;
import oss.MultipartResponse;
import cancel.CancelCheck;
import oss.network.CancelSignal;
import oss.upload.OssRequestCallback;
import app.oss.upload2.UploadRecordCopy;
import app.upload.support.UploadListener;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class MultipartUploadRequest extends OSSRequest implements Callable<Object>, CancelCheck {
    /**
     * Being static and assigned once when the class loads, this value is shared by every instance
     * and every upload in the process; each body uses it to separate the fields, the file part and
     * the closing delimiter.
     */
    public static String boundary = UUID.randomUUID().toString();
    private final OssRequestCallback<OssUploadTask, UploadRecordCopy> callback;
    private final CancelSignal cancelSignal;
    private final HttpClient2 httpClient;
    private final OssUploadTask task;

    public MultipartUploadRequest(OssUploadTask welleVex2CollapseClickListener, OssRequestCallback<OssUploadTask, UploadRecordCopy> ossRequestCallback, CancelSignal cancelSignal, HttpClient2 httpClient) {
        this.task = welleVex2CollapseClickListener;
        this.callback = ossRequestCallback;
        this.cancelSignal = cancelSignal;
        this.httpClient = httpClient;
        // Links this request to the task as its active request; a later request built for the same
        // task replaces it.
        this.task.activeRequest = this;
    }

    /**
     * Exposes the cancellation check through CancelCheck, throwing the same ClientException as
     * checkCancelled.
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
            // An already completed task still gets onUploadStart above but skips the network: the
            // callback receives success with a null result and call returns null.
            if (welleVex2CollapseClickListener.isCompleted()) {
                if (ossRequestCallback != null) {
                    ossRequestCallback.onSuccess(welleVex2CollapseClickListener, null);
                }
                return null;
            }
            welleVex2CollapseClickListener.markStarted();
            UploadRecordCopy doUpload = doUpload();
            // onUploadSuccess and the service proxy's notifySuccess fire only when a listener is
            // set, while the callback below is notified either way.
            UploadListener finishedListener = welleVex2CollapseClickListener.listener;
            if (finishedListener != null) {
                FileUploadRecord fileUploadRecord = welleVex2CollapseClickListener.record;
                finishedListener.onUploadSuccess(fileUploadRecord);
                welleVex2CollapseClickListener.serviceProxy.notifySuccess(fileUploadRecord);
            }
            if (ossRequestCallback != null) {
                ossRequestCallback.onSuccess(welleVex2CollapseClickListener, doUpload);
            }
            return doUpload;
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
     * On cancellation it first tells the task, then throws a ClientException that wraps a
     * TaskCancelException and is flagged TRUE as a cancellation; call passes it to the callback as
     * is, since it is already a ClientException.
     */
    protected void checkCancelled() throws ClientException {
        if (this.cancelSignal.getCancelHandler().isCancelled()) {
            this.task.onCancelled();
            TaskCancelException taskCancelException = new TaskCancelException("formupload cancel");
            throw new ClientException(taskCancelException.getMessage(), taskCancelException, Boolean.TRUE);
        }
    }

    protected UploadRecordCopy doUpload() throws ClientException, ServiceException {
        try {
            OssUploadTask welleVex2CollapseClickListener = this.task;
            // Cancellation is checked only once in this method, before the body is built.
            checkCancelled();
            // Start time for both the listener's duration and the upload stat; uptime is
            // unaffected by wall-clock changes.
            long uptimeMillis = SystemClock.uptimeMillis();
            MultipartResponse multipartResponse = null;
            SequenceInputStream sequenceInputStream = null;
            URI uri = welleVex2CollapseClickListener.getUploadUri();
            FileUploadRecord fileUploadRecord = welleVex2CollapseClickListener.record;
            long length;
            try {
                UploadSource uploadSource = welleVex2CollapseClickListener.getUploadSource();
                Map<String, String> buildFormFields = buildFormFields(uploadSource.getFileName());
                byte[] contentData = fileUploadRecord.getContentData();
                // In-memory content takes priority over the source stream, and the record is
                // tagged with which form variant was used.
                if (contentData != null) {
                    sequenceInputStream = buildMultipartBody(buildFormFields, uploadSource.getFileName(), new DataInputStream(new ByteArrayInputStream(contentData)));
                    fileUploadRecord.setUploadByFormData();
                } else {
                    sequenceInputStream = buildMultipartBody(buildFormFields, uploadSource.getFileName(), new DataInputStream(welleVex2CollapseClickListener.getUploadSource().openStream()));
                    fileUploadRecord.setUploadByForm();
                }
                // The length comes from the upload source even when contentData was sent, so the
                // stat records the source's length rather than the array's.
                length = uploadSource.getLength();
                MultipartRequest multipartRequest = new MultipartRequest(welleVex2CollapseClickListener.getBucketName(), welleVex2CollapseClickListener.getObjectKey(), welleVex2CollapseClickListener.getUploadFilePath());
                multipartRequest.setFormFields(buildFormFields);
                multipartRequest.setUri(uri);
                multipartRequest.setRecord(fileUploadRecord);
                multipartRequest.setContent(sequenceInputStream);
                multipartResponse = this.httpClient.executeFormUpload(multipartRequest);
            } catch (Throwable th) {
                IOUtils.closeQuietly((InputStream) sequenceInputStream);
                throw th;
            }
            IOUtils.closeQuietly((InputStream) sequenceInputStream);
            long endUptimeMillis = SystemClock.uptimeMillis();
            long duration = endUptimeMillis - uptimeMillis;
            UploadListener uploadListener = welleVex2CollapseClickListener.listener;
            if (uploadListener != null) {
                uploadListener.onRequestFinished(welleVex2CollapseClickListener.record, multipartResponse, 0, duration);
            }
            welleVex2CollapseClickListener.addUploadStat(1, length, uptimeMillis, endUptimeMillis, null);
            // A null response gives a null result, which call still reports as success.
            return multipartResponse != null ? new UploadRecordCopy(multipartResponse) : null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, also checked ones not declared by the caller
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // multipart/form-data body: form fields, file part header, file content, closing boundary
    private SequenceInputStream buildMultipartBody(Map<String, String> formFields, String fileName, InputStream inputStream) {
        // For fields key=a and policy=b the text is --B CRLF Content-Disposition: form-data;
        // name="key" CRLF CRLF a CRLF --B CRLF ... name="policy" CRLF CRLF b, where B is the
        // boundary. No CRLF follows the last value because the file part header starts with one.
        String formBoundary = boundary;
        StringBuffer stringBuffer = new StringBuffer();
        int i = 0;
        for (Map.Entry<String, String> entry : formFields.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Null values are skipped entirely and do not advance the counter, which only decides
            // whether a CRLF must come before the delimiter.
            if (value != null) {
                int nextCount = i + 1;
                if (i == 0) {
                    stringBuffer.append("--");
                } else {
                    stringBuffer.append("\r\n");
                    stringBuffer.append("--");
                }
                stringBuffer.append(formBoundary);
                stringBuffer.append("\r\n");
                stringBuffer.append("Content-Disposition: form-data; name=\"");
                stringBuffer.append(key);
                stringBuffer.append("\"");
                stringBuffer.append("\r\n\r\n");
                stringBuffer.append(value);
                i = nextCount;
            }
        }
        // Encoded with the platform default charset, like the file header and closing delimiter
        // below.
        ByteArrayInputStream fieldsStream = new ByteArrayInputStream(stringBuffer.toString().getBytes());
        String contentType = this.task.record.getContentType();
        // A missing or empty content type falls back to application/octet-stream for the file
        // part.
        if (contentType == null || contentType.equals("")) {
            contentType = "application/octet-stream";
        }
        ByteArrayInputStream fileHeaderStream = new ByteArrayInputStream(new StringBuffer().append("\r\n").append("--").append(boundary).append("\r\n").append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(fileName).append("\"").append("\r\n").append("Content-Type: ").append(contentType).append("\r\n\r\n").toString().getBytes());
        // Closing delimiter, --B-- followed by CRLF, which ends the body.
        ByteArrayInputStream endStream = new ByteArrayInputStream(("\r\n--" + boundary + "--" + "\r\n").getBytes());
        // The order of the vector is the byte order of the body. The file stream is read lazily
        // when the client consumes the sequence, so the file is not loaded into memory here.
        Vector vector = new Vector();
        vector.add(fieldsStream);
        vector.add(fileHeaderStream);
        vector.add(inputStream);
        vector.add(endStream);
        return new SequenceInputStream(vector.elements());
    }

    // Form fields authorizing the upload, taken from the record's upload_auth
    private Map<String, String> buildFormFields(String fileName) {
        // The LinkedHashMap's insertion order fixes the field order in the body, from key first to
        // callback last.
        String policy;
        OssUploadTask welleVex2CollapseClickListener = this.task;
        FileUploadRecord fileUploadRecord = welleVex2CollapseClickListener.record;
        JSONObject optJSONObject = fileUploadRecord.getMetaInfo().optJSONObject("upload_auth");
        String accessKeyId = "";
        String signature = "";
        String objectKey = welleVex2CollapseClickListener.getObjectKey();
        // Without upload_auth, the key id, policy and signature keep their initial values and are
        // still sent, since the body builder skips only null values.
        if (optJSONObject != null) {
            accessKeyId = optJSONObject.optString("key_id");
            policy = optJSONObject.optString("policy");
            signature = optJSONObject.optString("auth_key");
        } else {
            policy = accessKeyId;
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("key", objectKey);
        linkedHashMap.put("Content-Disposition", "attachment;filename=" + fileName);
        linkedHashMap.put("OSSAccessKeyId", accessKeyId);
        linkedHashMap.put("policy", policy);
        linkedHashMap.put("Signature", signature);
        // The record's callback JSON is Base64-encoded with flag 2, Base64.NO_WRAP, so the field
        // value contains no line breaks.
        linkedHashMap.put("callback", Base64.encodeToString(fileUploadRecord.getCallback().toString().getBytes(), 2));
        return linkedHashMap;
    }
}
