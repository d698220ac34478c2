/*
 * Tracks one file upload through a small integer state machine: enqueue sets state 1, an M3U8
 * source is first converted to an MP4 in a temp folder by M3U8ConvertHelper, and state 2 hands the
 * upload path to CloudDriveUploadHelper.asyncUpload. ConvertCallback drives the 1 to 2 step when
 * conversion succeeds, while a plain file goes from 1 to 2 inside the same call. The second
 * constructor rebuilds a task from the row values TaskDao reads, so the fields mirror the table
 * columns. Statistics are emitted through UploadTaskStat at each step.
 */
package cloudupload;

import androidx.annotation.NonNull;

import com.alrivik.config.FreePathConfig;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadModeConst;
import com.alrivik.feature.m3u8tomp4.model.dao.ConvertTask;
import com.alrivik.feature.m3u8tomp4.util.M3U8ConvertHelper;
import com.ucweb.common.util.thread.ThreadManager;

import app.file2.FileUtils3;
import uploadstat.UploadTaskStat;
import app.util5.StringUtils2;

import java.io.File;
import java.util.ArrayList;

public class CloudUploadTask {
    /**
     * Set from filePath.hashCode() in the path constructor, so the same path always gives the same
     * id, which TaskDao uses as the row key when choosing between update and insert.
     */
    private final int taskId;
    private final String filePath;
    private final String uploadPath;
    private final boolean m3u8;
    /**
     * Sort key for TaskDao.getAllTasks, newest first; it is set only through setVisitTime or the
     * restoring constructor, so a fresh task holds 0.
     */
    private long visitTime;

    // 0:instance
    // 2:ConvertSuccess
    // 4:finish
    private int state;
    /**
     * Set by enqueue just before the first state change and not persisted, so a restored task
     * reports 0.
     */
    private long startTime;

    /**
     * For a non-M3U8 file the upload path is the source path itself; for M3U8 it becomes the
     * source file name plus .mp4 inside the .video_upload_temp app directory, which makeDirs is
     * asked to create first.
     */
    public CloudUploadTask(@NonNull String filePath, boolean m3u8) {
        taskId = filePath.hashCode();
        this.filePath = filePath;
        String uploadPathTemp = filePath;
        if (m3u8) {
            String cacheDir = FreePathConfig.getExternalAppSubDirPath(".video_upload_temp");
            cacheDir = cacheDir + File.separator;
            FileUtils3.makeDirs(cacheDir);
            String name = FileUtils3.getFileName(filePath);
            uploadPathTemp = cacheDir + File.separator + name + ".mp4";
        }
        this.uploadPath = uploadPathTemp;
        this.m3u8 = m3u8;
        this.state = 0;
    }

    /**
     * Restores a stored task without touching the file system; visitTime arrives as an int and
     * widens into the long field.
     */
    public CloudUploadTask(int taskId, String filePath, String uploadPath, boolean m3u8, int state, int visitTime) {
        this.taskId = taskId;
        this.filePath = filePath;
        this.uploadPath = uploadPath;
        this.m3u8 = m3u8;
        this.state = state;
        this.visitTime = visitTime;
    }

    /**
     * Only records statistics: it returns at once for a non-M3U8 task or when the converted file
     * is missing, otherwise it reports that the temp file exists and reports its size from the
     * lambda given to ThreadManager.r.
     */
    public void start() {
        if (!m3u8) {
            return;
        }
        if (!FileUtils3.exists(uploadPath)) {
            return;
        }
        UploadTaskStat.statTempFileExists(this);
        ThreadManager.r(3, () -> {
            long fileSize = FileUtils3.getFileSize(uploadPath);
            UploadTaskStat.statTempFileSize(this, fileSize);
        });
    }

    public String getFilePath() {
        return filePath;
    }

    public int getTaskId() {
        return taskId;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public long getVisitTime() {
        return visitTime;
    }

    /**
     * Each transition is guarded by the previous state, so a repeated or out-of-order call is
     * ignored; for example changeState(2) on a task still at 0 leaves it at 0. Only 3 is accepted
     * from any state, and values outside 1 to 4 do nothing.
     */
    public void changeState(int state) {
        int oldState = this.state;
        String uploadPathTemp = this.uploadPath;
        switch (state) {
            case 1:// 0 -> 1
                // The state is written before conversion starts or the recursive call runs,
                // because changeState(2) only proceeds when the state is already 1.
                if (oldState == 0) {
                    this.state = state;
                    if (m3u8) {
                        UploadTaskStat.statConvertStart(this);
                        long startTime = System.currentTimeMillis();
                        ConvertTask task = new ConvertTask();
                        task.setSourceFilePath(filePath);
                        task.setOutputFilePath(uploadPathTemp);
                        // Conversion completes later through ConvertCallback, which carries
                        // startTime so the conversion cost can be measured.
                        M3U8ConvertHelper.convert(
                                task,
                                new ConvertCallback(this, startTime));
                    } else {
                        changeState(2);
                    }
                }
                break;
            case 2:// 1 -> 2
                if (oldState == 1) {
                    this.state = state;
                    // With a blank upload path the state still moves to 2, but nothing is
                    // uploaded.
                    if (StringUtils2.isNotBlank(uploadPathTemp)) {
                        UploadTaskStat.statUploadStart(this);
                        int uploadMode = CloudDriveUploadModeConst.UPLOAD_MODE_DEFAULT.getKey();
                        boolean uploadWithTask = CloudDriveUploadHelper.uploadEnabled;
                        ArrayList<String> list = new ArrayList<>();
                        list.add(uploadPathTemp);
                        // The list holds only the upload path, which for an M3U8 task is the
                        // converted MP4 rather than the source.
                        CloudDriveUploadHelper.asyncUpload(
                                "0", "", list,
                                false, uploadMode);
                    }
                }
                break;
            case 3:// any -> 3
                this.state = state;
                start();
                break;
            case 4:// 2 -> 4
                // Finishing is accepted only from 2, so a task moved to 3 is never marked finished
                // and isFinished stays false for it.
                if (oldState == 2) {
                    this.state = state;
                    start();
                }
                break;
            default:
                break;
        }
    }

    public boolean isM3u8() {
        return m3u8;
    }

    public boolean isFinished() {
        return state >= 4;
    }

    public boolean isStarted() {
        return state > 1;
    }

    /**
     * Checks the original source path, not the converted upload path.
     */
    public boolean isFileReady() {
        return isStarted() && FileUtils3.exists(filePath);
    }

    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }

    /**
     * startTime is overwritten on every call, but the state changes only when the task is still at
     * 0.
     */
    public void enqueue() {
        startTime = System.currentTimeMillis();
        changeState(1);
    }
}
