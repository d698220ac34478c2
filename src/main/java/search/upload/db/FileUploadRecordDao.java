package search.upload.db;

import com.uc.framework.fileupdown.upload.FileUploadParts;
import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.util.List;
import java.util.Map;

/**
 * Storage of upload records (table "records") and of the uploaded parts of each record (table
 * "parts"). Selections are SQL where-clauses with "?" placeholders bound to the given arguments.
 */
public interface FileUploadRecordDao {

    long insertRecords(List<FileUploadRecord> records);

    FileUploadRecord getRecord(String recordId);

    boolean updateRecord(FileUploadRecord record);

    int clearBySessionId(String sessionId);

    boolean deleteRecord(String recordId, boolean deleteParts);

    boolean deleteRecords(List<String> recordIds, boolean keepOnly, boolean deleteParts);

    List<FileUploadParts> getUpdateParts(String recordId);

    boolean deleteParts(String recordId);

    boolean updateRecordAndParts(FileUploadRecord record, List<FileUploadParts> parts);

    boolean updateRecordAndDeleteParts(FileUploadRecord record);

    List<FileUploadRecord> queryRecordList(String selection, String[] selectionArgs, String groupBy,
                                           String having, String orderBy, String limit);

    List<Map<String, Object>> queryRecordMaps(String[] columns, String selection, String[] selectionArgs,
                                              String groupBy, String having, String orderBy);

    long getRecordCount(String selection, String[] selectionArgs);

    RecordPosition getRecordTimeInfo(String recordId);

    int updateState(String recordId, FileUploadRecord.State state);

    int updateStateIfChanged(String recordId, FileUploadRecord.State expectedState, FileUploadRecord.State newState);

    int updateStatesForSession(String sessionId, FileUploadRecord.State[] expectedStates, FileUploadRecord.State newState);

    int updateHashDigest(String recordId, String md5, String sha1);
}
