package com.alrivik.feature.bugreport;

import android.app.Activity;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.uc.crashsdk.export.CustomLogInfo;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.setting.developer.customize.DetailInfoProvider;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.thread.ThreadManager;
import com.uc.sdk.ulog.ULogConfig;
import app.ulog2.ULogUploader;
import app.context2.AppContextHolder;
import window.switchlog.CrashLogBuilder;
import codec.UrlCodec;
import app.file2.FileUtils3;
import message.MessageIds;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Shows a floating entry button for a short time and opens the WoodPecker report page when it is
 * tapped. After a submitted feedback, it uploads a trace and the user logs.
 */
public class QKWoodPeckerController extends BaseController {
    private static final String TAG = "QKWoodPecker.Controller";
    private static final long SHOW_TIME_MS = 5000;
    private QKWoodPeckerFloatView qkWoodPeckerFloatView;
    private String screenShotImgPath;
    private boolean isFloatViewShowing;

    private static final String WPK_ULOG_URL = "https://monitor.example/#/project/remote-log/search-log?";
    private static final String WPK_TRACE_URL = "https://monitor.example/#/project/app/advanced?";


    @Override
    public void onMessage(int msgId, Message message) {
        // INIT only installs and initializes the module. SHOW also initializes it, then shows the
        // button and schedules it to hide.
        if (msgId == MessageIds.INIT_ON_CLICK) {
            init(false);
        } else if (msgId == MessageIds.SHOW_ON_CLICK) {
            init(false);

            String imgPath = null;
            if (message.obj instanceof String) {
                imgPath = (String) message.obj;
            }
            showFloatView(imgPath);
            // A pending hide is cleared first, so a repeated SHOW restarts the full SHOW_TIME_MS
            // window instead of hiding early.
            ThreadManager.removeRunnable(sHideViewRunnable);
            ThreadManager.postDelayed(2, sHideViewRunnable, SHOW_TIME_MS);
        } else if (msgId == MessageIds.CLOSE) {
            hideFloatView();
        }
    }

    /**
     * This is one instance per controller, so removeRunnable can match the runnable that was
     * posted earlier.
     */
    private final Runnable sHideViewRunnable = this::hideFloatView;

    private void showFloatView(String screenShotImgPath){
        // The path is updated even while the view is showing. The click listener reads this field,
        // so a tap uses the latest screenshot.
        this.screenShotImgPath = screenShotImgPath;
        // This guard stops the same view from being added to the window manager twice.
        if (!isFloatViewShowing) {
            if (qkWoodPeckerFloatView == null) {
                qkWoodPeckerFloatView = new QKWoodPeckerFloatView(AppContextHolder.getCurrentActivity());
                // The listener is set once, when the view is created, and reads the path field
                // when the button is clicked.
                qkWoodPeckerFloatView.setOnViewClickListener(view -> startWoodPeckerPage(this.screenShotImgPath));
            }
            getWindowManager().addView(qkWoodPeckerFloatView);
            isFloatViewShowing = true;
        }
    }

    private void hideFloatView() {
        // The null check covers a CLOSE message that arrives before any SHOW.
        if (isFloatViewShowing && qkWoodPeckerFloatView!= null) {
            getWindowManager().removeView(qkWoodPeckerFloatView);
            isFloatViewShowing = false;
        }
    }

    private void init(boolean isLocalDebug) {
            // This runs on every INIT or SHOW message, so initWoodPecker is called again after
            // each successful install.
            WoodPeckerModuleLoader.WoodPeckerLoaderHolder.getInstance().installModule(new AbsSplitLoader.InstallListener() {
                @Override
                public void onSuccess() {
                    IQKWoodPeckerModule module = (IQKWoodPeckerModule) WoodPeckerModuleLoader.WoodPeckerLoaderHolder.getInstance().getModule();
                    LinkedHashMap<String, String> extraKV = new LinkedHashMap<>();
                    // The same build sequence and version literals appear again in getCustomLogUrl
                    // and must stay in step with it.
                    String buildSeq = "251107112314";
                    extraKV.put("k3_project", "quark_android");
                    extraKV.put("browserVersion", "10.0.0.141");
                    extraKV.put("browser_product_phase", "release");
                    extraKV.put("buildseq", buildSeq);
                    extraKV.put("pf", ScreenMetrics.instance.getPfid());
                    extraKV.put("utdid", UtdidProvider.getUtdid());
                    extraKV.put("isShowSwitch", "0");
                    extraKV.put("isShowInnerFeature", "0");
                    extraKV.put("isPeckerCheckUid", "0");
                    extraKV.put("detail_info", DetailInfoProvider.getDetailInfo());
                    extraKV.put("trace_url", getCustomLogUrl());
                    extraKV.put("ulog_url", getUlogUrl());
                    module.initWoodPecker((Activity) AppContextHolder.getCurrentActivity(), extraKV, new IQKWoodPeckerEventCallback() {
                                @Override
                                public void onShow() {

                                }

                                @Override
                                public void onHide() {

                                }

                                @Override
                                public void onBeforeUpload() {

                                }

                                @Override
                                public void onRemove() {

                                }

                                @Override
                                public void setStatisticsData(String key, int value) {
                                    // The key must match exactly. The trace is built on a
                                    // background thread, while the log upload starts on the
                                    // calling thread.
                                    if (TextUtils.equals(key, "FEEDBACK_SUBMMIT") && value == 1) {
                                        //提交反馈成功
                                        ThreadManager.runInBackground(new Runnable() {
                                            @Override
                                            public void run() {
                                                // If formatting throws, time stays empty and the
                                                // description becomes just " issue by woodpecker".
                                                String time = "";
                                                try {
                                                    time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                                                } catch (Throwable ignore) {}
                                                uploadTrace(time + " issue by woodpecker");
                                            }
                                        });
                                        uploadULogForFeedback();
                                    }
                                    // The button is hidden only after the success key, not when
                                    // feedback is submitted.
                                    if (TextUtils.equals(key, "FEEDBACK_SUCCESS") && value == 1){
                                        //提交反馈成功
                                        hideFloatView();
                                    }
                                }

                                @Override
                                public void onCreateFailed() {

                                }
                            },
                            isLocalDebug
                    );
                }

                @Override
                public void onFail(int i, String s) {

                }
            }, false);

    }

