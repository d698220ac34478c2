/*
 * Holds the progress of one backup run: counts, sizes, the file being handled, the pause code and
 * the state. Totals start at -1, meaning "not known yet". updateCounts sets every counter at once,
 * and the mark* methods then subtract handled files from the remaining count and size. Counter
 * changes and the state go through a private lock, while the current-file fields, the flags and
 * totalSize are written without it. isJudgeFinished and isFinished work out completion from the
 * counters and the hasJudged flag.
 */
package app.clouddrive.backup4;

import androidx.annotation.NonNull;

import com.alrivik.feature.clouddrive.backup.model.Task;

import org.json.JSONObject;

public class BackupStateInfo {
    /**
     * Guards updateCounts, the mark* methods and the state. Of the getters, only getState takes
     * this lock.
     */
    private final Object lock = new Object();
    /**
     * -1 means the total is unknown, and isJudgeFinished stays false until this is 0 or more.
     */
    long totalCount = -1;
    long totalSize = -1;
    long remainCount = -1;
    long remainSize = 0;
    long failCount = 0;
    long cloudDeletedCount = 0;
    long duplicateCount = 0;
    long skipCount = 0;
    boolean hasJudged = false;
    String currentPath = "";
    String currentName = "";
    long currentSize = 0;
    Task.PauseCode pauseCode = Task.PauseCode.Default;
    Task.State state = Task.State.Waiting;
    private boolean stopped = false;
    JSONObject failItem = null;
    /**
     * Declared volatile so getLastUpdateTime, which does not take the lock, sees the latest stamp
     * written by updateCounts.
     */
    volatile long lastUpdateTime = 0;

    public BackupStateInfo() {
    }

    /**
     * Apart from the counters kept below, remainSize, hasJudged, pauseCode and lastUpdateTime are
     * also left unchanged.
     */
    public void reset(){
        totalCount = -1;
        remainCount = -1;
        failCount = 0;
        currentPath = "";
        currentSize = 0;
        currentName = "";
        state = Task.State.Waiting;
        stopped = false;
        totalSize = -1;
        failItem=null;

        // keep: duplicateCount, cloudDeletedCount, skipCount
    }

    public void setHasJudged(boolean b){
        hasJudged = b;
    }

    public void setPauseCode(Task.PauseCode pauseCode){
        this.pauseCode = pauseCode;
    }

    /**
     * Replaces all seven counters and the timestamp in one locked step, so a concurrent
     * markProcessed or markDuplicate cannot interleave with a half-finished update.
     */
    public void updateCounts(long totalCount, long remainCount, long failCount, long remainSize, long duplicateCount, long cloudDeletedCount, long skipCount){
        synchronized (lock) {
            this.lastUpdateTime = System.currentTimeMillis();

            this.totalCount = totalCount;
            this.remainCount = remainCount;
            this.failCount = failCount;
            this.remainSize = remainSize;
            this.duplicateCount = duplicateCount;
            this.cloudDeletedCount = cloudDeletedCount;
            this.skipCount = skipCount;
        }
    }

    public void setFailItem(JSONObject failItem){
        this.failItem = failItem;
    }

    public void setCurrentFile(long fileSize, String fileName){
        currentSize = fileSize;
        currentName = fileName;
    }

    public void setState(Task.State state){
        synchronized (lock) {
            this.state = state;
        }
    }

    public void markStopped(){
        this.stopped = true;
    }

    public void setCurrentPath(String path){
        currentPath = path;
    }

    public int getStateCode(){
        return state.code();
    }

    public String getCurrentFile() {
        return currentName;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public long getTotalSize() {
        return totalSize;
    }
    public long getFailCount() {
        return failCount;
    }

    public long getRemainCount() {
        return remainCount;
    }

    public long getRemainSize() {
        return remainSize;
    }
    public long getSkipCount() {
        return skipCount;
    }

    public long getDuplicateCount() {
        return duplicateCount;
    }

    public long getCloudDeletedCount() {
        return cloudDeletedCount;
    }

    public JSONObject getFailItem() {
        return failItem;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public Task.PauseCode getPauseCode(){
        return pauseCode;
    }

    public Task.State getState() {
        synchronized (lock){
            return state;
        }
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public void addTotalSize(long size){
        totalSize += size;
    }

    /**
     * A duplicate counts as handled and is also tallied. For example, remainCount 5, remainSize
     * 1000 and size 200 give remainCount 4, remainSize 800, and duplicateCount goes up by 1.
     */
    public void markDuplicate(long size){
        synchronized (lock) {
            remainCount -= 1;
            remainSize -= size;
            duplicateCount += 1;
        }
    }

    public void markFailed(){
        synchronized (lock) {
            failCount += 1;
        }
    }

    public void markProcessed(long size) {
        synchronized (lock) {
            remainCount -= 1;
            remainSize -= size;
        }
    }

    /**
     * Subtracts a whole batch from what remains. When isExist is true, the files are also removed
     * from the total. For example, total 10, remain 6 and an existing batch of 2 give total 8 and
     * remain 4.
     */
    public void markBatchDone(int fileCount, long fileSize, boolean isExist){
        synchronized (lock){
            remainCount -= fileCount;
            remainSize -= fileSize;
            if(isExist) {
                totalCount -= fileCount;
            }
        }
    }


    public long getLastUpdateTime(){
        return lastUpdateTime;
    }


    /**
     * True once the total is known, every remaining file is a failure, and hasJudged has been set.
     * For example, total 10, remain 2 and fail 2 give true. It reads the counters without the
     * lock.
     */
    public boolean isJudgeFinished() {
        return totalCount >= 0
                && remainCount == failCount
                && hasJudged;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Also needs remainCount to be 0. Together with remainCount == failCount, this means there
     * were no failures.
     */
    public boolean isFinished() {
        return isJudgeFinished()
                && remainCount == 0;
    }

    @Override
    @NonNull
    public String toString() {
        // Leaves out skipCount and the current path, name and size.
        return "StateInfo{" +
                "hasJudged=" + hasJudged +
                ", totalCount=" + totalCount +
                ", remainCount=" + remainCount +
                ", failCount=" + failCount +
                ", duplicateCount=" + duplicateCount +
                ", cloudDeletedCount=" + cloudDeletedCount +
                ", pauseCode=" + pauseCode +
                ", state=" + state +
                ", totalSize=" + totalSize +
                ", remainSize=" + remainSize +
                ", failItem=" + failItem +
                '}';
    }
}
