/*
 * Multipart OSS upload task that adds an optional UploadSink for record and part queries on top of
 * OssUploadTask. The constructor hands the first six arguments to the base task, and the methods
 * here read its record, listener and recordManager fields. updatePartResults notifies the listener
 * and then persists the record. The three sink methods forward the current record to the sink, or
 * return a fixed default when no sink was given.
 */
package app.oss.upload2;

import com.alibaba.sdk.android.oss.ServiceException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadSource;
import com.uc.framework.fileupdown.upload.UploadTaskInfo;
import com.uc.framework.fileupdown.upload.oss.OssUploadTask;

import oss.SinglePartResult;
import app.upload.FileUploadServiceProxy;
import app.idrecord.TimedIdList;
import oy.RecordManager;
import app.upload.support.UploadListener;
import app.upload.support.UploadOptions;
import app.upload.support.UploadSink;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Upload task that delegates record and part queries to an upload sink.
 */
public class OssFileUploadTask extends OssUploadTask {

    /**
     * Upload call back instance.
     */
    private final UploadSink uploadSink;

    /**
     * Init upload task instance.
     *
     * @param recordManager Record manager instance.
     * @param fileUploadRecord File upload record instance.
     * @param source Source instance.
     * @param uploadOptions Upload options.
     * @param uploadListener Upload listener.
     * @param service OSS service instance.
     * @param uploadSink Upload call back.
     */
    public OssFileUploadTask(final RecordManager recordManager,
                             final FileUploadRecord fileUploadRecord,
                             final UploadSource source,
                             final UploadOptions uploadOptions,
                             final UploadListener uploadListener,
                             final FileUploadServiceProxy service,
                             final UploadSink uploadSink) {
        super(recordManager, fileUploadRecord, source, uploadOptions, uploadListener, service);
        this.uploadSink = uploadSink;
    }

    /**
     * Notifies the listener with the new parts before updateRecordAndDeleteParts stores the
     * record. The update runs even without a listener, and an exception thrown by the listener
     * skips it.
     */
    @Override
    public void updatePartResults(final List<SinglePartResult> parts) throws Exception {
        FileUploadRecord record = this.record;
        UploadListener listener = this.listener;
        if (listener != null) {
            listener.onPartsUpdated(record, parts);
        }
        recordManager.updateRecordAndDeleteParts(record);
    }

    /**
     * Returns false when there is no sink; otherwise it returns the sink's answer for the current
     * record and the given md5, video id and user id.
     */
    public boolean notifyRecordChanged(final String fileMd5, final String videoId,
                                       final long userId) throws Exception {
        if (uploadSink == null) {
            return false;
        }
        return uploadSink.onRecordChanged(record, fileMd5, videoId, userId);
    }

    /**
     * With no sink this returns Collections.emptyMap(), which is immutable, so callers must not
     * add to the result.
     */
    public Map<Integer, UploadTaskInfo> queryPartResults(final int[] useOssPartNumForCPT,
                                  final List<TimedIdList> partEtags,
                                  final List<Integer> partNum)
                                  throws Exception {
        if (uploadSink == null) {
            return Collections.emptyMap();
        }
        return uploadSink.queryPartResults(record, useOssPartNumForCPT, partEtags, partNum);
    }

    /**
     * Returns 0 when there is no sink; otherwise the sink computes the uploaded byte count from
     * the part lists, with the current record appended to the arguments.
     */
    public long queryUploadedBytes(final List<SinglePartResult> partResultList,
                                   final List<Integer> partNums,
                                   final int[] useOssPartNumForCPT)
                                   throws ServiceException {
        if (uploadSink == null) {
            return 0;
        }
        return uploadSink.queryUploadedBytes(partResultList, partNums, useOssPartNumForCPT,
                record, "");
    }
}
