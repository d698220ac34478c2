package oy;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadParts;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadDbReporter;

import ey.FileDigestUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import search.upload.db.FileUploadRecordDao;
import search.upload.db.FileUploadRecordDaoImpl;
import search.upload.db.RecordPosition;

/**
 * Wraps the upload record store with input guards, state transitions and SQL selection building;
 * every call casts the store to FileUploadRecordDaoImpl, so any other implementation of the
 * interface fails with ClassCastException.
 */
public class RecordManager {
    private final FileUploadRecordDao store;

    public RecordManager(Context context) {
        store = new FileUploadRecordDaoImpl(context);
    }

    /**
     * Ordering by _id follows insertion order; reversed puts the newest rows first.
     */
    private String idOrderClause(boolean reversed) {
        return "_id" + (reversed ? " DESC" : " ASC");
    }

    public List<Map<String, Object>> queryMaps(String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        FileUploadRecordDaoImpl impl = (FileUploadRecordDaoImpl) this.store;
        return impl.queryRecordMaps(projection, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * The in-memory record and the stored row are set to the same state, so callers holding the
     * object see the change without reloading it.
     */
    public void updateRecordState(FileUploadRecord record, boolean suspended) {
        FileUploadRecord.State nextState = suspended ? FileUploadRecord.State.Suspend : FileUploadRecord.State.Queueing;
        record.setState(nextState);
        ((FileUploadRecordDaoImpl) this.store).updateState(record.getRecordId(), nextState);
    }

    /**
     * Only paused or failed rows of the session are moved back into the queue, or into Suspend
     * when suspended is true; returns the count the store reports, and 0 for an empty session id.
     */
    public int resumeFailedRecords(String sessionId, boolean suspended) {
        if (TextUtils.isEmpty(sessionId)) {
            return 0;
        }
        return ((FileUploadRecordDaoImpl) this.store).updateStatesForSession(sessionId, new FileUploadRecord.State[]{FileUploadRecord.State.Pause, FileUploadRecord.State.Fail}, suspended ? FileUploadRecord.State.Suspend : FileUploadRecord.State.Queueing);
    }

    /**
     * Uploading and queued rows of the session become Suspend; paused, failed and finished rows
     * keep their state.
     */
    public int suspendActiveRecords(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return 0;
        }
        return ((FileUploadRecordDaoImpl) this.store).updateStatesForSession(sessionId, new FileUploadRecord.State[]{FileUploadRecord.State.Uploading, FileUploadRecord.State.Queueing}, FileUploadRecord.State.Suspend);
    }

    /**
     * Any empty argument makes this a no-op, so a blank value can never overwrite a stored digest.
     */
    public void updateMetaInfo(String recordId, String key, String value) {
        if (TextUtils.isEmpty(recordId) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        ((FileUploadRecordDaoImpl) this.store).updateHashDigest(recordId, key, value);
    }

    /**
     * A record is written only when it has a session id, a record id, and at least a file path or
     * a file uri; otherwise the call is silently dropped. The elapsed uptime of the write is
     * reported per record id.
     */
    public void updateRecord(FileUploadRecord record) {
        if (record == null || TextUtils.isEmpty(record.getSessionId()) || TextUtils.isEmpty(record.getRecordId())) {
            return;
        }
        if (TextUtils.isEmpty(record.getFilePath()) && TextUtils.isEmpty(record.getFileUri())) {
            return;
        }
        long start = SystemClock.uptimeMillis();
        ((FileUploadRecordDaoImpl) this.store).updateRecord(record);
        UploadDbReporter.INSTANCE.recordDbAction(record.getRecordId(), "updateRecord", SystemClock.uptimeMillis() - start);
    }

    /**
     * Same guards as updateRecord; the record update and the removal of its parts are a single
     * store call.
     */
    public void updateRecordAndDeleteParts(FileUploadRecord record) {
        if (record == null || TextUtils.isEmpty(record.getSessionId()) || TextUtils.isEmpty(record.getRecordId())) {
            return;
        }
        if (TextUtils.isEmpty(record.getFilePath()) && TextUtils.isEmpty(record.getFileUri())) {
            return;
        }
        long start = SystemClock.uptimeMillis();
        ((FileUploadRecordDaoImpl) this.store).updateRecordAndDeleteParts(record);
        UploadDbReporter.INSTANCE.recordDbAction(record.getRecordId(), "updateRecordAndDeleteParts", SystemClock.uptimeMillis() - start);
    }

    /**
     * Same guards as updateRecord; parts go straight to the store unchecked, so a null or empty
     * list is whatever the store makes of it.
     */
    public void updateRecordAndParts(FileUploadRecord record, List<FileUploadParts> parts) {
        if (record == null || TextUtils.isEmpty(record.getSessionId()) || TextUtils.isEmpty(record.getRecordId())) {
            return;
        }
        if (TextUtils.isEmpty(record.getFilePath()) && TextUtils.isEmpty(record.getFileUri())) {
            return;
        }
        long start = SystemClock.uptimeMillis();
        ((FileUploadRecordDaoImpl) this.store).updateRecordAndParts(record, parts);
        UploadDbReporter.INSTANCE.recordDbAction(record.getRecordId(), "updateRecordAndParts", SystemClock.uptimeMillis() - start);
    }

    /**
     * Despite the name, this calls clearBySessionId, and returns what that returns; 0 for an empty
     * session id.
     */
    public int countBySession(String sessionId) {
        return TextUtils.isEmpty(sessionId) ? 0 : ((FileUploadRecordDaoImpl) this.store).clearBySessionId(sessionId);
    }

    /**
     * Each record gets the session id, a content type derived from its file path when missing, and
     * a random UUID when it has no id. Records already in Suspend stay suspended; all others
     * become Suspend or Queueing according to the flag. A null list is ignored, and a record with
     * no file path keeps its missing content type.
     */
    public void addRecords(String sessionId, List<FileUploadRecord> records, boolean suspended) {
        if (records == null) {
            return;
        }
        for (FileUploadRecord rec : records) {
            rec.setSessionId(sessionId);
            if (TextUtils.isEmpty(rec.getContentType()) && !TextUtils.isEmpty(rec.getFilePath())) {
                String mime = FileDigestUtil.getContentType(new File(rec.getFilePath()));
                rec.setContentType(mime);
            }
            if (TextUtils.isEmpty(rec.getRecordId())) {
                String uuid = UUID.randomUUID().toString();
                rec.setRecordId(uuid);
            }
            if (rec.getState() != FileUploadRecord.State.Suspend) {
                rec.setState(suspended ? FileUploadRecord.State.Suspend : FileUploadRecord.State.Queueing);
            }
        }
        ((FileUploadRecordDaoImpl) this.store).insertRecords(records);
    }

    public void deleteParts(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        long start = SystemClock.uptimeMillis();
        ((FileUploadRecordDaoImpl) this.store).deleteParts(sessionId);
        UploadDbReporter.INSTANCE.recordDbAction(sessionId, "deleteParts", SystemClock.uptimeMillis() - start);
    }

    public void deleteRecord(String recordId, boolean deleteFile) {
        if (TextUtils.isEmpty(recordId)) {
            return;
        }
        long start = SystemClock.uptimeMillis();
        ((FileUploadRecordDaoImpl) this.store).deleteRecord(recordId, deleteFile);
        UploadDbReporter.INSTANCE.recordDbAction(recordId, "deleteRecord", SystemClock.uptimeMillis() - start);
    }

    public void deleteRecordsByIds(List<String> recordIds, boolean deleteFile) {
        if (recordIds == null || recordIds.isEmpty()) {
            return;
        }
        ((FileUploadRecordDaoImpl) this.store).deleteRecords(recordIds, deleteFile, true);
    }

    /**
     * Records of the session in one of the five unfinished states whose meta info contains
     * upload_id, newest first; ids acts as an exclusion list when excluded is true and an
     * inclusion list otherwise. ids must not be null, since it is copied into a HashSet even when
     * the session id is empty.
     */
    public List<FileUploadRecord> getRecordsInList(String sessionId, List<String> ids, boolean excluded) {
        List<FileUploadRecord> records;
        if (TextUtils.isEmpty(sessionId)) {
            records = Collections.emptyList();
        } else {
            FileUploadRecord.State[] states = {FileUploadRecord.State.Uploading, FileUploadRecord.State.Queueing, FileUploadRecord.State.Pause, FileUploadRecord.State.Suspend, FileUploadRecord.State.Fail};
            List<String> args = new ArrayList<>();
            args.add(sessionId);
            // Builds one placeholder per state, e.g. five states give "IN (?,?,?,?,?)", with their
            // codes appended to args in the same order.
            String selection = "session_id = ? AND record_state IN ";
            for (int i = 0; i < states.length; i++) {
                selection += i == 0 ? "(" : ",";
                selection += "?";
                args.add(String.valueOf(states[i].code()));
                if (i == states.length - 1) {
                    selection += ")";
                }
            }
            selection += " AND record_meta_info LIKE ?";
            args.add("%upload_id%");
            String orderBy = idOrderClause(true);
            records = ((FileUploadRecordDaoImpl) this.store).queryRecordList(selection, args.toArray(new String[0]), null, null, orderBy, null);
        }
        List<FileUploadRecord> result = new ArrayList<>();
        Set<String> idSet = new HashSet<>(ids);
        // Only records that already have an upload id; the id list is either an exclusion or an inclusion filter
        for (FileUploadRecord rec : records) {
            // The LIKE match on meta info is only a coarse prefilter; the parsed upload id must
            // also be non-empty for the record to be kept.
            if (!TextUtils.isEmpty(rec.getUploadId())) {
                if (excluded) {
                    if (!idSet.contains(rec.getRecordId())) {
                        result.add(rec);
                    }
                } else if (idSet.contains(rec.getRecordId())) {
                    result.add(rec);
                }
            }
        }
        return result;
    }

    /**
     * filter is wrapped in % wildcards for a substring match on meta info; a null filter becomes
     * the literal text null.
     */
    public List<FileUploadRecord> getUploadedRecords(String sessionId, String filter) {
        if (!TextUtils.isEmpty(sessionId)) {
            String selection = "session_id = ? AND record_state = ? AND record_meta_info LIKE ?";
            String[] selectionArgs = {sessionId, String.valueOf(FileUploadRecord.State.Uploaded.code()), "%" + filter + "%"};
            return ((FileUploadRecordDaoImpl) this.store).queryRecordList(selection, selectionArgs, null, null, null, null);
        }
        return Collections.emptyList();
    }

    /**
     * Returns null for an empty session id but an empty list when nothing matches, so callers must
     * handle both. Higher priority first, then oldest; a negative limit means no limit.
     */
    public List<FileUploadRecord> getQueuedRecordsWithoutHash(String sessionId, int limit) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        String selection = "session_id = ? AND record_state = ? AND record_file_md5 IS NULL AND record_file_sha1 IS NULL";
        String[] selectionArgs = {sessionId, String.valueOf(FileUploadRecord.State.Queueing.code())};
        String orderBy = "record_upload_priority DESC,  record_create_time ASC";
        String lim = limit >= 0 ? String.valueOf(limit) : null;
        List<FileUploadRecord> records = ((FileUploadRecordDaoImpl) this.store).queryRecordList(selection, selectionArgs, null, null, orderBy, lim);
        return records.isEmpty() ? Collections.emptyList() : records;
    }

    public long countQueued(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return 0L;
        }
        String selection = "session_id = ? AND record_state = ?";
        String[] selectionArgs = {sessionId, String.valueOf(FileUploadRecord.State.Queueing.code())};
        return ((FileUploadRecordDaoImpl) this.store).getRecordCount(selection, selectionArgs);
    }

