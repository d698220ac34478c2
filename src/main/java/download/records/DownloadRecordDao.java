/*
 * Reads and writes download records in one table through a DownloadRecordStore, and most
 * operations are scoped to a session id. Each public method builds an SQL selection with ?
 * placeholders and a matching argument list, then passes them to the store to fetch, count, sum,
 * insert or bulk-change records. The insert methods set the session, the record id, the starting
 * record state and the scan state on each record before writing it. The paging queries read an
 * anchor record's timestamps through getRecordTime and use them to continue past that record,
 * ordering by _id or record_finish_time. An empty session id usually makes a method return an
 * empty list or zero, or do nothing, but a few methods return null instead.
 */
package download.records;

import android.content.Context;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.FileDownloadRecord.State;
import com.uc.framework.fileupdown.download.model.FileScanState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import download.db.DownloadProgressCounter;
import download.db.DownloadRecordStore;
import download.db.FileDownloadDatabase;

/**
 * Every query, count and update below is aimed at the single table named in tableName, so one
 * instance serves exactly one table.
 */
public class DownloadRecordDao {
    /**
     * Created in the constructor as a FileDownloadDatabase, so each DAO instance holds its own
     * store object rather than sharing one passed in.
     */
    private final DownloadRecordStore store;
    /**
     * Passed unchanged as the first argument of every store call; all record and scan-state
     * changes land in this table only.
     */
    private final String tableName;

    /**
     * The caller chooses the table, so two DAOs built with different names work on separate record
     * sets over the same kind of store.
     */
    public DownloadRecordDao(Context context, String tableName) {
        this.store = new FileDownloadDatabase(context);
        this.tableName = tableName;
    }

    // Sort priority of a record state: active records first, unknown states last.
    static int stateOrder(State state) {
        // Converting, Transforming and any other state fall through to Integer.MAX_VALUE. The
        // values are 0 to 5 or MAX_VALUE, so the comparator's subtraction stays within int range:
        // 0 minus MAX_VALUE gives -2147483647 and cannot wrap.
        return state == State.Downloading ? 0 : (state == State.Queueing ? 1 : (state == State.Suspend ? 2 : (state == State.Fail ? 3 : (state == State.Pause ? 4 : (state == State.Downloaded ? 5 : Integer.MAX_VALUE)))));
    }

    /**
     * Builds the ORDER BY clause on the row id, for example "_id DESC" when descending is true and
     * "_id ASC" otherwise. The id-based queries use it as an insertion-order proxy.
     */
    private String orderById(boolean descending) {
        StringBuilder builder = new StringBuilder();
        builder.append("_id");
        String direction;
        if (descending) {
            direction = " DESC";
        } else {
            direction = " ASC";
        }

        builder.append(direction);
        return builder.toString();
    }

    /**
     * Returns null, not an empty list, when sessionId is empty. Otherwise it returns records in
     * Downloading or Converting state in ascending _id order.
     */
    public List<FileDownloadRecord> getActiveRecords(String sessionId) {
        List<FileDownloadRecord> result;
        if (TextUtils.isEmpty(sessionId)) {
            result = null;
        } else {
            // The argument order must match the three placeholders in the selection: session id
            // first, then the two state codes.
            String[] args = new String[]{sessionId, String.valueOf(State.Downloading.code()), String.valueOf(State.Converting.code())};
            String orderBy = this.orderById(false);
            List<FileDownloadRecord> records = this.store.getRecords(this.tableName, "session_id = ? AND (record_state = ? OR record_state = ?)", args, (String)null, (String)null, orderBy, (String)null);
            // An empty result from the store is replaced by the immutable Collections.emptyList(),
            // so callers must not try to add to the returned list.
            if (!records.isEmpty()) {
                result = records;
            } else {
                result = Collections.emptyList();
            }
        }

        return result;
    }

    /**
     * Counts every record of the session whose state is anything other than Downloaded. An empty
     * session id gives 0 without touching the store.
     */
    public long countUnfinishedRecords(String sessionId) {
        long count;
        if (TextUtils.isEmpty(sessionId)) {
            count = 0L;
        } else {
            String[] args = new String[]{sessionId, String.valueOf(State.Downloaded.code())};
            count = this.store.countRecords(this.tableName, "session_id = ? AND record_state != ?", args);
        }

        return count;
    }

    /**
     * Fetches the session's records that are not Downloaded in ascending _id order, re-sorts them
     * by stateOrder, and optionally trims the result to maxCount.
     */
    public List<FileDownloadRecord> getSortedRecords(String sessionId, int maxCount) {
        List<FileDownloadRecord> records;
        if (TextUtils.isEmpty(sessionId)) {
            records = Collections.emptyList();
        } else {
            String[] args = new String[]{sessionId, String.valueOf(State.Downloaded.code())};
            String orderBy = this.orderById(false);
            records = this.store.getRecords(this.tableName, "session_id = ? AND record_state != ?", args, (String)null, (String)null, orderBy, (String)null);
            // Collections.sort is stable, so records with the same state keep their ascending _id
            // order from the query. For example, two Queueing records with ids 7 and 3 come out as
            // 3, 7 after any Downloading records.
            Collections.sort(records, new Comparator<FileDownloadRecord>() {
                @Override
                public int compare(FileDownloadRecord first, FileDownloadRecord second) {
                    return DownloadRecordDao.stateOrder(first.getState()) - DownloadRecordDao.stateOrder(second.getState());
                }
            });
            // A maxCount of 0 or less means no trimming. Math.min keeps subList in range, so
            // maxCount 10 on 4 records returns all 4. The result is a subList view backed by the
            // store's list.
            if (maxCount > 0 && !records.isEmpty()) {
                records = records.subList(0, Math.min(maxCount, records.size()));
            }
        }

        return records;
    }