    private void startWoodPeckerPage(final String imgPath) {
        ThreadManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                String img_path = imgPath;
                // If the source file is missing or the copy fails, the original path goes to the
                // module unchanged.
                File src = imgPath != null ? new File(imgPath) : null;
                if (src != null && src.exists()) {
                    File des = getWoodPeckerImg(src.getName());
                    try {
                        FileUtils3.copyFile(src, des);
                        img_path = des.getAbsolutePath();
                    } catch (Exception e) {
                        Log.e(TAG, "copy WoodPecker Img fail", e);
                    }
                }
                IQKWoodPeckerModule module = (IQKWoodPeckerModule) WoodPeckerModuleLoader.WoodPeckerLoaderHolder.getInstance().getModule();
                module.startWoodPeckerPage(img_path);
            }
        });
    }

    private File getWoodPeckerImg(String name) {
        // The copy goes to a WoodPecker folder under the public download path and keeps the source
        // file name.
        String woodPeckerImgPath = PathConfig.getPublicDownloadPath() + File.separator + "WoodPecker" + File.separator + name;
        return new File(woodPeckerImgPath);
    }

    @Override
    public void onNotification(int id, Message message) {

    }

    /**
     * The pattern keeps only the day and adds a literal "0000", so hours and minutes are always
     * zeroed. For example, yyyyMMdd becomes yyyyMMdd0000. The result is empty if formatting
     * throws.
     */
    public static String formatTime(long time) {
        String currentTime = "";
        try {
            Date date = new Date(time);
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd0000");
            currentTime = sdf1.format(date);
        } catch (Throwable ignore) {}
        return currentTime;
    }

    private static String getCustomLogUrl() {
        StringBuilder url = new StringBuilder();
        long time = System.currentTimeMillis();
        // On API 26 and above, the timestamp is the start of the current UTC day. Below that, it
        // is the current moment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            time = LocalDate.now().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        }
        // %28 and %29 are encoded parentheses around the build sequence. bt uses the same value
        // for both ends, with itl set to 86400 seconds.
        url.append(WPK_TRACE_URL)
                .append("bv=").append("10.0.0.141").append("%28").append("251107112314").append("%29")
                .append("&")
                .append("bt=").append(time).append("-").append(time)
                .append("&")
                .append("itl=86400")
                .append("&")
                .append("c=exception")
                .append("&")
                .append("s=woodpecker")
                .append("&")
                .append("rs=all")
                .append("&")
                .append("crs=all")
                .append("&")
                .append("q=1")
                .append("&")
                .append("vtp=log")
                .append("&")
                .append("isC=false")
                .append("&")
                .append("cond=").append(UrlCodec.encode("[\"utdid`=`"+ UtdidProvider.getUtdid() + "\"]"));
        return url.toString();
    }
    private static String getUlogUrl() {
        StringBuilder url = new StringBuilder();
        String from, to;
        // From API 26, the window runs from today to tomorrow in local time. Older versions use
        // yesterday to tomorrow, two days, in the default time zone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate date = LocalDate.now();
            DateTimeFormatter yyyyMMddFormatter = DateTimeFormatter.ofPattern("yyyyMMdd0000");
            from = date.format(yyyyMMddFormatter);
            LocalDate nextDate = date.plusDays(1); // 加一天
            to = nextDate.format(yyyyMMddFormatter);
        } else {
            from = formatTime(System.currentTimeMillis() - 1000 * 3600 * 24);
            to = formatTime(System.currentTimeMillis() + 1000 * 3600 * 24);
        }
        url.append(WPK_ULOG_URL)
                .append("from=").append(from)
                .append("&")
                .append("to=").append(to)
                .append("&")
                .append("ulogType=").append("feedback")
                .append("&")
                .append("userValue=").append(UrlCodec.encode(UtdidProvider.getUtdid()));
        return url.toString();
    }

    public static void uploadTrace(String desc) {
        CrashLogBuilder info = new CrashLogBuilder("woodpecker");
        info.setUploadImmediately(true);
        info.setAddHeader(true);
        info.setContent(desc);
        CustomLogInfo customLogInfo = info.build();
        // This anonymous ArrayList subclass fills in the two cached-info section labels.
        customLogInfo.mCachedInfos = new ArrayList<String>() {{
            add("user_action:");
            add("apollo_info:");
        }};
        CrashSDKWrapper.generateCustomLogAsync(customLogInfo);
    }

    public static void uploadULogForFeedback() {
        // Flushing first makes sure buffered log entries are written before the upload picks up
        // files.
        ULogConfig.getInstance().flush();
        HashMap<String, String> siftKeyValues = new HashMap<>(4);
        // Logs are filtered by this trigger id, which the ulog URL's feedback type mirrors.
        siftKeyValues.put("w_triggerid", "feedback");
        ULogUploader.getInstance().uploadLogs(new Date(), siftKeyValues);
    }

}
