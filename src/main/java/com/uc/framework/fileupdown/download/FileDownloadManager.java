/*
 * Keeps one process-wide manager that maps session ids to FileDownloadSession objects and serves
 * the remote interface by forwarding each call to the session for the given id. Sessions are
 * created only by subscribe and startTask and removed only by removeGroup and stopTask. Every
 * other per-session call does nothing when no session exists, sometimes with an error log, or
 * answers with null, 0, -1 or false. All sessions share the two record stores built in the
 * constructor, and two queries read the folder store directly. init must run before getInstance
 * can return.
 */
package com.uc.framework.fileupdown.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.uc.framework.fileupdown.download.session.FileDownloadSession;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import download.records.DownloadRecordDao;

/**
 * The service's onBind returns this object, so the overridden methods are the entry points that
 * remote callers reach.
 */
public class FileDownloadManager extends FileDownloadManager2.FileDownloadManagerStub {

    /**
     * Besides being concurrent, the map is also locked on itself for every lookup, creation and
     * removal. This keeps the check-then-put in subscribe and startTask from interleaving with
     * another creator or a removal. The keySet loops further down run without that lock.
     */
    private final ConcurrentHashMap<String, FileDownloadSession> sessions = new ConcurrentHashMap<>();

    @SuppressLint("StaticFieldLeak")
    private static FileDownloadManager instance;

    /**
     * Monitor for creating the instance and for the wait/notify handshake between init and
     * getInstance.
     */
    private static final Object lock = new Object();

    private Context context;
    private DownloadRecordDao recordStore;
    private DownloadRecordDao folderRecordStore;

    /**
     * Private, so construction goes through init. It opens one store named "records" and one named
     * "folder_records", and both are handed to every session created below.
     */
    private FileDownloadManager(Context context) {
        this.context = context;
        this.recordStore = new DownloadRecordDao(context,"records");
        this.folderRecordStore = new DownloadRecordDao(context,"folder_records");
    }

    /**
     * Returns null for an unknown id, and each caller treats null as "no such session" and skips
     * its work.
     */
    private FileDownloadSession getSession(String sessionId){
        synchronized (sessions){
            return sessions.get(sessionId);
        }
    }

    /**
     * Returns at once if an instance already exists, so later calls keep the first context.
     * Otherwise it builds the manager under lock and wakes the threads blocked in getInstance.
     */
    public static void init(Context context) {
        if (instance != null) {
            return;
        }
        synchronized (lock) {
            instance = new FileDownloadManager(context);
            lock.notifyAll();
        }
    }

    /**
     * Returns immediately once init() has run; otherwise waits on lock until init() has run.
     */
    public static FileDownloadManager getInstance() {
        if(instance != null){
            return instance;
        }
        // Block until init() has created the instance
        synchronized (lock){
            boolean interrupted = false;
            while (instance == null) {
                try {
                    // An interrupt while waiting is remembered and restored once the instance exists.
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

    /**
     * Creates a session with an empty ref id and false. If the id is already registered, that
     * session is kept and the new callback is not attached to anything.
     */
    @Override
    public void subscribe(String moduleName, String sessionId, SessionCallback sessionCallback) throws RemoteException {
        synchronized (sessions){
            FileDownloadSession session = sessions.get(sessionId);
            if(session == null)
                sessions.put(sessionId,new FileDownloadSession(context,moduleName,sessionId, "",false,recordStore, folderRecordStore, sessionCallback));
        }
    }

    /**
     * Works like subscribe but passes refId and true. An existing session for the id is reused
     * unchanged, so a second start with another refId or callback has no effect.
     */
    @Override
    public void startTask(String moduleName, String sessionId, String refId, SessionCallback sessionCallback) throws RemoteException {
        synchronized (sessions){
            FileDownloadSession session = sessions.get(sessionId);
            if(session == null){
                session = new FileDownloadSession(context,moduleName,sessionId, refId,true,recordStore, folderRecordStore, sessionCallback);
                sessions.put(sessionId,session);
            }

        }
    }

    /**
     * With an unknown session id the records are dropped and only an error is logged.
     */
    @Override
    public void saveRecords(String sessionId, List<FileDownloadRecord> createRecords) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            session.createTasks(createRecords);
        }else{
            Log.e("FileUpDown","createTask failed");
        }
    }

    @Override
    public void deleteTask(String sessionId) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            session.clearSession();
        }else{
            Log.e("FileUpDown","clearTask failed");
        }
    }

