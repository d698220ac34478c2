/*
 * Runs the cross-process upload service as a process-wide singleton that keeps one
 * FileUploadSession per session id. init must run before getInstance can return, because
 * getInstance waits on a shared lock until init publishes the instance. startUpload creates and
 * registers a session; most other methods look the session up by id and delegate to it. With no
 * session registered they return null, 0 or false, or log a warning. pauseUpload and cancelUpload
 * remove the session from the map, and every session shares the one record store built in the
 * constructor.
 */
package com.uc.framework.fileupdown.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.session.FileUploadSession;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.network.NetworkUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oy.RecordManager;

public class UploadManagerImpl extends IFileUploadManager.Stub {

    private static final String TAG = "FileUploadManager";

    /**
     * Monitor used both to publish the instance and to wake threads blocked in getInstance.
     */
    private static final Object lock = new Object();
    /**
     * Volatile so that the unlocked fast-path reads in getInstance and init see a fully
     * constructed instance once it is set.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile UploadManagerImpl instance;

    private Context context;
    /**
     * The single record store handed to every session that startUpload creates; setDbEnabled and
     * queryRecordMaps also query it directly.
     */
    private RecordManager recordDb;
    /**
     * Keyed by session id. Creation and removal run inside synchronized (sessions), so a
     * check-then-put or a remove-then-stop sequence cannot interleave with another one.
     */
    private final ConcurrentHashMap<String, FileUploadSession> sessions =
            new ConcurrentHashMap<>();

    private UploadManagerImpl(Context context) {
        this.context = context;
        this.recordDb = new RecordManager(context);
    }

