package app.upload.support;

import com.alibaba.sdk.android.oss.ServiceException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadTaskInfo;

import java.util.List;
import java.util.Map;

import app.idrecord.TimedIdList;
import oss.SinglePartResult;

/**
 * Receives record changes of a big-file upload and answers which parts the server already holds.
 */
public interface UploadSink {

    /** Stores the file's hashes on the server; true when the record changed. */
    boolean updateHash(FileUploadRecord record, String fileMd5, String videoId, long userId) throws Exception;

    /** The upload addresses of the given parts, by part number. */
    Map<Integer, UploadTaskInfo> getUploadUrls(FileUploadRecord record, int[] useOssPartNumForCPT,
                                               List<TimedIdList> partEtags, List<Integer> partNum) throws Exception;

    /** Fills the parts the server already holds and returns their bytes. */
    long listParts(List<SinglePartResult> partResultList, List<Integer> partNums,
                   int[] useOssPartNumForCPT, FileUploadRecord record, String extra) throws ServiceException;

    default boolean onRecordChanged(FileUploadRecord record, String fileMd5, String videoId, long userId) throws Exception {
        return updateHash(record, fileMd5, videoId, userId);
    }

    default Map<Integer, UploadTaskInfo> queryPartResults(FileUploadRecord record, int[] useOssPartNumForCPT,
                                                  List<TimedIdList> partEtags, List<Integer> partNum) throws Exception {
        return getUploadUrls(record, useOssPartNumForCPT, partEtags, partNum);
    }

    default long queryUploadedBytes(List<SinglePartResult> partResultList, List<Integer> partNums,
                            int[] useOssPartNumForCPT, FileUploadRecord record, String extra) throws ServiceException {
        return listParts(partResultList, partNums, useOssPartNumForCPT, record, extra);
    }
}
