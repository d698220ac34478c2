package com.uc.framework.fileupdown.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the file download service (FileDownloadService), implemented by FileDownloadManager.
 */
public interface FileDownloadManager2 extends IInterface {
    void subscribe(String moduleName, String sessionId, SessionCallback sessionCallback) throws RemoteException;

    void startTask(String moduleName, String sessionId, String refId, SessionCallback sessionCallback) throws RemoteException;

    void saveRecords(String sessionId, List<FileDownloadRecord> createRecords) throws RemoteException;

    void deleteTask(String sessionId) throws RemoteException;

    void deleteTasks(String sessionId, List<String> names, boolean flag, boolean extraFlag) throws RemoteException;

    void pauseTask(String sessionId, String name) throws RemoteException;

    void setNetworkFlag(String sessionId, String name, boolean hidden) throws RemoteException;

    void setPaused(String sessionId, boolean clear) throws RemoteException;

    void retryTask(String sessionId) throws RemoteException;

    void insertRecord(String sessionId, FileDownloadRecord record) throws RemoteException;

    void updateState(String sessionId, String sessionId1, int state) throws RemoteException;

    void renameFile(String sessionId, String name) throws RemoteException;

    void updateProgress(String sessionId, String name, long progress) throws RemoteException;

    void setHidden(String sessionId, String name, boolean hidden) throws RemoteException;

    void removeRecord(String sessionId, String name) throws RemoteException;

    void setRetainOnFailure(String sessionId, boolean remain) throws RemoteException;

    void cancelTask(String sessionId) throws RemoteException;

    void refreshSession(String sessionId) throws RemoteException;

    void setGroupAutoDownload(boolean hidden, String scenario, String place) throws RemoteException;

    void resumeTask(String sessionId) throws RemoteException;

    void removeGroup(String sessionId) throws RemoteException;

    void stopTask(String sessionId) throws RemoteException;

    void setPriority(String name, String sessionId, int priority) throws RemoteException;

    boolean isDownloading(String scenario) throws RemoteException;

    void updateRecord(String sessionId, FileDownloadRecord record) throws RemoteException;

    boolean isIdle() throws RemoteException;

    FileDownloadRecord queryRecord(String scenario, String username) throws RemoteException;

    List<FileDownloadRecord> queryRecords(String sessionId, int count) throws RemoteException;

    List<FileDownloadRecord> queryRecordsPage(String scenario, int pageNum, int pageSize) throws RemoteException;

    List<FileDownloadRecord> queryRecordsByStatus(String sessionId, int[] states, int pageNum, int pageSize) throws RemoteException;

    List<FileDownloadRecord> queryRecordsAdvanced(String session, int[] statuses, long startTime, long endTime, boolean hideMode, String path, int version, boolean limit, boolean keepLatest) throws RemoteException;

    List<FileDownloadRecord> queryFilteredRecords(String scenario, int state, String extra, int limit, boolean th, boolean hacks) throws RemoteException;

    List<FileDownloadRecord> queryRecordsByCategory(String sessionId, int i) throws RemoteException;

    List<FileDownloadRecord> queryRecordsByIds(List<String> uids, String last, int offset) throws RemoteException;

    List<FileDownloadRecord> queryRecordsByTypes(int[] dateTypes, int offset, int limit) throws RemoteException;

    List<FileDownloadRecord> queryRecordsByKeys(String key, List<String> limit, String types, int version) throws RemoteException;

    boolean contains(String sessionId, String name) throws RemoteException;

    List<FileDownloadRecord> queryRecordsByPair(String sessionId, String target) throws RemoteException;

    boolean checkFileExists(String scenario, String name) throws RemoteException;

    long getFileSize(String scenario) throws RemoteException;

    long getDownloadedSize(String scenario, int state) throws RemoteException;

    long getSizeRange(String scenario, int[] statuses, long startTime, long endTime, boolean filter) throws RemoteException;

    void markCompleted(String sessionId, String taskKey) throws RemoteException;

    /** Frees the record's running slot so the next queued record starts (FileDownloadManager.resetRecord). */
    void resetRecord(String sessionId, String recordId) throws RemoteException;

    /**
     * Receiving side. The service hands out this binder from onBind; a client in the same process gets the
     * object itself back from asInterface.
     */
    abstract class FileDownloadManagerStub extends Binder implements FileDownloadManager2 {
        static final String DESCRIPTOR = "com.uc.framework.fileupdown.download.IFileDownloadManager";

        public FileDownloadManagerStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** The local object registered under the descriptor, or null for a binder of another process. */
        public static FileDownloadManager2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof FileDownloadManager2 ? (FileDownloadManager2) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