    /** Blocks until {@link #init(Context)} has created the instance. */
    public static UploadManagerImpl getInstance() {
        // Fast path without locking once init has published the instance.
        if (instance != null) {
            return instance;
        }
        synchronized (lock) {
            boolean interrupted = false;
            // Waits in a loop until init has run; an interrupt is remembered and the flag is
            // restored once the instance exists.
            while (instance == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            return instance;
        }
    }

    private FileUploadSession getSession(String sessionId) {
        // Takes the same monitor as the create and remove blocks. A lookup made while pauseUpload
        // or cancelUpload is tearing a session down therefore returns only after that teardown has
        // finished.
        synchronized (sessions) {
            return sessions.get(sessionId);
        }
    }

    public static void init(Context context) {
        // Once the instance is set, later calls return here and the first context stays in use.
        if (instance != null) {
            return;
        }
        synchronized (lock) {
            instance = new UploadManagerImpl(context);
            // Wakes every thread waiting in getInstance; each one rechecks the loop condition and
            // finds the instance.
            lock.notifyAll();
        }
    }

    @Override
    public void setPaused(String sessionId, boolean paused) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // For example, paused=false while offline does nothing, and paused=true takes no
            // action at all. Workers are restarted only when the device is online and paused is
            // false.
            boolean online = NetworkUtil.isNetworkConnected();
            // Only resumes while connected and not asked to stay paused.
            if (online && !paused) {
                session.keepOn();
                session.startWorkers();
            }
        } else {
            ULog.w(TAG, "[" + sessionId + "][resumeSession] no session");
        }
    }

    @Override
    public boolean hasRecord(String sessionId, String recordId) throws RemoteException {
        // Returns false both when the record is absent and when the session is not registered.
        return getRecord(sessionId, recordId) != null;
    }

    @Override
    public void registerCallback(String sessionId, SessionCallback callback) {
        FileUploadSession session = getSession(sessionId);
        // An unknown session id is ignored without a log entry.
        if (session != null) {
            session.setCallback(callback);
        }
    }

    @Override
    public void cancelTask(String sessionId) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // Delegates to clearAll on the session.
            session.clearAll();
        } else {
            ULog.w(TAG, "[" + sessionId + "][suspendAllTask] no session");
        }
    }

    @Override
    public void pauseUpload(String sessionId) throws RemoteException {
        synchronized (sessions) {
            // Removal and destroy both happen under the map lock, so once this returns the id is
            // free for startUpload to create a new session.
            FileUploadSession session = sessions.remove(sessionId);
            if (session != null) {
                session.destroy();
            } else {
                ULog.w(TAG, "[" + sessionId + "][unregisterSession] no session");
            }
        }
    }

    @Override
    public void deleteRecord(String sessionId, String recordId) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // Delegates to retryRecord for the given record id; without a session nothing happens
            // and nothing is logged.
            session.retryRecord(recordId);
        }
    }

    @Override
    public List<FileUploadRecord> getRecordsByStatus(String sessionId, int status)
            throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            return session.listRecords(status);
        }
        // Callers get null, not an empty list, when the session is unknown.
        return null;
    }

    @Override
    public void resumeUpload(String sessionId) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // Calls clearAll, the same action cancelTask takes, but logs nothing when the session
            // is missing.
            session.clearAll();
        }
    }

    @Override
    public void setAutoResume(String sessionId, boolean auto) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // Passes the flag to onNetworkChanged.
            session.onNetworkChanged(auto);
        } else {
            ULog.w(TAG, "[" + sessionId + "][resumeAllTask] no session");
        }
    }

    public void setDbEnabled(String sessionId, boolean enable) {
        // Goes straight to the shared record store, so it acts even when no session is registered
        // under this id.
        recordDb.deleteRecord(sessionId, enable);
    }

    @Override
    public long getProgress(String sessionId, int status) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // Converts the raw int through State.parseFrom before counting; an unknown session
            // yields 0.
            return session.countByState(FileUploadRecord.State.parseFrom(status));
        }
        return 0;
    }

    @Override
    public void clearRecords(String sessionId) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // Delegates to pauseAll on the session.
            session.pauseAll();
        } else {
            ULog.w(TAG, "[" + sessionId + "][pauseAllTask] no session");
        }
    }

    public List<Map<String, Object>> queryRecordMaps(String[] params, String sql, String[] conditions,
            String order, String limit, String offset) {
        // Passes every argument straight to the shared record store, without any session lookup.
        return recordDb.queryMaps(params, sql, conditions, order, limit, offset);
    }

    @Override
    public List<FileUploadRecord> queryRecords(String sessionId, int status, String group, int limit,
            boolean desc, boolean block) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // Converts the status int through State.parseFrom; returns null when the session is
            // unknown.
            return session.queryFiltered(FileUploadRecord.State.parseFrom(status), group, limit, desc
                    , block);
        }
        return null;
    }

    @Override
    public boolean isBusy() throws RemoteException {
        // True as soon as any registered session reports activity.
        for (String id : sessions.keySet()) {
            // Looks the session up again because the key set is a live view: a session removed
            // after its key was seen yields null and is skipped.
            FileUploadSession session = getSession(id);
            if (session != null && session.hasDeletions()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void updateProgress(String sessionId, long max, boolean controlled)
            throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // The max value goes to ping first, and then the controlled flag goes to
            // setHeaterReady.
            session.ping(max);
            session.setHeaterReady(controlled);
        }
    }

    @Override
    public void setPriority(String sessionId, int priority) {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // Passes the priority value to setConcurrency.
            session.setConcurrency(priority);
        }
    }

    @Override
    public void setTaskName(String sessionId, String group) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // Passes the group string to abortRecord.
            session.abortRecord(group);
        }
    }

    @Override
    public long getBytesSent(String sessionId, int[] states, long start, long end, boolean sized) {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            FileUploadRecord.State[] parsed = null;
            // A null or empty states array is passed on as null. Otherwise each int is converted
            // in order, so {2, 5} becomes a two-element array holding parseFrom(2) and
            // parseFrom(5).
            if (states != null && states.length > 0) {
                parsed = new FileUploadRecord.State[states.length];
                for (int i = 0; i < states.length; i++) {
                    parsed[i] = FileUploadRecord.State.parseFrom(states[i]);
                }
            }
            return session.countFiltered(sessionId, parsed, start, end, sized);
        }
        return 0;
    }

    @Override
    public void setRecordFlag(String sessionId, String query, boolean active)
            throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            session.updateRecordPolicy(query, active);
        }
    }

    public boolean isSuspended(String sessionId) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        // Returns true only when the session exists and isRunning reports true; an unknown id
        // gives false.
        return session != null && session.isRunning();
    }

    @Override
    public List<FileUploadRecord> queryRecordsPage(String sessionId, String token, int page,
            int size) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            FileUploadRecord.State state = null;
            // A null or empty token leaves state null. Otherwise the token must be a decimal
            // integer, so "3" becomes parseFrom(3), and a non-numeric token throws
            // NumberFormatException out of this method.
            if (!TextUtils.isEmpty(token)) {
                state = FileUploadRecord.State.parseFrom(Integer.parseInt(token));
            }
            return session.queryByState(state, page, size);
        }
        return null;
    }

    @Override
    public void cancelUpload(String sessionId) throws RemoteException {
        synchronized (sessions) {
            // Performs the same locked removal as pauseUpload, but stops the removed session with
            // stopAll instead of destroying it.
            FileUploadSession session = sessions.remove(sessionId);
            if (session != null) {
                session.stopAll();
            } else {
                ULog.w(TAG, "[" + sessionId + "][shutdownSession] no session");
            }
        }
    }

    @Override
    public void saveRecord(String sessionId, FileUploadRecord record) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // Passes the single record to the session's saveRecord.
            session.saveRecord(record);
        }
    }

    @Override
    public List<FileUploadRecord> getRecordsByGroup(String sessionId, String group)
            throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            return session.queryRecords(group);
        }
        return null;
    }

    @Override
    public void startUpload(String appId, String sessionId, int concurrency,
            SessionCallback callback) throws RemoteException {
        synchronized (sessions) {
            // The check and the insert share the lock, so two concurrent calls for one id create a
            // single session. An existing session keeps its original appId, concurrency and
            // callback, and the values passed here are ignored.
            FileUploadSession session = sessions.get(sessionId);
            if (session == null) {
                session = new FileUploadSession(context, appId, sessionId, concurrency, recordDb
                        , callback);
                sessions.put(sessionId, session);
            }
        }
    }

    @Override
    public FileUploadRecord getRecord(String sessionId, String recordId) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            return session.getRecord(recordId);
        }
        return null;
    }

    @Override
    public long getCount(String sessionId) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // Delegates to countAll; an unknown session yields 0.
            return session.countAll();
        }
        return 0;
    }

    @Override
    public void clearTask(String sessionId) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // Delegates to stopWorkers on the session.
            session.stopWorkers();
        } else {
            ULog.w(TAG, "[" + sessionId + "][pauseSession] no session");
        }
    }

    @Override
    public void finishUpload(String sessionId) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // Performs the same restart as setPaused, but without the network or paused checks.
            session.keepOn();
            session.startWorkers();
        } else {
            ULog.w(TAG, "[" + sessionId + "][resumeSuspendTask] no session");
        }
    }

    @Override
    public List<FileUploadRecord> getRecordsPage(String sessionId, int status)
            throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            return session.listRecordsPage(status);
        }
        return null;
    }

    @Override
    public List<FileUploadRecord> queryRecordsFiltered(String sessionId, int[] states, long after,
            long before, boolean glob, String keyword, int offset, boolean reverse) {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            FileUploadRecord.State[] parsed = null;
            // Converts the states the same way as getBytesSent: null or empty becomes null, and
            // otherwise each int is mapped in order.
            if (states != null && states.length > 0) {
                parsed = new FileUploadRecord.State[states.length];
                for (int i = 0; i < states.length; i++) {
                    parsed[i] = FileUploadRecord.State.parseFrom(states[i]);
                }
            }
            return session.searchRecords(sessionId, parsed, after, before, glob, keyword,
                    offset, reverse);
        }
        return null;
    }

    @Override
    public void saveRecords(String sessionId, List<FileUploadRecord> records)
            throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // Passes the whole list to addRecords; a missing session only produces a warning.
            session.addRecords(records);
        } else {
            ULog.w(TAG, "[" + sessionId + "][createTask] no session");
        }
    }

    @Override
    public void deleteRecords(String sessionId, List<String> ids, boolean includeRemote)
            throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // Passes the ids and the includeRemote flag to removeRecords.
            session.removeRecords(ids, includeRemote);
        }
    }
}