    @Override
    public void deleteTasks(String sessionId, List<String> names, boolean flag, boolean extraFlag) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            session.deleteTasks(names, flag, extraFlag);
        }
    }

    @Override
    public void pauseTask(String sessionId, String name) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            session.pauseTask(name);
        }else{
            Log.e("FileUpDown","pauseTask failed");
        }
    }

    /**
     * Forwards to the session's deleteTask, passing hidden as its flag.
     */
    @Override
    public void setNetworkFlag(String sessionId, String name, boolean hidden) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            session.deleteTask(name, hidden);
        }else{
            Log.e("FileUpDown","deleteTask failed");
        }
    }

    /**
     * Forwards to the session's resumeAll, passing clear through.
     */
    @Override
    public void setPaused(String sessionId, boolean clear) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            session.resumeAll(clear);
        }else{
            Log.e("FileUpDown","resumeAllTask failed");
        }
    }

    /**
     * Forwards to the session's pauseAll.
     */
    @Override
    public void retryTask(String sessionId) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            session.pauseAll();
        }else{
            Log.e("FileUpDown","pauseAllTask failed");
        }
    }


    @Override
    public void insertRecord(String sessionId, FileDownloadRecord record) {
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            session.saveRecord(record);
        }
    }

    @Override
    public void updateState(String sessionId, String sessionId1,int state) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            session.setScanState(sessionId1, state);
        }
    }

    /**
     * Forwards the name to the session's pauseTask.
     */
    @Override
    public void renameFile(String sessionId, String name) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            session.pauseTask(name);
        }
    }

    @Override
    public void updateProgress(String sessionId, String name,long progress) throws RemoteException {
        // Looks the session up once and uses that reference.
        FileDownloadSession session = getSession(sessionId);
        if(session != null)
            session.updateCookie(name, progress);
    }

    public void insertRecord2(String sessionId, FileDownloadRecord record) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            session.retryTask(record);
        }
    }

    @Override
    public void setHidden(String sessionId, String name, boolean hidden) throws RemoteException {
       FileDownloadSession session = getSession(sessionId);
        if(session != null){
            session.resumeTask(name,hidden);
        }else{
            Log.e("FileUpDown","resumeTask failed");
        }
    }

    /**
     * Calls reportDownloadInfo on the session; nothing is removed from this manager's map.
     */
    @Override
    public void removeRecord(String sessionId, String name) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null)
            session.reportDownloadInfo(name);
    }

    /**
     * The count is passed to the session's setRunningMaxSize.
     */
    public void setTaskState(String sessionId, int count) {
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            session.setRunningMaxSize(count);
        }
    }

    /**
     * The session is looked up by the second argument, not the first; the records and place then
     * go to onRecordsCreated.
     */
    public void updateRecords(List<FileDownloadRecord> createRecords, String newRecords, String place) {
        FileDownloadSession session = getSession(newRecords);
        if(session != null){
            session.onRecordsCreated(createRecords, place);
        }
    }

    @Override
    public void setRetainOnFailure(String sessionId, boolean remain) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            session.resumeSuspendTask(remain);
        }
    }

    /**
     * The second id, the state and the flag are passed to the session's scheduleTask.
     */
    public void updateRecord(String sessionId, String sessionId1, int state, boolean scheduled){
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            session.scheduleTask(sessionId1, state, scheduled);
        }
    }

    /**
     * Calls suspendAll on the session, which stays registered in the map.
     */
    @Override
    public void cancelTask(String sessionId) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null)
            session.suspendAll();
    }

    @Override
    public void refreshSession(String sessionId) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null)
            session.notifyProducer();
    }

    /**
     * Sends the call to every registered session. A ConcurrentHashMap keySet may be iterated while
     * other threads add or remove entries. A session removed between iteration and lookup comes
     * back null and is skipped.
     */
    @Override
    public void setGroupAutoDownload(boolean hidden, String scenario, String place) {
        for(String session:sessions.keySet()){
            FileDownloadSession session1 = getSession(session);
            if(session1 == null) continue;
            session1.onVideoResolutionTransFinish(hidden, scenario, place);
        }
    }

    @Override
    public void resumeTask(String sessionId) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            session.startSession();
        }

    }

    /**
     * Removal and the restart call both happen under the map lock, so no other thread can fetch or
     * recreate this id until restart returns. Afterwards the id is unknown until subscribe or
     * startTask registers it again.
     */
    @Override
    public void removeGroup(String sessionId) throws RemoteException {
        synchronized (sessions){
            FileDownloadSession session = sessions.remove(sessionId);
            if(session != null)
                session.restart();
        }
    }

    /**
     * Removes the session the same way as removeGroup, but calls resetRunningState on the removed
     * session instead.
     */
    @Override
    public void stopTask(String sessionId) throws RemoteException {
        synchronized (sessions){
            FileDownloadSession session = sessions.remove(sessionId);
            if(session != null)
                session.resetRunningState();
        }
    }

    /**
     * The first parameter is used as the session id here; the second is passed to setFailCode
     * together with priority.
     */
    @Override
    public void setPriority(String name,String sessionId, int priority){
        FileDownloadSession session = getSession(name);
        if(session != null){
            session.setFailCode(sessionId,priority);
        }
    }

    /**
     * False both for an unknown session and for one that is not running.
     */
    @Override
    public boolean isDownloading(String scenario) throws RemoteException {
        FileDownloadSession session = getSession(scenario);
        return session != null && session.isRunning();
    }

    @Override
    public void updateRecord(String sessionId, FileDownloadRecord record) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null)
            session.addPriorityTask(record);
        else
            Log.e("FileUpDown","createPriorityTask failed");
    }

    // True as soon as any session reports idle
    @Override
    public boolean isIdle() throws RemoteException {
        // Starts false, so with no sessions the result is false. Once it is set, the idle || test
        // keeps it true for the rest of the loop. Example: sessions A busy and B idle give true; A
        // and B both busy give false.
        boolean idle = false;
        for(String name: sessions.keySet()){
            FileDownloadSession session = getSession(name);
            if(session == null) continue;
            if(idle || !session.hasRunningTasks()){
                idle = true;
            }

        }
        return idle;
    }

    /**
     * The query methods from here on return null, not an empty list, when the session is unknown.
     */
    @Override
    public FileDownloadRecord queryRecord(String scenario, String username) throws RemoteException {
        FileDownloadSession session = getSession(scenario);
        if(session != null){
            return session.getRecord(username);
        }
        return null;
    }

    @Override
    public List<FileDownloadRecord> queryRecords(String sessionId, int count) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            return session.queryRecordsByLimit(count);
        }
        return null;
    }

    @Override
    public List<FileDownloadRecord> queryRecordsPage(String scenario, int pageNum, int pageSize) throws RemoteException {
        FileDownloadSession session = getSession(scenario);
        if(session != null){
            return session.queryRecordsByState(null,pageNum , pageSize);
        }
        return null;
    }

    @Override
    public List<FileDownloadRecord> queryRecordsByStatus(String sessionId, int[] states, int pageNum, int pageSize) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            FileDownloadRecord.State[] recordStates = null;
            // A null or empty states array becomes a null filter. Otherwise each int is mapped in
            // order through State.parseFrom, so an input {x, y} yields a two-element array with
            // matching positions.
            if(states != null && states.length > 0){
                recordStates = new FileDownloadRecord.State[states.length];
                for(int i=0;i<states.length;i++){
                    recordStates[i] = FileDownloadRecord.State.parseFrom(states[i]);
                }
            }
            return session.queryRecordsByStates(recordStates,pageNum , pageSize);
        }
        return null;
    }

    /**
     * Converts statuses the same way as queryRecordsByStatus. The session id string is also passed
     * to queryRecordsWithSpeed as its first argument.
     */
    @Override
    public List<FileDownloadRecord> queryRecordsAdvanced(String session, int[] statuses, long startTime, long endTime, boolean hideMode, String path, int version, boolean limit, boolean keepLatest) {
        FileDownloadSession session1 = getSession(session);
        if(session1 != null){
            FileDownloadRecord.State[] recordStates = null;
            if(statuses != null && statuses.length > 0){
                recordStates = new FileDownloadRecord.State[statuses.length];
                for(int i=0;i<statuses.length;i++){
                    recordStates[i] = FileDownloadRecord.State.parseFrom(statuses[i]);
                }
            }
            return session1.queryRecordsWithSpeed(session, recordStates, startTime, endTime, hideMode, path, version, limit, keepLatest);
        }
        return null;
    }

    /**
     * Parses a single state; extra, limit and the two flags go unchanged to
     * queryRecordsByStateAndName.
     */
    @Override
    public List<FileDownloadRecord> queryFilteredRecords(String scenario, int state, String extra, int limit, boolean th, boolean hacks) throws RemoteException {
        FileDownloadSession session = getSession(scenario);
        if(session != null){
            FileDownloadRecord.State recordStates = FileDownloadRecord.State.parseFrom(state);
            return session.queryRecordsByStateAndName(recordStates, extra,limit, th, hacks);
        }
        return null;
    }

    @Override
    public List<FileDownloadRecord> queryRecordsByCategory(String sessionId, int i) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            return session.queryRecentRecords(i);
        }
        return null;
    }

    /**
     * Needs no session and reads the folder store directly, so it answers even when no session is
     * registered.
     */
    @Override
    public List<FileDownloadRecord> queryRecordsByIds(List<String> uids, String last, int offset) throws RemoteException {
        return folderRecordStore.queryDownloadedRecordsByMeta(uids,last,offset);
    }

    /**
     * Also needs no session; it converts the ints as in queryRecordsByStatus and passes them with
     * offset and limit to the folder store.
     */
    @Override
    public List<FileDownloadRecord> queryRecordsByTypes(int[] dateTypes, int offset, int limit) throws RemoteException {
        FileDownloadRecord.State[] states = null;
        if(dateTypes != null && dateTypes.length > 0){
            states = new FileDownloadRecord.State[dateTypes.length];
            for(int i=0;i<dateTypes.length;i++){
                states[i] = FileDownloadRecord.State.parseFrom(dateTypes[i]);
            }
        }
        return folderRecordStore.queryRecordsByFileTypeAndStates(states,offset,limit);
    }

    @Override
    public List<FileDownloadRecord> queryRecordsByKeys(String key, List<String> limit, String types, int version) throws RemoteException {
        FileDownloadSession session = getSession(key);
        if(session != null){
            return session.queryRecordsByIds(limit,types,version);
        }
        return null;
    }

    /**
     * Built on queryRecord, so an unknown session and a missing record both give false.
     */
    @Override
    public boolean contains(String sessionId, String name) throws RemoteException {
        return queryRecord(sessionId,name) != null;
    }

    @Override
    public List<FileDownloadRecord> queryRecordsByPair(String sessionId, String target) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            return session.queryRecordsByLib(target);
        }
        return null;
    }

    /**
     * Returns the session's isTaskActive result for the name, or false for an unknown session.
     */
    @Override
    public boolean checkFileExists(String scenario, String name) throws RemoteException {
        FileDownloadSession session = getSession(scenario);
        if(session != null){
            return session.isTaskActive(name);
        }
        return false;
    }

    public List<FileDownloadRecord> queryRecordsByLimit(String sessionId, String name, String[] statuses, String order, String limit) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            return session.queryRecordsByWhere(name, statuses, order,limit);
        }
        return null;
    }

    /**
     * Returns the session's countRecordsInSession, or 0 when the session is unknown.
     */
    @Override
    public long getFileSize(String scenario)throws RemoteException {
        FileDownloadSession session = getSession(scenario);
        if(session != null){
            return session.countRecordsInSession();
        }
        return 0;
    }

    /**
     * Counts the records in the parsed state, or returns 0 when the session is unknown.
     */
    @Override
    public long getDownloadedSize(String scenario, int state) throws RemoteException {
        FileDownloadSession session = getSession(scenario);
        if(session != null){
            return session.countByState(FileDownloadRecord.State.parseFrom(state));
        }
        return 0;
    }

    /**
     * Converts statuses as elsewhere, then counts the matching records in the time range; returns
     * 0 for an unknown session.
     */
    @Override
    public long getSizeRange(String scenario, int[] statuses, long startTime, long endTime, boolean filter) {
        FileDownloadSession session = getSession(scenario);
        if(session != null){
            FileDownloadRecord.State[] recordStates = null;
            if(statuses != null && statuses.length > 0){
                recordStates = new FileDownloadRecord.State[statuses.length];
                for(int i=0;i<statuses.length;i++){
                    recordStates[i] = FileDownloadRecord.State.parseFrom(statuses[i]);
                }
            }
            return session.countRecords(scenario, recordStates,startTime,endTime, filter);
        }
        return 0;
    }

    /**
     * Returns the session's retry count for the name, or 0 for an unknown session, so a result of
     * 0 does not tell these two cases apart.
     */
    public int getRecordStatus(String sessionId,String name){
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            return session.getRetryCount(name);
        }
        return 0;
    }

    /**
     * Exposes the shared store instance that every session was given.
     */
    public DownloadRecordDao getRecordStore(){
        return recordStore;
    }

    public DownloadRecordDao getFolderRecordStore(){
        return folderRecordStore;
    }


    /**
     * Returns -1 when the session is unknown, unlike the 0 from the int overload, so a speed of 0
     * and a missing session can be told apart.
     */
    public long getDownloadedSize(String scenario, String name){
        FileDownloadSession session = getSession(scenario);
        if(session != null){
            return session.getDownloadSpeed(name);
        }
        return -1;
    }

    public List<String> getFileNames(String scenario){
        FileDownloadSession session = getSession(scenario);
        if(session != null){
            return session.listRecordIds();
        }
        return null;
    }

    /**
     * Undoes a task start that failed: the record's slot in the session's running pool is freed so
     * the next queued record can start.
     */
    public void resetRecord(String sessionId, String recordId) {
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            session.tryStartNext(recordId);
        }
    }

    /**
     * Does the same as refreshSession but declares no RemoteException.
     */
    public void notifyTask(String sessionId) {
        FileDownloadSession session = getSession(sessionId);
        if(session != null){
            session.notifyProducer();
        }
    }

    /**
     * Forwards the key to the session's reportDownloadStatus.
     */
    @Override
    public void markCompleted(String sessionId,String taskKey) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if(session != null)
            session.reportDownloadStatus(taskKey);
    }
}
