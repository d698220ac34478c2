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

    boolean onRecordChanged(FileUploadRecord record, String fileMd5, String videoId, long userId) throws Exception;

    Map<Integer, UploadTaskInfo> queryPartResults(FileUploadRecord record, int[] useOssPartNumForCPT,
                                                  List<TimedIdList> partEtags, List<Integer> partNum) throws Exception;

    long queryUploadedBytes(List<SinglePartResult> partResultList, List<Integer> partNums,
                            int[] useOssPartNumForCPT, FileUploadRecord record, String extra) throws ServiceException;
}
