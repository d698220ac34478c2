package com.uc.framework.fileupdown.upload.oss;

import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadSource;

import app.upload.FileUploadServiceProxy;
import app.upload.support.UploadListener;
import app.upload.support.UploadOptions;
import cancel.CancelCheck;
import oss.SinglePartResult;
import oy.RecordManager;

import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * One record's upload: the record, where its bytes come from, and who hears about it. The upload
 * requests run against this task and report back through it.
 */
public class OssUploadTask extends OSSRequest {

    public final RecordManager recordManager;
    public final FileUploadRecord record;
    public final UploadListener listener;
    public final FileUploadServiceProxy serviceProxy;
    protected final UploadOptions uploadOptions;
    protected UploadSource uploadSource;

    /** The request now running for this task; a newer request replaces it. */
    public volatile CancelCheck activeRequest;

    private volatile boolean active = true;
    private volatile boolean started;
    private volatile List<SinglePartResult> uploadedParts = Collections.emptyList();
    private long uploadedBytes;
    private int requestCount;

    public OssUploadTask(RecordManager recordManager, FileUploadRecord record, UploadSource source,
                         UploadOptions uploadOptions, UploadListener listener, FileUploadServiceProxy serviceProxy) {
        this.recordManager = recordManager;
        this.record = record;
        this.uploadSource = source;
        this.uploadOptions = uploadOptions;
        this.listener = listener;
        this.serviceProxy = serviceProxy;
    }

    /** True while the task still wants an upload attempt. */
    public boolean isActive() {
        return active;
    }

    /** Takes one attempt: the task stays inactive unless something asks for another. */
    public void prepare() {
        active = false;
        started = false;
    }

    public boolean isCompleted() {
        return record.getState() == FileUploadRecord.State.Uploaded;
    }

    public void markStarted() {
        started = true;
        if (serviceProxy != null) {
            serviceProxy.notifyStart(record);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void onCancelled() {
        active = false;
        if (serviceProxy != null) {
            serviceProxy.notifyCancelled(record);
        }
    }

    /** Marks the record failed, stores it and tells the service. */
    public void reportFailure(int errorCode, String errorMsg) {
        record.setState(FileUploadRecord.State.Fail);
        record.setUploadStateCode(errorCode);
        record.setEndUploadTime();
        recordManager.updateRecord(record);
        if (serviceProxy != null) {
            serviceProxy.notifyFailed(record, errorCode, errorMsg);
        }
        release();
    }

    public void release() {
        activeRequest = null;
        if (uploadSource != null) {
            uploadSource.close();
        }
    }

    public UploadSource getUploadSource() {
        return uploadSource;
    }

    public String getBucketName() {
        return record.getBucketName();
    }

    public String getObjectKey() {
        return record.getObjectKey();
    }

    public String getUploadId() {
        return record.getUploadId();
    }

    public String getUploadFilePath() {
        return record.getFilePath();
    }

    /**
     * The bucket's address on the record's endpoint (virtual-host style); an endpoint without a
     * scheme is taken as https.
     */
    public URI getUploadUri() {
        String endpoint = record.getEndpoint();
        if (endpoint == null) {
            return null;
        }
        String scheme = "https";
        int sep = endpoint.indexOf("://");
        if (sep >= 0) {
            scheme = endpoint.substring(0, sep);
            endpoint = endpoint.substring(sep + 3);
        }
        while (endpoint.endsWith("/")) {
            endpoint = endpoint.substring(0, endpoint.length() - 1);
        }
        String bucket = record.getBucketName();
        String host = bucket == null || bucket.isEmpty() ? endpoint : bucket + "." + endpoint;
        return URI.create(scheme + "://" + host + "/");
    }

    /**
     * Counts finished requests and their bytes, and adds the time they took to the record.
     */
    public synchronized void addUploadStat(int count, long bytes, long startMillis, long endMillis, String extra) {
        requestCount += count;
        uploadedBytes += bytes;
        record.appendTotalRunTime(endMillis - startMillis);
    }

    public synchronized long getUploadedBytes() {
        return uploadedBytes;
    }

    public synchronized int getRequestCount() {
        return requestCount;
    }

    public List<SinglePartResult> getUploadedParts() {
        return uploadedParts;
    }

    /** Keeps the parts now on the server and lets the task record them. */
    public void setUploadedParts(List<SinglePartResult> parts) throws Exception {
        this.uploadedParts = parts;
        updatePartResults(parts);
    }

    /** Stores the uploaded size the parts add up to. */
    public void updatePartResults(List<SinglePartResult> parts) throws Exception {
        long size = 0;
        for (SinglePartResult part : parts) {
            if (part != null) {
                size += part.getSize();
            }
        }
        record.setUploadedSize(size);
        if (listener != null) {
            listener.onPartsUpdated(record, parts);
        }
        recordManager.updateRecord(record);
    }
}
