/*
 * Keeps one small properties file per process under a "retry" folder of the log directory. Each
 * file records which log file that process last tried to upload, the attempt count, the date and
 * extras. recordRetry creates or bumps this record before an upload and deletes both the log and
 * the record once a count of 3 is reached; deleteRetryInfo drops the record; checkAndRetry scans
 * every record and uploads its file again. RetryInfo reads and holds one record's four string
 * fields.
 */
package app.ulog.upload;

import com.uc.sdk.ulog.ULog;
import com.uc.sdk.ulog.ULogConfig;
import com.rallevo.uploader.client.UploadClient;
import com.rallevo.uploader.utils.ULogFileCleanStrategy;
import com.rallevo.uploader.utils.ULogFileType;
import com.rallevo.uploader.utils.UploadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class UploadRetryManager {

    /**
     * getInstance builds this on its first call from that client; later calls return it unchanged
     * and ignore the client they pass.
     */
    private static UploadRetryManager instance;

    /**
     * Each file inside is named after a process and holds that process's single record.
     */
    private final File retryDirectory;

    public UploadRetryManager(UploadClient uploadClient) {
        this.uploadClient = uploadClient;
        // 存放ULog上传重试相关信息的文件所在目录
        String path = ULogConfig.isInitialized() ? ULogConfig.getInstance().getLogDir()
            : (uploadClient.getContext().getFilesDir() + "/ulog");
        // Without an initialized ULogConfig, the fallback puts records in <files dir>/ulog/retry.
        retryDirectory = new File(path, "retry");
    }

    public static UploadRetryManager getInstance(UploadClient uploadClient) {
        if (instance == null) {
            instance = new UploadRetryManager(uploadClient);
        }
        return instance;
    }

    private final UploadClient uploadClient;

    /**
     * "删除进程 ULog 日志重试信息文件
     */
    public void deleteRetryInfo(String processName) {
        // A null name has no record file to point at, so nothing is deleted.
        if (processName == null) {
            return;
        }

        File retryInfoFile = new File(retryDirectory, processName);
        ULog.w("ULog.UpgradePatchRetry", "onLogUploadResult delete process: %s", retryInfoFile.getName());

        UploadUtils.deleteFile(retryInfoFile);
    }


    /**
     * "上传进程的 uploadFile ULog 日志上传前调用，用于记录重试信息
     */
    public void recordRetry(File uploadFile, String process, String uploadDate, Map<String, String> extras) {
        // A null or missing log file records nothing and leaves any existing record as it is.
        if (uploadFile == null || !uploadFile.exists()) {
            ULog.w("ULog.UpgradePatchRetry", "onLogUploadStart uploadFile is not exist, just return");
            return;
        }

        File retryInfoFile = new File(retryDirectory, process);

        RetryInfo retryInfo;
        // If the extras cannot be turned into JSON, they are stored as an empty string.
        String extraJson = "";
        try {
            extraJson = new JSONObject(extras).toString();
        } catch(Throwable e1) {

        }
        if (retryInfoFile.exists()) {
            retryInfo = RetryInfo.read(retryInfoFile);
            // A record missing name, times or date, for instance one that failed to load, is reset
            // to a first attempt for the new file.
            if (retryInfo.filePath == null || retryInfo.times == null || retryInfo.date == null) {
                retryInfo.filePath = uploadFile.getAbsolutePath();
                retryInfo.times = "1";
                retryInfo.date = uploadDate;
                retryInfo.extras = extraJson;
            } else {
                File lastFile = new File(retryInfo.filePath);
                // The attempt counts as the same log only when the recorded file still exists and
                // has the same file name as the new one; the dates are not compared.
                boolean isSameDate = lastFile.exists() && lastFile.getName().equals(uploadFile.getName());
                if (isSameDate) {
                    // The count goes 1, 2, 3; the call that finds 3 deletes the log and the record
                    // and returns, so a log gets at most three recorded attempts. A non-numeric
                    // count makes parseInt throw out of this method.
                    int times = Integer.parseInt(retryInfo.times);
                    // 对应同一份日志需要重试3次
                    if (times < 3) {
                        retryInfo.times = String.valueOf(times + 1);
                    } else {
                        //清空文件
                        UploadUtils.deleteFile(lastFile);
                        deleteRetryInfo(process);
                        ULog.w("ULog.UpgradePatchRetry", "onLogUploadStart process: %s, retry more than max count, delete retry info file!", process);
                        return;
                    }
                } else {
                    // A different log replaces the record: the old log file is deleted and
                    // counting restarts at 1.
                    if (lastFile.exists()) {
                        ULog.w("ULog.UpgradePatchRetry", "onLogUploadStart, delete old log file: %s, process: %s", retryInfo.filePath, process);
                        UploadUtils.deleteFile(lastFile);
                    }
                    retryInfo = new RetryInfo(uploadFile.getAbsolutePath(), "1", uploadDate, extraJson);
                }
            }
        } else {
            retryInfo = new RetryInfo(uploadFile.getAbsolutePath(), "1", uploadDate, extraJson);
        }
        // The retry folder is created on the first write.
        File parentFile = retryInfoFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        Properties prop = new Properties();
        // These keys must match the ones RetryInfo.read looks up.
        prop.put("name", retryInfo.filePath);
        prop.put("times", retryInfo.times);
        prop.put("date", retryInfo.date);
        prop.put("extras", retryInfo.extras);

        FileOutputStream fos = null;
        try {
            // append=false overwrites the file, so it only ever holds the latest record; a write
            // failure is only logged.
            fos = new FileOutputStream(retryInfoFile, false);
            prop.store(fos, null);
        } catch (Exception e) {
            ULog.printErrStackTrace("ULog.UpgradePatchRetry",  e, "retry write property fail");
        } finally {
            UploadUtils.closeQuietly(fos);
        }
    }


    /**
     * All four values stay strings as stored in the properties file; times is parsed only when it
     * is incremented.
     */
    static class RetryInfo {
        String filePath;
        String times;
        String date;
        String extras;

        RetryInfo(String filePath, String times, String date, String extras) {
            this.filePath = filePath;
            this.times = times;
            this.date = date;
            this.extras = extras;
        }

        /**
         * On an IOException the fields stay null and a record is still returned, which callers
         * treat as invalid; a missing "extras" key reads as "".
         */
        static RetryInfo read(File retryInfoFile) {
            FileInputStream fis = null;
            String filePath = null;
            String times = null;
            String date = null;
            String extras = null;
            try {
                Properties prop = new Properties();
                fis = new FileInputStream(retryInfoFile);
                prop.load(fis);

                filePath = prop.getProperty("name");
                times = prop.getProperty("times");
                date = prop.getProperty("date");
                extras = prop.getProperty("extras", "");
            } catch (IOException e) {
                ULog.e("ULog.UpgradePatchRetry", "fail to readRetryProperty:"+ e);
            } finally {
                UploadUtils.closeQuietly(fis);
            }
            return new RetryInfo(filePath, times, date, extras);
        }
    }


    /**
     * 检查是否有需要上传的日志文件，如果有则继续上传，无则直接返回
     */
    public void checkAndRetry() {
        File retryInfoDirectory = retryDirectory;
        // No retry folder means nothing has been recorded yet.
        if (retryInfoDirectory == null || !retryInfoDirectory.isDirectory()) {
            ULog.w("ULog.UpgradePatchRetry",  "onULogUpLoadCheck retryInfoDirectory %s is not exist, just return", retryInfoDirectory);
            return;
        }

        // listFiles returns null on an I/O error, and then nothing is retried.
        File[] files = retryInfoDirectory.listFiles();
        if (files != null) {
            String process;
            RetryInfo retryInfo;
            Map<String, String> extras;
            for (File file : files) {
                retryInfo = RetryInfo.read(file);
                process = file.getName();

                // Invalid records are deleted so they are not read again.
                if (retryInfo.filePath == null || retryInfo.times == null || retryInfo.date == null ) {
                    UploadUtils.deleteFile(file);
                    ULog.w("ULog.UpgradePatchRetry", "onULogUpLoadCheck processFile is illegal, file:"+ process);
                    continue;
                }

                File uploadFile = new File(retryInfo.filePath);
                // A record whose log file is gone is dropped without an upload.
                if (!uploadFile.exists()) {
                    ULog.w("ULog.UpgradePatchRetry",  "onULogUpLoadCheck, upload ulog file:%s is not exist, just return", uploadFile.getAbsolutePath());
                    UploadUtils.deleteFile(file);
                    continue;
                }

                String extraJsonStr = retryInfo.extras;
                // Extras start empty; an empty or malformed string such as "" makes JSONObject
                // throw and keeps the empty map, and each value is read back as a string.
                extras = Collections.emptyMap();
                try {
                    JSONObject jsonObject = new JSONObject(extraJsonStr);
                    if (jsonObject != JSONObject.NULL) {
                        HashMap<String, String> parsed = new HashMap<>();
                        Iterator<String> it = jsonObject.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            parsed.put(key, jsonObject.getString(key));
                        }
                        extras = parsed;
                    }
                } catch (Throwable e) {
                    // 解析错误，走到默认的extras
                }

                // The log is sent again as STANDARD_ITRACE_LOG with the process name and recorded
                // date, to be deleted on success; this loop neither increments times nor removes
                // the record.
                UploadUtils.uploadFile(ULogFileType.STANDARD_ITRACE_LOG, uploadFile,
                    this.uploadClient, uploadClient.getListener(),
                    process, retryInfo.date, extras, ULogFileCleanStrategy.DELETE_WHEN_SUCCESS
                );
                ULog.w("ULog.UpgradePatchRetry",  "onULogUpLoadCheck, retry upload ulog file:%s, times:%s, date:%s", retryInfo.filePath, retryInfo.times, retryInfo.date);
            }
        }
    }

}