    /**
     * Filters by session and file type. When states are given, it keeps only those states. When
     * states is null or empty, it keeps every record that is not Downloaded.
     */
    public List<FileDownloadRecord> queryRecordsByStates(String sessionId, State[] states, int fileType, int limit) {
        if (TextUtils.isEmpty(sessionId)) {
            return Collections.emptyList();
        } else {
            ArrayList<String> args = new ArrayList<>();
            args.add(sessionId);
            args.add(String.valueOf(fileType));
            String selection;
            // With states [Fail, Pause] the loop builds "session_id = ? AND file_type = ? AND
            // (record_state = ? OR record_state = ?)" with args [session, type, Fail code, Pause
            // code]. The parentheses stop the OR from binding to the ANDs before it.
            if (states != null && states.length > 0) {
                selection = "session_id = ? AND file_type = ? AND ";

                // The first state opens the parenthesis and the last one closes it. With a single
                // state both happen in the same pass, giving "(record_state = ?)".
                for (int i = 0; i < states.length; ++i) {
                    if (i == 0) {
                        selection = selection + "(";
                    } else {
                        selection = selection + " OR ";
                    }

                    selection = selection + "record_state = ?";
                    args.add(String.valueOf(states[i].code()));
                    if (i == states.length - 1) {
                        selection = selection + ")";
                    }
                }
            } else {
                // The argument is added before the selection is set, and the order matches the
                // placeholders: session, file type, then the Downloaded code for the != test.
                args.add(String.valueOf(State.Downloaded.code()));
                selection = "session_id = ? AND file_type = ? AND record_state != ?";
            }

            String orderBy = this.orderById(false);
            String limitClause;
            // A limit of 0 or less passes a null limit clause, so the store applies no row limit.
            if (limit > 0) {
                limitClause = String.valueOf(limit);
            } else {
                limitClause = null;
            }

            return this.store.getRecords(this.tableName, selection, args.toArray(new String[0]), (String)null, (String)null, orderBy, limitClause);
        }
    }

    /**
     * Works the same as queryRecordsByStates but has no session filter, so it matches the file
     * type across every session in the table.
     */
    public List<FileDownloadRecord> queryRecordsByFileTypeAndStates(State[] states, int fileType, int limit) {
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(fileType));
        String selection;
        if (states != null && states.length > 0) {
            selection = "file_type = ? AND ";

            for (int i = 0; i < states.length; ++i) {
                if (i == 0) {
                    selection = selection + "(";
                } else {
                    selection = selection + " OR ";
                }

                selection = selection + "record_state = ?";
                args.add(String.valueOf(states[i].code()));
                if (i == states.length - 1) {
                    selection = selection + ")";
                }
            }
        } else {
            // Here file type is the first argument, so the Downloaded code becomes the second
            // argument, lining up with "record_state != ?".
            args.add(String.valueOf(State.Downloaded.code()));
            selection = "file_type = ? AND record_state != ?";
        }

        String orderBy = this.orderById(false);
        String limitClause;
        if (limit > 0) {
            limitClause = String.valueOf(limit);
        } else {
            limitClause = null;
        }

