/*
 * Sets up the on-device log SDK and its uploader once, then checks the shared initialized flag
 * before every later operation (flush, upload, tag update) and returns quietly while it is false.
 * init builds the log config, configures the uploader with a status listener and a btrace file
 * provider, sets the flag, and then drains tasks queued by runWhenReady. Reads of the flag happen
 * under the class lock, while the SDK calls run outside it. Exceptions are logged through Logger2
 * instead of propagating.
 */
package app.ulog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULogConfig;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.config.PathConfig;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.SoftInfo;
import com.alrivik.webcore.WpkReporterHelper;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;

import flags.FeatureFlags;

import app.upload.log.UploadLogListener;

import app.ulog2.ULogUploader;

import app.ulog.upload.ULogFileProvider;

import app.ulog.upload.ULogUploadFile;

import com.rallevo.uploader.client.UploadParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UlogManager {

    /**
     * Written only by init under the class lock; other methods read it under the same lock before
     * acting.
     */
    private static boolean initialized = false;
    private static UploadLogListener uploadListener;
    /**
     * Holds tasks handed to runWhenReady before init has finished; the task that init schedules
     * runs them in order and then clears the list.
     */
    private static List<Runnable> pendingTasks = new ArrayList<>();


    /**
     * 让缓存中日志立刻写入到文件中
     */
    public static void flush() {
        try {
            synchronized (UlogManager.class) {
                if (!initialized) {
                    return;
                }
            }
            ULogConfig.getInstance().flush();
        } catch (Exception e) {
            Logger2.logException("", e);
        }
    }

    /**
     * 初始化ulog模块
     */
    public static synchronized void init(Context context) {
        // A second call, even with another Context, returns at once, so the configuration from the
        // first call that completed stays in effect.
        if (initialized) {
            return;
        }

        try {
            // 初始化ULog
            ULogConfig.Builder configBuilder = new ULogConfig.Builder(context);
            // Debug mode is on for debug builds or dev releases. Console output is off either way,
            // and each log file is capped at 5 * 1024 * 1024 = 5,242,880 bytes in a "ulog"
            // subdirectory of the private files path.
            configBuilder.setDebug(FeatureFlags.DEBUG || ReleaseConfig.isDevRelease());
            configBuilder.setConsoleLog(false);
            configBuilder.setMaxFileSize(5 * 1024 * 1024); // 5M
            configBuilder.setLogHeaderEnabled(true);
            String logPath = new File(PathConfig.getPrivateFilesPath(), "ulog").getAbsolutePath();
            configBuilder.setLogDir(logPath);
            ULogConfig config = configBuilder.build();
            ULogConfig.initSdk(config);

            // The flag is set only after the uploader is configured, so if either step throws,
            // initialized stays false and a later init call can try again.
            configureUploader(context, config);
            initialized = true;
            // 执行初始化完成前积压的任务
            ThreadManager.r(2, () -> {
                // Because initialized is already true, runWhenReady calls made from now on run
                // directly instead of adding to this list.
                for (Runnable runnable : pendingTasks) {
                    runnable.run();
                }
                pendingTasks.clear();
            });
        } catch (Exception e) {
            Logger2.logException("", e);
        }

    }

    private static void configureUploader(Context context, ULogConfig config) {
        // LinkedHashMap keeps the extra fields in insertion order, ch before bid.
        LinkedHashMap<String, String> extras = new LinkedHashMap<>();
        extras.put("ch", SoftInfo.getCh());
        extras.put("bid", SoftInfo.getBid());

        ULogUploader.Builder2 ulogConfigBuilder = new ULogUploader.Builder2(context);
        ulogConfigBuilder.setProjectName("YOUR_APP_ID");
        ulogConfigBuilder.setAppVersion("10.0.0.141");
        ulogConfigBuilder.setBuildSeq("251107112314");
        ulogConfigBuilder.setUtdid(UtdidProvider.getUtdid());
        ulogConfigBuilder.setExtraTag("feedback");
        ulogConfigBuilder.setAppId("YOUR_APP_ID");
        ulogConfigBuilder.setAppSecret("YOUR_APP_SECRET");
        ulogConfigBuilder.setUploadUrl("http://crash-report.example/api/v1/crash/upload");
        ulogConfigBuilder.setUlogSetup(config);
        ulogConfigBuilder.setAppSubVersion("release");
        ulogConfigBuilder.setExtraInfo(extras);

        ULogUploader.init(ulogConfigBuilder.build());


        // The remote switch defaults to "1", so a missing config still selects UlogUploadReporter
        // whenever a reporter exists. Otherwise the local listener below is used, and it
        // dispatches no status messages.
        if ("1".equals(CMSService.getInstance().getParamConfig("enable_wpk_ulog_sentry", "1")) && WpkReporterHelper.getReporter() != null) {
            uploadListener = new UlogUploadReporter(WpkReporterHelper.getReporter(),false);
        } else {
            uploadListener = new UploadLogListener() {

                @Override
                public void onPushReceived(String filePath, String fileName, String logUrl) {

                }

                @Override
                public void onReady(String filePath, String fileName, Map<String, String> logParams) {

                }

                @Override
                public void onFileNotFound(String filePath, String fileName, Map<String, String> logParams) {

                }

                @Override
                public void onUploadFailed(File file, String filePath, String fileName, int errorCode, Map<String, String> logParams) {
                    String msg = String.format(Locale.CHINA, "upload fail (%d) %s ", errorCode, (file != null) ? file.getAbsolutePath() : null);
                    msg += Log.getStackTraceString(new Throwable());
                }

                @Override
                public void onLogged(String filePath, String fileName, Map<String, String> logParams) {
                }

                @Override
                public void onConditionMismatch(String filePath, String fileName, String logUrl, String errorMessage) {
                }

                @Override
                public void onSuccess(File file, String filePath, String fileName, Map<String, String> logParams) {
                    if (file != null) {
                        file.getAbsolutePath();
                    }
                }
            };
        }

        ULogUploader.getInstance().setUploadCallback(uploadListener);

        // Files under the "btrace" tag are offered only for upload requests whose w_triggerid
        // parameter is "btrace_upload". Any other request, or one with null or empty params, gets
        // an empty list.
        ULogUploader.getInstance().addListener(new ULogFileProvider() {
            @Override
            public List<ULogUploadFile> listFiles(UploadParams params) {
                List<ULogUploadFile> logFilePaths = new ArrayList<>();
                if(params.params!=null&&params.params.size()>0 &&  TextUtils.equals("btrace_upload",params.params.get("w_triggerid"))){
                    String traceTime = "";

                    // 没有 btrace 文件路径时直接返回空列表
                    if (TextUtils.isEmpty(null)) {
                        return logFilePaths;
                    }

                    String tracefilepath = null;
                    File file = new File(tracefilepath);
                    if (!file.exists()) {
                        return logFilePaths;
                    }

                    long curr = System.currentTimeMillis();
                    try {
                        Date date = new Date(curr);
                        // The zip is named from the current time in yyyyMMdd-HHmmss form; if
                        // formatting throws, traceTime stays empty and the name becomes
                        // btrace_.zip.
                        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
                        traceTime = simpleFormat.format(date);
                    } catch (Throwable th) {
                    }
                    String btraceZipName = "btrace_" + traceTime + ".zip";
                    // Only the rhea-atrace-all.zip part of the absolute path is replaced, and file
                    // is then pointed at that new path for the upload builder.
                    String newFileName = file.getAbsolutePath().replace("rhea-atrace-all.zip", btraceZipName);
                    file.renameTo(new File(newFileName));
                    file = new File(newFileName);
                    ULogUploadFile.Builder2 builder = new ULogUploadFile.Builder2(file);

                    builder.deleteWhenSuccess();

                    logFilePaths.add(builder.build());
                }
                return logFilePaths;

            }
            @Override
            public String getTag() {
                return "btrace";
            }
        });

    }


    /**
     * Flushes buffered log lines to file before asking the uploader to upload with content, so the
     * upload includes the latest entries. Before init it does nothing.
     */
    static void deliverLog(String content) {
        try {
            synchronized (UlogManager.class) {
                if (!initialized) {
                    return;
                }
            }
            ULogConfig.getInstance().flush();
            ULogUploader.getInstance().upload(content);
        } catch (Exception e) {
            Logger2.logException("", e);
        }

    }

    public static void uploadPending() {
        try {
            synchronized (UlogManager.class) {
                if (!initialized) {
                    return;
                }
            }
            int defaultValue = com.rallevo.uploader.utils.ULogDateUtils.DEFAULT_VALUE;
            // Requests the logs for the current date with no extra parameters.
            ULogUploader.getInstance().uploadLogs(new Date(), Collections.<String, String>emptyMap());
        } catch (Exception e) {
            Logger2.logException("", e);
        }

    }

    /**
     * Runs the task now if init has finished. Otherwise, when ThreadManager.p() is true, the task
     * is queued for init to run; when it is false, the call is passed to ThreadManager.r(2, ...),
     * which invokes runWhenReady again.
     */
    public static void runWhenReady(Runnable runnable) {
        boolean ready;
        synchronized (UlogManager.class) {
            ready = initialized;
        }
        if (ready) {
            runnable.run();
        } else if (ThreadManager.p()) {
            pendingTasks.add(runnable);
        } else {
            ThreadManager.r(2, () -> runWhenReady(runnable));
        }
    }

    public static void updateSession(){
        synchronized (UlogManager.class) {
            if (!initialized) {
                return;
            }
        }
        // Resets the upload tag from the current utdid; calls made before init are ignored.
        ULogUploader.getInstance().setUploadTag(UtdidProvider.getUtdid());
    }

    public static void dispatchBtrace(String content){
        // Takes the same path as deliverLog, exposed publicly for btrace content.
        deliverLog(content);
    }
}