    /**
     * Same null and empty-list contract as getQueuedRecordsWithoutHash; ties in priority fall back
     * to insertion order.
     */
    public List<FileUploadRecord> getQueuedRecords(String sessionId, int limit) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        String selection = "session_id = ? AND record_state = ?";
        String[] selectionArgs = {sessionId, String.valueOf(FileUploadRecord.State.Queueing.code())};
        String orderBy = "record_upload_priority DESC, " + idOrderClause(false);
        String lim = limit >= 0 ? String.valueOf(limit) : null;
        List<FileUploadRecord> records = ((FileUploadRecordDaoImpl) this.store).queryRecordList(selection, selectionArgs, null, null, orderBy, lim);
        return records.isEmpty() ? Collections.emptyList() : records;
    }

    public FileUploadRecord getRecord(String recordId) {
        long start = SystemClock.uptimeMillis();
        FileUploadRecord record = ((FileUploadRecordDaoImpl) this.store).getRecord(recordId);
        UploadDbReporter.INSTANCE.recordDbAction(recordId, "getRecord", SystemClock.uptimeMillis() - start);
        return record;
    }

    public long countByState(String sessionId, FileUploadRecord.State state) {
        if (TextUtils.isEmpty(sessionId)) {
            return 0L;
        }
        String selection = "session_id = ? AND record_state = ?";
        String[] selectionArgs = {sessionId, String.valueOf(state.code())};
        return ((FileUploadRecordDaoImpl) this.store).getRecordCount(selection, selectionArgs);
    }

    /**
     * LIMIT is given as "offset,count", SQLite's skip-then-take form, e.g. offset 20 and count 10
     * return rows 21 to 30 in newest-first order. A null state matches every state.
     */
    public List<FileUploadRecord> getRecordPage(String sessionId, FileUploadRecord.State state, int offset, int count) {
        if (TextUtils.isEmpty(sessionId)) {
            return Collections.emptyList();
        }
        List<String> args = new ArrayList<>();
        args.add(sessionId);
        String selection = "session_id = ?";
        if (state != null) {
            selection = "session_id = ? AND record_state = ?";
            args.add(String.valueOf(state.code()));
        }
        String orderBy = idOrderClause(true);
        String lim = offset + "," + count;
        return ((FileUploadRecordDaoImpl) this.store).queryRecordList(selection, args.toArray(new String[0]), null, null, orderBy, lim);
    }

    /**
     * Keyset paging: with a known anchor, only rows strictly after (or before, when reversed) the
     * anchor's finish or create time are returned. A missing anchor or a zero time gives the first
     * page. state must not be null.
     */
    public List<FileUploadRecord> getRecordsAfterAnchor(String sessionId, FileUploadRecord.State state, String anchorRecordId, int limit, boolean byFinishTime, boolean reversed) {
        if (TextUtils.isEmpty(sessionId)) {
            return Collections.emptyList();
        }
        long createTime;
        long finishTime;
        RecordPosition pos;
        if (!TextUtils.isEmpty(anchorRecordId) && (pos = ((FileUploadRecordDaoImpl) this.store).getRecordTimeInfo(anchorRecordId)) != null) {
            createTime = pos.getCreateTime();
            finishTime = pos.getFinishTime();
        } else {
            createTime = 0L;
            finishTime = 0L;
        }
        String[] selectionArgs = {sessionId, String.valueOf(state.code())};
        String selection = "session_id = ? AND record_state = ?";
        String orderBy;
        if (byFinishTime) {
            if (finishTime > 0L) {
                selection = "session_id = ? AND record_state = ? AND record_finish_time" + (reversed ? " < ?" : " > ?");
                selectionArgs = new String[]{sessionId, String.valueOf(state.code()), String.valueOf(finishTime)};
            }
            orderBy = "record_finish_time" + (reversed ? " DESC" : " ASC");
        } else {
            if (createTime > 0L) {
                selection = "session_id = ? AND record_state = ? AND record_create_time" + (reversed ? " < ?" : " > ?");
                selectionArgs = new String[]{sessionId, String.valueOf(state.code()), String.valueOf(createTime)};
            }
            // The filter here is on create time while the order is by _id, so the two are assumed
            // to rise together.
            orderBy = idOrderClause(reversed);
        }
        String lim = limit >= 0 ? String.valueOf(limit) : null;
        return ((FileUploadRecordDaoImpl) this.store).queryRecordList(selection, selectionArgs, null, null, orderBy, lim);
    }

    /**
     * Anchor paging by _id when useCreateTime is set; otherwise the anchor's finish time replaces
     * maxTime (reversed) or minTime, overriding what the caller passed. Time bounds of 0 or less
     * are ignored and both are exclusive. Here a limit of 0 or less means no limit.
     */
    public List<FileUploadRecord> queryRecordsByStates(String sessionId, FileUploadRecord.State[] states, long minTime, long maxTime, boolean useCreateTime, String anchorRecordId, int limit, boolean reversed) {
        if (TextUtils.isEmpty(sessionId)) {
            return Collections.emptyList();
        }
        List<String> args = new ArrayList<>();
        args.add(sessionId);
        String selection = "session_id = ?";
        if (states != null && states.length > 0) {
            if (states.length == 1) {
                selection = "session_id = ? AND record_state = ?";
                args.add(String.valueOf(states[0].code()));
            } else {
                selection = "session_id = ? AND record_state IN ";
                for (int i = 0; i < states.length; i++) {
                    selection += i == 0 ? "(" : ",";
                    selection += "?";
                    args.add(String.valueOf(states[i].code()));
                    if (i == states.length - 1) {
                        selection += ")";
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(anchorRecordId)) {
            RecordPosition pos = ((FileUploadRecordDaoImpl) this.store).getRecordTimeInfo(anchorRecordId);
            if (pos != null) {
                if (useCreateTime) {
                    selection = selection + " AND _id" + (reversed ? " < ?" : " > ?");
                    args.add(String.valueOf(pos.getId()));
                } else if (reversed) {
                    maxTime = pos.getFinishTime();
                } else {
                    minTime = pos.getFinishTime();
                }
            }
        }
        String column = useCreateTime ? "record_create_time" : "record_finish_time";
        if (minTime > 0) {
            selection = selection + " AND " + column + " > ?";
            args.add(String.valueOf(minTime));
        }
        if (maxTime > 0) {
            selection = selection + " AND " + column + " < ?";
            args.add(String.valueOf(maxTime));
        }
        String orderBy = useCreateTime ? idOrderClause(reversed) : "record_finish_time" + (reversed ? " DESC" : " ASC");
        String lim = limit > 0 ? String.valueOf(limit) : null;
        return ((FileUploadRecordDaoImpl) this.store).queryRecordList(selection, args.toArray(new String[0]), null, null, orderBy, lim);
    }

    /**
     * Counting counterpart of queryRecordsByStates without the anchor; null or empty states count
     * every state.
     */
    public long countRecordsByStates(String sessionId, FileUploadRecord.State[] states, long minTime, long maxTime, boolean useCreateTime) {
        if (TextUtils.isEmpty(sessionId)) {
            return 0L;
        }
        List<String> args = new ArrayList<>();
        args.add(sessionId);
        String selection = "session_id = ?";
        if (states != null && states.length > 0) {
            if (states.length == 1) {
                selection = "session_id = ? AND record_state = ?";
                args.add(String.valueOf(states[0].code()));
            } else {
                String where = "session_id = ? AND record_state IN ";
                for (int i = 0; i < states.length; i++) {
                    where += i == 0 ? "(" : ",";
                    where += "?";
                    args.add(String.valueOf(states[i].code()));
                    if (i == states.length - 1) {
                        where += ")";
                    }
                }
                selection = where;
            }
        }
        String column = useCreateTime ? "record_create_time" : "record_finish_time";
        if (minTime > 0) {
            selection = selection + " AND " + column + " > ?";
            args.add(String.valueOf(minTime));
        }
        if (maxTime > 0) {
            selection = selection + " AND " + column + " < ?";
            args.add(String.valueOf(maxTime));
        }
        return ((FileUploadRecordDaoImpl) this.store).getRecordCount(selection, args.toArray(new String[0]));
    }

    /**
     * Uploading and queued rows, newest first; a limit of 0 or less returns all of them.
     */
    public List<FileUploadRecord> getActiveRecords(String sessionId, int limit) {
        if (TextUtils.isEmpty(sessionId)) {
            return Collections.emptyList();
        }
        String selection = "session_id = ? AND record_state IN (?,?)";
        String[] selectionArgs = {sessionId, String.valueOf(FileUploadRecord.State.Uploading.code()), String.valueOf(FileUploadRecord.State.Queueing.code())};
        String orderBy = idOrderClause(true);
        String lim = limit > 0 ? String.valueOf(limit) : null;
        return ((FileUploadRecordDaoImpl) this.store).queryRecordList(selection, selectionArgs, null, null, orderBy, lim);
    }

    /**
     * Returns null for an empty session id, unlike most queries here, which return an empty list.
     */
    public List<FileUploadRecord> getUploadingRecords(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        String selection = "session_id = ? AND record_state = ?";
        String[] selectionArgs = {sessionId, String.valueOf(FileUploadRecord.State.Uploading.code())};
        String orderBy = idOrderClause(false);
        List<FileUploadRecord> records = ((FileUploadRecordDaoImpl) this.store).queryRecordList(selection, selectionArgs, null, null, orderBy, null);
        return records.isEmpty() ? Collections.emptyList() : records;
    }

    public long countUnfinished(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return 0L;
        }
        String selection = "session_id = ? AND record_state != ?";
        String[] selectionArgs = {sessionId, String.valueOf(FileUploadRecord.State.Uploaded.code())};
        return ((FileUploadRecordDaoImpl) this.store).getRecordCount(selection, selectionArgs);
    }

    /**
     * Everything not Uploaded, read in insertion order and then stably sorted by stateRank, so
     * within one state the insertion order is kept. The limit is applied after sorting, in memory.
     */
    public List<FileUploadRecord> getUnfinishedRecords(String sessionId, int limit) {
        if (TextUtils.isEmpty(sessionId)) {
            return Collections.emptyList();
        }
        String selection = "session_id = ? AND record_state != ?";
        String[] selectionArgs = {sessionId, String.valueOf(FileUploadRecord.State.Uploaded.code())};
        String orderBy = idOrderClause(false);
        List<FileUploadRecord> records = ((FileUploadRecordDaoImpl) this.store).queryRecordList(selection, selectionArgs, null, null, orderBy, null);
        // The subtraction cannot overflow because ranks go up to 8; it would overflow if an
        // unknown state (MAX_VALUE) were compared with rank 0 and made negative, though both
        // operands are non-negative here, so the result stays in range.
        Collections.sort(records, (a, b) -> stateRank(a.getState()) - stateRank(b.getState()));
        return limit <= 0 || records.isEmpty() ? records : records.subList(0, Math.min(limit, records.size()));
    }

    // Sort rank of a record state: active states come first, finished ones last
    private static int stateRank(FileUploadRecord.State s) {
        if (s == FileUploadRecord.State.Uploading) return 0;
        if (s == FileUploadRecord.State.Queueing) return 1;
        if (s == FileUploadRecord.State.Suspend) return 2;
        if (s == FileUploadRecord.State.Deleting) return 3;
        if (s == FileUploadRecord.State.Fail) return 4;
        if (s == FileUploadRecord.State.DeleteFail) return 5;
        if (s == FileUploadRecord.State.Pause) return 6;
        if (s == FileUploadRecord.State.Uploaded) return 7;
        if (s == FileUploadRecord.State.Deleted) return 8;
        return Integer.MAX_VALUE;
    }

    public List<FileUploadParts> getParts(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return Collections.emptyList();
        }
        long start = SystemClock.uptimeMillis();
        List<FileUploadParts> parts = ((FileUploadRecordDaoImpl) this.store).getUpdateParts(sessionId);
        UploadDbReporter.INSTANCE.recordDbAction(sessionId, "getUpdateParts", SystemClock.uptimeMillis() - start);
        return parts;
    }

    /**
     * Despite the name, this moves every Suspend row of the session to Queueing and returns the
     * number of rows changed.
     */
    public int countPendingRecords(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return 0;
        }
        int updated = ((FileUploadRecordDaoImpl) this.store).updateStateIfChanged(sessionId, FileUploadRecord.State.Suspend, FileUploadRecord.State.Queueing);
        return 0 + updated;
    }

    /**
     * Uploading, queued and suspended rows all become Pause; failed rows are left as they are.
     */
    public int pauseActiveRecords(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return 0;
        }
        return ((FileUploadRecordDaoImpl) this.store).updateStatesForSession(sessionId, new FileUploadRecord.State[]{FileUploadRecord.State.Uploading, FileUploadRecord.State.Queueing, FileUploadRecord.State.Suspend}, FileUploadRecord.State.Pause);
    }

    public void pauseRecord(FileUploadRecord record) {
        FileUploadRecord.State state = FileUploadRecord.State.Pause;
        record.setState(state);
        ((FileUploadRecordDaoImpl) this.store).updateState(record.getRecordId(), state);
    }
}