        return this.store.getRecords(this.tableName, selection, args.toArray(new String[0]), (String)null, (String)null, orderBy, limitClause);
    }

    /**
     * Moves the session's records from Suspend to Queueing and, unless keepScanState is set, moves
     * scan state from SCAN_SUSPEND to SCAN_QUEUEING. Nothing happens for an empty session id.
     */
    public void suspendRecords(String sessionId, boolean keepScanState) {
        if (!TextUtils.isEmpty(sessionId)) {
            DownloadRecordStore recordStore = this.store;
            State fromState = State.Suspend;
            State toState = State.Queueing;
            recordStore.updateRecordState(this.tableName, sessionId, fromState, toState);
            // Passing keepScanState as true limits the change to the record state and leaves
            // file-scan progress untouched.
            if (!keepScanState) {
                FileScanState fromScanState = FileScanState.SCAN_SUSPEND;
                FileScanState toScanState = FileScanState.SCAN_QUEUEING;
                recordStore.updateScanState(this.tableName, sessionId, fromScanState, toScanState);
            }

        }
    }

    /**
     * Puts the session's Downloading, Queueing, Suspend and Transforming records into Pause in one
     * store call. Records already in Fail, Downloaded or Pause stay as they are.
     */
    public void pauseActiveRecords(String sessionId, boolean keepScanState) {
        if (!TextUtils.isEmpty(sessionId)) {
            DownloadRecordStore recordStore = this.store;
            State[] fromStates = new State[]{State.Downloading, State.Queueing, State.Suspend, State.Transforming};
            recordStore.updateRecordStates(this.tableName, sessionId, fromStates, State.Pause);
            if (!keepScanState) {
                // Scan state is set to SCAN_SUSPEND, not to a pause state, for records that were
                // queued for scanning or scanning.
                FileScanState[] fromScanStates = new FileScanState[]{FileScanState.SCAN_QUEUEING, FileScanState.SCANNING};
                recordStore.updateScanStates(this.tableName, sessionId, fromScanStates, FileScanState.SCAN_SUSPEND);
            }

        }
    }

    /**
     * Passes the caller's raw selection, arguments, grouping and ordering straight to the store
     * for this table, so the caller must supply placeholders and arguments that match.
     */
    public List<Map<String, Object>> queryRecordMaps(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return this.store.queryRowMaps(this.tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * Raw record query on this table with no grouping. The limit string is passed through as
     * given.
     */
    public List<FileDownloadRecord> queryRecords(String selection, String[] selectionArgs, String orderBy, String limit) {
        return this.store.getRecords(this.tableName, selection, selectionArgs, (String)null, (String)null, orderBy, limit);
    }

    /**
     * Puts the session's Pause and Fail records back into Queueing. Unless keepScanState is set,
     * SCAN_SUSPEND, SCAN_PAUSE and SCAN_FAIL scan states all become SCAN_SUSPEND.
     */
    public void resumeFailedRecords(String sessionId, boolean keepScanState) {
        if (!TextUtils.isEmpty(sessionId)) {
            DownloadRecordStore recordStore = this.store;
            State[] fromStates = new State[]{State.Pause, State.Fail};
            recordStore.updateRecordStates(this.tableName, sessionId, fromStates, State.Queueing);
            if (!keepScanState) {
                FileScanState[] fromScanStates = new FileScanState[]{FileScanState.SCAN_SUSPEND, FileScanState.SCAN_PAUSE, FileScanState.SCAN_FAIL};
                recordStore.updateScanStates(this.tableName, sessionId, fromScanStates, FileScanState.SCAN_SUSPEND);
            }

        }
    }

    /**
     * Sets the record to Queueing and inserts it, returning the store's result. This changes the
     * caller's object before the write.
     */
    public boolean requeueRecord(FileDownloadRecord record) {
        boolean inserted;
        // A record missing a session id, a record id or dlRefLib is rejected with false, and its
        // state is left unchanged.
        if (record != null && !TextUtils.isEmpty(record.getSessionId()) && !TextUtils.isEmpty(record.getRecordId()) && !TextUtils.isEmpty(record.getDlRefLib())) {
            record.setState(State.Queueing);
            inserted = this.store.insertRecord(this.tableName, record);
        } else {
            inserted = false;
        }

        return inserted;
    }

    /**
     * Moves the session's Downloading and Queueing records to Suspend using two separate updates.
     * Records that become Suspend in the first update do not match the second, so each record
     * changes at most once.
     */
    public void suspendDownloadingRecords(String sessionId, boolean keepScanState) {
        if (!TextUtils.isEmpty(sessionId)) {
            DownloadRecordStore recordStore = this.store;
            State downloading = State.Downloading;
            State suspend = State.Suspend;
            recordStore.updateRecordState(this.tableName, sessionId, downloading, suspend);
            State queueing = State.Queueing;
            recordStore.updateRecordState(this.tableName, sessionId, queueing, suspend);
            if (!keepScanState) {
                FileScanState[] fromScanStates = new FileScanState[]{FileScanState.SCAN_QUEUEING, FileScanState.SCANNING};
                recordStore.updateScanStates(this.tableName, sessionId, fromScanStates, FileScanState.SCAN_SUSPEND);
            }

        }
    }

    /**
     * Inserts or updates a record only when session id, record id and dlRefLib are all non-empty.
     * Otherwise it silently does nothing.
     */
    public void updateRecord(FileDownloadRecord record) {
        if (record != null && !TextUtils.isEmpty(record.getSessionId()) && !TextUtils.isEmpty(record.getRecordId()) && !TextUtils.isEmpty(record.getDlRefLib())) {
            this.store.insertOrUpdateRecord(this.tableName, record);
        }

    }

    /**
     * Removes from the caller's list every record missing a session id, record id or dlRefLib,
     * then inserts or updates the rest. The list must be non-null and modifiable, and it is left
     * without the invalid entries.
     */
    public void deleteInvalidRecords(List<FileDownloadRecord> records) {
        ArrayList<FileDownloadRecord> invalidRecords = new ArrayList<>();
        Iterator<FileDownloadRecord> iterator = records.iterator();

        // Invalid records are collected first and removed afterwards, because calling remove on
        // the list while iterating it would throw ConcurrentModificationException.
        while (iterator.hasNext()) {
            FileDownloadRecord record = iterator.next();
            if (TextUtils.isEmpty(record.getSessionId()) || TextUtils.isEmpty(record.getRecordId()) || TextUtils.isEmpty(record.getDlRefLib())) {
                invalidRecords.add(record);
            }
        }

        records.removeAll(invalidRecords);
        // Only the records that passed the check are written. An input of all invalid records
        // results in an empty batch being handed to the store.
        this.store.insertOrUpdateRecords(this.tableName, records);
    }

    /**
     * Asks the store to clear the given session in this table. An empty session id is ignored.
     */
    public void deleteSessionRecords(String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            this.store.clearSession(this.tableName, sessionId);
        }

    }

    /**
     * Links every record to both the child session and its parent session. Any existing record id
     * is replaced with a fresh random UUID. A null or empty list writes nothing.
     */
    public void insertChildRecords(String parentSessionId, String sessionId, List<FileDownloadRecord> records) {
        if (records != null && !records.isEmpty()) {
            Iterator<FileDownloadRecord> iterator = records.iterator();

            while (iterator.hasNext()) {
                FileDownloadRecord record = iterator.next();
                record.setSessionId(sessionId);
                record.setParentSessionId(parentSessionId);
                // A new UUID is generated for each record even if one is already set, unlike
                // insertRecords, which keeps existing ids.
                record.setRecordId(UUID.randomUUID().toString());
                record.setState(State.Queueing);
                record.setScanState(FileScanState.UNDEFINED);
            }

            this.store.insertRecords(this.tableName, records);
        }
    }

    /**
     * Stamps one record with the session, a new UUID, Queueing and UNDEFINED scan state, then
     * inserts it. The session id is not checked, so an empty one is stored as given.
     */
    public void insertRecord(String sessionId, FileDownloadRecord record) {
        if (record != null) {
            record.setSessionId(sessionId);
            record.setRecordId(UUID.randomUUID().toString());
            record.setState(State.Queueing);
            record.setScanState(FileScanState.UNDEFINED);
            this.store.insertRecord(this.tableName, record);
        }
    }

    /**
     * Batch insert that keeps any record id already set. Every record starts in Queueing. A null
     * list is ignored, but an empty list still reaches the store.
     */
    public void insertRecords(String sessionId, List<FileDownloadRecord> records) {
        if (records != null) {
            Iterator<FileDownloadRecord> iterator = records.iterator();

            while (iterator.hasNext()) {
                FileDownloadRecord record = iterator.next();
                record.setSessionId(sessionId);
                // Only missing ids are generated, so re-inserting records that already carry ids
                // keeps their identity.
                if (TextUtils.isEmpty(record.getRecordId())) {
                    record.setRecordId(UUID.randomUUID().toString());
                }

                record.setState(State.Queueing);
                // Only group records with file scanning enabled start in SCAN_QUEUEING so they get
                // scanned. All other records start with UNDEFINED scan state.
                if (record.isGroup() && record.isFileScanEnable()) {
                    record.setScanState(FileScanState.SCAN_QUEUEING);
                } else {
                    record.setScanState(FileScanState.UNDEFINED);
                }
            }

            this.store.insertRecords(this.tableName, records);
        }
    }

    /**
     * Batch insert like insertRecords, with a chosen starting state. The scan state is always
     * UNDEFINED, even for group records.
     */
    public void insertRecordsWithState(String sessionId, List<FileDownloadRecord> records, State state) {
        if (records != null) {
            Iterator<FileDownloadRecord> iterator = records.iterator();

            while (iterator.hasNext()) {
                FileDownloadRecord record = iterator.next();
                record.setSessionId(sessionId);
                if (TextUtils.isEmpty(record.getRecordId())) {
                    record.setRecordId(UUID.randomUUID().toString());
                }

                // Only paused or suspended states are kept; anything else starts queued.
                if (state != State.Pause && state != State.Suspend) {
                    record.setState(State.Queueing);
                } else {
                    record.setState(state);
                }

                record.setScanState(FileScanState.UNDEFINED);
            }

            this.store.insertRecords(this.tableName, records);
        }
    }

    /**
     * Calls the store's deleteRecord with the session id. An empty session id is ignored.
     */
    public void removeSessionRecords(String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            this.store.deleteRecord(this.tableName, sessionId);
        }

    }

    /**
     * Forwards the id list, flag and value to the store's deleteRecords. A null or empty list
     * skips the store call entirely.
     */
    public void updateRecordsByIds(List<String> recordIds, boolean flag, String value) {
        if (recordIds != null && !recordIds.isEmpty()) {
            this.store.deleteRecords(this.tableName, recordIds, flag, value);
        }

    }

    /**
     * Starts with an empty HashSet, so an empty session id yields an empty set. Otherwise the set
     * returned by the store's queryFilePaths for the session is returned.
     */
    public Set<String> getSessionRecordIds(String sessionId) {
        Set<String> result = new HashSet<>();
        if (!TextUtils.isEmpty(sessionId)) {
            result = this.store.queryFilePaths(this.tableName, "session_id = ?", new String[]{sessionId}, (String)null, (String)null, (String)null, (String)null);
        }

        return result;
    }

    /**
     * Returns one row map per record_state in the session, each holding the number of records and
     * the sums of file_size and dl_file_size. The session id is not checked before querying.
     */
    public List<Map<String, Object>> getStateStatistics(String sessionId) {
        // The aliases count, size and dl_size become the keys in each returned map alongside
        // record_state.
        String[] columns = new String[]{"record_state", "count(*) as count", "SUM(file_size) as size", "SUM(dl_file_size) as dl_size"};
        ArrayList<String> args = new ArrayList<>();
        args.add(sessionId);
        return this.store.queryRowMaps(this.tableName, columns, "session_id = ?", args.toArray(new String[0]), "record_state", (String)null, (String)null);
    }

    /**
     * Matches records whose record_meta_info contains the keyword, with no ordering. An empty
     * session id gives an immutable empty list.
     */
    public List<FileDownloadRecord> queryRecordsByMetaInfo(String sessionId, String metaKeyword) {
        if (!TextUtils.isEmpty(sessionId)) {
            // The keyword is wrapped in % for a contains match. Any % or _ inside it also acts as
            // a LIKE wildcard, and a null keyword becomes the text "%null%".
            String[] args = new String[]{sessionId, "%" + metaKeyword + "%"};
            return this.store.getRecords(this.tableName, "session_id = ? AND record_meta_info LIKE ?", args, (String)null, (String)null, (String)null, (String)null);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Sums dl_file_size over all the session's records in every state. An empty session id gives
     * 0.
     */
    public long sumDownloadedSize(String sessionId) {
        long total;
        if (TextUtils.isEmpty(sessionId)) {
            total = 0L;
        } else {
            String[] args = new String[]{sessionId};
            total = this.store.sumColumn(this.tableName, "dl_file_size", "session_id = ?", args);
        }

        return total;
    }

    /**
     * Pages through the session's Downloaded records, optionally limited to those whose meta info
     * contains any of the keywords. An anchor record makes the page continue from just before it.
     */
    public List<FileDownloadRecord> queryDownloadedRecords(String sessionId, List<String> metaKeywords, String anchorRecordId, int limit) {
        String orderBy;
        if (TextUtils.isEmpty(sessionId)) {
            List<FileDownloadRecord> empty = Collections.emptyList();
            return empty;
        } else {
            ArrayList<String> args = new ArrayList<>();
            args.add(sessionId);
            args.add(String.valueOf(State.Downloaded.code()));
            String selection;
            if (metaKeywords != null && !metaKeywords.isEmpty()) {
                selection = "session_id = ? AND record_state = ? AND ";

                for (int i = 0; i < metaKeywords.size(); ++i) {
                    if (i == 0) {
                        selection = selection + "(";
                    } else {
                        selection = selection + " OR ";
                    }

                    selection = selection + "record_meta_info LIKE ?";
                    args.add("%" + metaKeywords.get(i) + "%");
                    if (i == metaKeywords.size() - 1) {
                        selection = selection + ")";
                    }
                }
            } else {
                selection = "session_id = ? AND record_state = ?";
            }

            // The anchor's create time is the value getDownloadedBytes returns on the record-time
            // object. A missing id or unknown record gives -1, meaning no anchor.
            long anchorCreateTime;
            if (TextUtils.isEmpty(anchorRecordId)) {
                anchorCreateTime = -1L;
            } else {
                // Costs one extra store lookup per call whenever an anchor id is given.
                DownloadProgressCounter anchor = this.store.getRecordTime(this.tableName, anchorRecordId);
                if (anchor != null) {
                    anchorCreateTime = anchor.getDownloadedBytes();
                } else {
                    anchorCreateTime = -1L;
                }
            }

            // Page backwards from the anchor record, newest first.
            if (anchorCreateTime > 0L) {
                selection = selection + " AND record_create_time < ?";
                args.add(String.valueOf(anchorCreateTime));
                orderBy = this.orderById(true);
            } else {
                // With no usable anchor, a positive limit still orders by _id descending so the
                // first page holds the newest rows. With no limit the store's default order is
                // used.
                if (limit > 0) {
                    orderBy = this.orderById(true);
                } else {
                    orderBy = null;
                }
            }

            String limitClause;
            if (limit > 0) {
                limitClause = String.valueOf(limit);
            } else {
                limitClause = null;
            }

            return this.store.getRecords(this.tableName, selection, args.toArray(new String[0]), (String)null, (String)null, orderBy, limitClause);
        }
    }

    /**
     * Same as queryDownloadedRecords but across all sessions, matching Downloaded records by meta
     * keywords and an optional anchor.
     */
    public List<FileDownloadRecord> queryDownloadedRecordsByMeta(List<String> metaKeywords, String anchorRecordId, int limit) {
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(State.Downloaded.code()));
        String selection;
        if (metaKeywords != null && !metaKeywords.isEmpty()) {
            selection = "record_state = ? AND ";

            for (int i = 0; i < metaKeywords.size(); ++i) {
                if (i == 0) {
                    selection = selection + "(";
                } else {
                    selection = selection + " OR ";
                }

                selection = selection + "record_meta_info LIKE ?";
                args.add("%" + metaKeywords.get(i) + "%");
                if (i == metaKeywords.size() - 1) {
                    selection = selection + ")";
                }
            }
        } else {
            selection = "record_state = ?";
        }

        long anchorCreateTime;
        if (TextUtils.isEmpty(anchorRecordId)) {
            anchorCreateTime = -1L;
        } else {
            DownloadProgressCounter anchor = this.store.getRecordTime(this.tableName, anchorRecordId);
            if (anchor != null) {
                anchorCreateTime = anchor.getDownloadedBytes();
            } else {
                anchorCreateTime = -1L;
            }
        }

        String orderBy;
        if (anchorCreateTime > 0L) {
            selection = selection + " AND record_create_time < ?";
            args.add(String.valueOf(anchorCreateTime));
            orderBy = this.orderById(true);
        } else {
            if (limit > 0) {
                orderBy = this.orderById(true);
            } else {
                orderBy = null;
            }
        }

        String limitClause;
        if (limit > 0) {
            limitClause = String.valueOf(limit);
        } else {
            limitClause = null;
        }

        return this.store.getRecords(this.tableName, selection, args.toArray(new String[0]), (String)null, (String)null, orderBy, limitClause);
    }

    /**
     * Counts the session's records in Queueing. An empty session id gives 0.
     */
    public long countQueueingRecords(String sessionId) {
        long count;
        if (TextUtils.isEmpty(sessionId)) {
            count = 0L;
        } else {
            String[] args = new String[]{sessionId, String.valueOf(State.Queueing.code())};
            count = this.store.countRecords(this.tableName, "session_id = ? AND record_state = ?", args);
        }

        return count;
    }

    /**
     * Returns the session's Queueing records in ascending _id order, or null for an empty session
     * id. An empty result becomes an immutable empty list.
     */
    public List<FileDownloadRecord> queryQueueingRecords(String sessionId, int limit) {
        List<FileDownloadRecord> result;
        if (TextUtils.isEmpty(sessionId)) {
            result = null;
        } else {
            String[] args = new String[]{sessionId, String.valueOf(State.Queueing.code())};
            String orderBy = this.orderById(false);
            // The limit is always passed as text, with no check for zero or negative values as the
            // other queries have. With SQLite, LIMIT 0 returns no rows and a negative LIMIT means
            // no limit.
            String limitClause = String.valueOf(limit);
            List<FileDownloadRecord> records = this.store.getRecords(this.tableName, "session_id = ? AND record_state = ?", args, (String)null, (String)null, orderBy, limitClause);
            if (!records.isEmpty()) {
                result = records;
            } else {
                result = Collections.emptyList();
            }
        }

        return result;
    }

    /**
     * Looks up a single record by its record id in this table. Whatever the store returns is
     * passed on unchanged.
     */
    public FileDownloadRecord getRecord(String recordId) {
        return this.store.getRecord(this.tableName, recordId);
    }

    /**
     * Matches records in the session with the given dl_resolution whose meta info contains the
     * keyword, in ascending _id order. An empty session id returns null.
     */
    public List<FileDownloadRecord> queryRecordsByResolution(String sessionId, String metaKeyword, String resolution) {
        List<FileDownloadRecord> result;
        if (TextUtils.isEmpty(sessionId)) {
            result = null;
        } else {
            String[] args = new String[]{sessionId, resolution, "%" + metaKeyword + "%"};
            String orderBy = this.orderById(false);
            result = this.store.getRecords(this.tableName, "session_id = ? AND dl_resolution = ? AND record_meta_info LIKE ?", args, (String)null, (String)null, orderBy, (String)null);
        }

        return result;
    }

    /**
     * Counts the session's records in one state. A null state throws NullPointerException at
     * state.code().
     */
    public long countRecordsByState(String sessionId, State state) {
        long count;
        if (TextUtils.isEmpty(sessionId)) {
            count = 0L;
        } else {
            String[] args = new String[]{sessionId, String.valueOf(state.code())};
            count = this.store.countRecords(this.tableName, "session_id = ? AND record_state = ?", args);
        }

        return count;
    }

    /**
     * A null state drops the state filter and returns the session's records in every state, in
     * ascending _id order.
     */
    public List<FileDownloadRecord> queryRecordsBySessionAndState(String sessionId, State state, int offset, int count) {
        List<FileDownloadRecord> result;
        if (TextUtils.isEmpty(sessionId)) {
            result = Collections.emptyList();
        } else {
            ArrayList<String> args = new ArrayList<>();
            args.add(sessionId);
            String selection;
            if (state != null) {
                args.add(String.valueOf(state.code()));
                selection = "session_id = ? AND record_state = ?";
            } else {
                selection = "session_id = ?";
            }

            String orderBy = this.orderById(false);
            String limitClause;
            // With offset 20 and count 10 the clause is "20,10", which in SQLite's LIMIT
            // offset,count form skips 20 rows and returns the next 10. A negative offset or a
            // count of 0 or less returns every match.
            if (offset < 0 || count <= 0) {
                limitClause = null;
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(offset);
                builder.append(",");
                builder.append(count);
                limitClause = builder.toString();
            }

            result = this.store.getRecords(this.tableName, selection, args.toArray(new String[0]), (String)null, (String)null, orderBy, limitClause);
        }

        return result;
    }

    /**
     * Returns the session's records in one state that come after the anchor, going in the
     * requested direction, ordered by finish time or by _id. The state must not be null, because
     * state.code() is called on it.
     */
    public List<FileDownloadRecord> queryRecordsAfterRecord(String sessionId, State state, String anchorRecordId, int limit, boolean byFinishTime, boolean descending) {
        List<FileDownloadRecord> result;
        if (TextUtils.isEmpty(sessionId)) {
            result = Collections.emptyList();
        } else {
            long finishTime;
            long createTime;
            // The getDownloadedBytes value is used as the anchor's create time and the
            // getTotalBytes value as its finish time. A missing anchor leaves both at 0, which
            // turns the range filter off.
            if (TextUtils.isEmpty(anchorRecordId)) {
                createTime = 0L;
                finishTime = 0L;
            } else {
                DownloadProgressCounter anchor = this.store.getRecordTime(this.tableName, anchorRecordId);
                if (anchor != null) {
                    createTime = anchor.getDownloadedBytes();
                    finishTime = anchor.getTotalBytes();
                } else {
                    createTime = 0L;
                    finishTime = 0L;
                }
            }

            // Base filter with two arguments. The args array is rebuilt with a third value only
            // when an anchor time is added.
            String selection = "session_id = ? AND record_state = ?";
            String[] args = new String[]{sessionId, String.valueOf(state.code())};
            String lessThan = " < ?";
            String orderBy;
            // Continue past the anchor record in the direction of the requested order.
            if (byFinishTime) {
                // For example, descending with an anchor finish time of 5000 adds
                // "record_finish_time < ?" with 5000 and orders by record_finish_time DESC, so the
                // results are the records that finished before the anchor, latest first.
                if (finishTime > 0L) {
                    String comparison;
                    if (!descending) {
                        comparison = " > ?";
                    } else {
                        comparison = lessThan;
                    }

                    selection = selection + " AND record_finish_time" + comparison;
                    args = new String[]{sessionId, String.valueOf(state.code()), String.valueOf(finishTime)};
                }

                String direction;
                if (descending) {
                    direction = " DESC";
                } else {
                    direction = " ASC";
                }

                orderBy = "record_finish_time" + direction;
            } else {
                if (createTime > 0L) {
                    String comparison;
                    if (!descending) {
                        comparison = " > ?";
                    } else {
                        comparison = lessThan;
                    }

                    selection = selection + " AND record_create_time" + comparison;
                    args = new String[]{sessionId, String.valueOf(state.code()), String.valueOf(createTime)};
                }

                orderBy = this.orderById(descending);
            }

            String limitClause;
            // Unlike the other queries, a limit of 0 is kept and sent as "0". Only negative limits
            // turn the limit off.
            if (limit >= 0) {
                limitClause = String.valueOf(limit);
            } else {
                limitClause = null;
            }

            result = this.store.getRecords(this.tableName, selection, args, (String)null, (String)null, orderBy, limitClause);
        }

        return result;
    }

    /**
     * Filters the session's records by optional states and an exclusive time window on create or
     * finish time. An anchor record can override one edge of the window so paging resumes after
     * it.
     */
    public List<FileDownloadRecord> queryRecordsInTimeRange(String sessionId, State[] states, long startTime, long endTime, boolean byCreateTime, String anchorRecordId, int limit, boolean descending) {
        List<FileDownloadRecord> result;
        if (TextUtils.isEmpty(sessionId)) {
            result = Collections.emptyList();
        } else {
            ArrayList<String> args = new ArrayList<>();
            args.add(sessionId);
            String selection;
            // With three states this builds "session_id = ? AND record_state IN (?,?,?)" and
            // appends each state code to args in the same order.
            if (states != null && states.length > 0) {
                selection = "session_id = ? AND record_state IN ";

                for (int i = 0; i < states.length; ++i) {
                    if (i == 0) {
                        selection = selection + "(";
                    } else {
                        selection = selection + ",";
                    }

                    selection = selection + "?";
                    args.add(String.valueOf(states[i].code()));
                    if (i == states.length - 1) {
                        selection = selection + ")";
                    }
                }
            } else {
                selection = "session_id = ?";
            }

            // The anchor record's time replaces the bound on the side the results run towards.
            if (!TextUtils.isEmpty(anchorRecordId)) {
                // Descending replaces endTime with the anchor's time and ascending replaces
                // startTime. The create-time flag chooses between the getDownloadedBytes and
                // getTotalBytes values. An unknown anchor keeps the bounds the caller passed.
                DownloadProgressCounter anchor = this.store.getRecordTime(this.tableName, anchorRecordId);
                if (anchor != null) {
                    if (descending) {
                        if (byCreateTime) {
                            endTime = anchor.getDownloadedBytes();
                        } else {
                            endTime = anchor.getTotalBytes();
                        }
                    } else if (byCreateTime) {
                        startTime = anchor.getDownloadedBytes();
                    } else {
                        startTime = anchor.getTotalBytes();
                    }
                }
            }

            // Both bounds are strict, and a bound of 0 or less is left out. Start 100 with end 0
            // gives only "column > ?" with 100.
            if (startTime > 0L) {
                String column;
                if (byCreateTime) {
                    column = "record_create_time";
                } else {
                    column = "record_finish_time";
                }

                selection = selection + " AND " + column + " > ?";
                args.add(String.valueOf(startTime));
            }

            if (endTime > 0L) {
                String column;
                if (byCreateTime) {
                    column = "record_create_time";
                } else {
                    column = "record_finish_time";
                }

                selection = selection + " AND " + column + " < ?";
                args.add(String.valueOf(endTime));
            }

            String orderBy;
            // Create-time ordering uses _id rather than record_create_time, while finish-time
            // ordering sorts on record_finish_time directly.
            if (byCreateTime) {
                orderBy = this.orderById(descending);
            } else {
                String direction;
                if (descending) {
                    direction = " DESC";
                } else {
                    direction = " ASC";
                }

                orderBy = "record_finish_time" + direction;
            }

            String limitClause;
            if (limit > 0) {
                limitClause = String.valueOf(limit);
            } else {
                limitClause = null;
            }

            result = this.store.getRecords(this.tableName, selection, args.toArray(new String[0]), (String)null, (String)null, orderBy, limitClause);
        }

        return result;
    }

    /**
     * Counts records with the same state and time-window filter as queryRecordsInTimeRange,
     * without anchor handling. An empty session id gives 0.
     */
    public long countRecordsInTimeRange(String sessionId, State[] states, long startTime, long endTime, boolean byCreateTime) {
        long count;
        if (TextUtils.isEmpty(sessionId)) {
            count = 0L;
        } else {
            ArrayList<String> args = new ArrayList<>();
            args.add(sessionId);
            String selection;
            if (states != null && states.length > 0) {
                selection = "session_id = ? AND record_state IN ";

                for (int i = 0; i < states.length; ++i) {
                    if (i == 0) {
                        selection = selection + "(";
                    } else {
                        selection = selection + ",";
                    }

                    selection = selection + "?";
                    args.add(String.valueOf(states[i].code()));
                    if (i == states.length - 1) {
                        selection = selection + ")";
                    }
                }
            } else {
                selection = "session_id = ?";
            }

            if (startTime > 0L) {
                String column;
                if (byCreateTime) {
                    column = "record_create_time";
                } else {
                    column = "record_finish_time";
                }

                selection = selection + " AND " + column + " > ?";
                args.add(String.valueOf(startTime));
            }

            if (endTime > 0L) {
                String column;
                if (byCreateTime) {
                    column = "record_create_time";
                } else {
                    column = "record_finish_time";
                }

                selection = selection + " AND " + column + " < ?";
                args.add(String.valueOf(endTime));
            }

            // The arguments were added in the same order as their placeholders: session, the state
            // codes, then the start and end bounds where present.
            count = this.store.countRecords(this.tableName, selection, args.toArray(new String[0]));
        }

        return count;
    }

    /**
     * Returns the session's Transforming records with the given dl_resolution in ascending _id
     * order, using the same offset,count paging as queryRecordsBySessionAndState.
     */
    public List<FileDownloadRecord> queryTransformingRecords(String sessionId, String resolution, int offset, int count) {
        List<FileDownloadRecord> result;
        if (TextUtils.isEmpty(sessionId)) {
            result = Collections.emptyList();
        } else {
            ArrayList<String> args = new ArrayList<>();
            args.add(sessionId);
            args.add(String.valueOf(State.Transforming.code()));
            args.add(resolution);
            String orderBy = this.orderById(false);
            String limitClause;
            if (offset < 0 || count <= 0) {
                limitClause = null;
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(offset);
                builder.append(",");
                builder.append(count);
                limitClause = builder.toString();
            }

            result = this.store.getRecords(this.tableName, "session_id = ? AND record_state = ? AND dl_resolution = ?", args.toArray(new String[0]), (String)null, (String)null, orderBy, limitClause);
        }

        return result;
    }

    /**
     * Returns the session's Downloading and Queueing records newest _id first. This differs from
     * getActiveRecords, which selects Downloading and Converting, orders ascending, and returns
     * null for an empty session.
     */
    public List<FileDownloadRecord> queryActiveRecords(String sessionId, int limit) {
        List<FileDownloadRecord> result;
        if (TextUtils.isEmpty(sessionId)) {
            result = Collections.emptyList();
        } else {
            String[] args = new String[]{sessionId, String.valueOf(State.Downloading.code()), String.valueOf(State.Queueing.code())};
            String orderBy = this.orderById(true);
            String limitClause;
            if (limit > 0) {
                limitClause = String.valueOf(limit);
            } else {
                limitClause = null;
            }

            // The two state codes fill the IN list in the same order as they appear in args, after
            // the session id.
            result = this.store.getRecords(this.tableName, "session_id = ? AND record_state IN (?,?)", args, (String)null, (String)null, orderBy, limitClause);
        }

        return result;
    }
}
