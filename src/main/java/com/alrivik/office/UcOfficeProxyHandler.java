/*
 * Connects an office document screen to a bound OfficeMessengerService and to the host app's
 * pages, stats and toasts. onInitOfficeActivity stores the activity and callback, sets up shared
 * app singletons and registers this object as a lifecycle observer. onStart then binds the service
 * and registers a broadcast receiver, and onStop undoes both. Requests meant for the service are
 * wrapped as Runnables by pendingTask: they run at once while bound and otherwise wait in a queue
 * until onServiceConnected drains it. Replies come back through MessageHandler, which passes
 * send-to-PC results, image picks and clickable-toast requests to the IOfficeActionCallback or to
 * an in-window toast view.
 */
package com.alrivik.office;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.keyboard.AppContext;

import com.alibaba.android.newsharedpreferences.SharedPreferencesNewImpl;
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.uc.framework.resources.ResourceHelper;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.core.CMSInitializer;
import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.BrowserActivity;
import com.alrivik.base.system.FileUriHelper;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.business.stat.UtStatReporter;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.downloadpage.normaldownload.Constant;
import com.alrivik.feature.recent.RaldeTecStats;
import com.alrivik.office.module.IOfficeActionCallback;
import com.alrivik.office.module.IOfficeProxyHandler;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.context2.ScreenInfo;
import env.AppEnv;
import app.file2.FileUtils3;
import fileext.FileExtensionUtil;
import app.prefs2.PrefsUtil;
import app.stat4.StatEvent;
import app.sysinfo.DimenUtil;
import app.task.AppPaths;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kept by the annotation so the type survives shrinking, since it is reached through the
 * IOfficeProxyHandler interface.
 */
@Keep
public class UcOfficeProxyHandler implements IOfficeProxyHandler, LifecycleObserver {
    private static final String TAG = "UcOfficeProxyHandler";
    /**
     * True only between onServiceConnected and either onServiceDisconnected or onStop; pendingTask
     * reads it under mLock to choose between running a task now and queueing it.
     */
    private boolean mServiceBound;
    /**
     * Set once a bindService call returns without throwing, before any connection exists, so
     * onStop also unbinds a bind that has not connected yet.
     */
    private boolean mBindRequested;
    /**
     * The service side of the messenger pair; every queued task sends through it, which is why
     * tasks wait for the connection.
     */
    private Messenger mOfficeMessageService;
    /**
     * Wraps MessageHandler and goes out as replyTo on requests that expect an answer; created at
     * the end of onInitOfficeActivity.
     */
    private Messenger mOfficeMessageHandler;
    private final Object mLock = new Object();
    /**
     * Created lazily, guarded by mLock, and set back to null once drained.
     */
    private ArrayList<Runnable> mPendingTask;
    private Activity mActivity;
    /**
     * Filled from AppPaths.getRootDir in onInitOfficeActivity; getQuarkDir turns null into an
     * empty string.
     */
    private String quarkDir = "";
    private IOfficeActionCallback mOfficeActionCallback;
    private Handler mHandler;
    private OfficeBroadcastReceiver mOfficeBroadcastReceiver;

    /**
     * Created on the first clickable toast and then reused; it stays attached to the decor view
     * and is only hidden or shown.
     */
    private OfficeToastView mToastView;

    /**
     * Set in onDestroy and cleared in onStart; the toast methods check it so nothing is shown or
     * hidden for a destroyed screen.
     */
    private boolean mHasDestroy;

    /**
     * Binder callbacks: a connection wraps the binder in a Messenger and marks the service bound
     * before draining the queue, so no task runs without a service to send to.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Objects.toString(name);
            mOfficeMessageService = new Messenger(service);
            mServiceBound = true;
            handlePendingTask();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mOfficeMessageService = null;
            mServiceBound = false;
        }
    };

    /**
     * Runs on every start, so the service is rebound and the receiver re-registered after each
     * stop; the shared office-active flag is turned on here and off only in onDestroy.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        mHasDestroy = false;
        bindService();
        registerReceiver();
        UCOfficeService.getInstance().setOfficeActive(true);
    }

    /**
     * Reports the office stats page as shown each time the screen resumes.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        OfficePageStats officePageStats = OfficePageStats.InstanceHolder.getInstance();
        UtStatReporter.onPageShow(officePageStats, false);
    }

    /**
     * Hides whatever page StatAgent2 reports as current, if there is one, rather than the office
     * page object.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        OfficePageStats.InstanceHolder.getInstance();
        if (StatAgent2.getCurrentPage() != null) {
            StatAgent.onPageHide(StatAgent2.getCurrentPage());
        }
    }

    /**
     * After an explicit unbind the binder does not call onServiceDisconnected, so both flags are
     * reset here; new requests then queue until onStart binds again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (mServiceBound || mBindRequested) {
            unbindService();
            mServiceBound = false;
            mBindRequested = false;
        }
        unregisterReceiver();
    }

    /**
     * Only marks the screen destroyed and clears the office-active flag; binding and the receiver
     * were already released in onStop.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        mHasDestroy = true;
        UCOfficeService.getInstance().setOfficeActive(false);
    }

    /**
     * Sends message code 204 with no replyTo, then returns to BrowserActivity 200 ms later; the
     * return is skipped if send throws.
     */
    @Override
    public void visitFileOnPC() {
        pendingTask(() -> {
            Message message = Message.obtain();
            message.what = 204;
            try {
                mOfficeMessageService.send(message);
                ThreadManager.postDelayed(2, this::navigateToHomeApp, 200L);
            } catch (Exception e) {
                Log.e(TAG, "visitFileOnPC error:" + Log.getStackTraceString(e));
            }
        });
    }

    /**
     * Sends code 203 with replyTo set, then opens BrowserActivity after 200 ms on success;
     * filePath is not added to the message.
     */
    @Override
    public void openFeedback(String filePath) {
        pendingTask(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 203;
                message.replyTo = mOfficeMessageHandler;
                try {
                    mOfficeMessageService.send(message);
                    ThreadManager.postDelayed(2, UcOfficeProxyHandler.this::navigateToHomeApp, 200L);
                } catch (Exception e) {
                    Log.e(TAG, "openFeedback error:" + Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Code 205, no replyTo, followed by the same delayed return to BrowserActivity.
     */
    @Override
    public void checkSendToPCDetail() {
        pendingTask(() -> {
            Message message = Message.obtain();
            message.what = 205;
            try {
                mOfficeMessageService.send(message);
                ThreadManager.postDelayed(2, this::navigateToHomeApp, 200L);
            } catch (Exception e) {
                Log.e(TAG, "checkSendToPCDetail error:" + Log.getStackTraceString(e));
            }
        });
    }

    /**
     * Code 206, no replyTo, followed by the same delayed return to BrowserActivity.
     */
    @Override
    public void checkSendToPCFailure() {
        pendingTask(() -> {
            Message message = Message.obtain();
            message.what = 206;
            try {
                mOfficeMessageService.send(message);
                ThreadManager.postDelayed(2, this::navigateToHomeApp, 200L);
            } catch (Exception e) {
                Log.e(TAG, "checkSendToPCFailure error:" + Log.getStackTraceString(e));
            }
        });
    }

    /**
     * Opens a fixed feedback URL in BrowserActivity through navigateToDeepLinkPage; the query is
     * already percent-encoded and is passed on unchanged.
     */
    @Override
    public void openCollectOpinionPage() {
        String deepLink = "https://vt.docs-portal.example/blm/qk-docs-feedback-230/index?"
                + "uc_biz_str=OPT%3AW_PAGE_REFRESH%400%7C"
                + "OPT%3ASAREA%400%7C"
                + "qk_enable_gesture%3Afalse%7C"
                + "OPT%3AW_ENTER_ANI%400%7C"
                + "OPT%3ABACK_BTN_STYLE%400";
        navigateToDeepLinkPage(deepLink);
    }

    /**
     * Opens a fixed privacy-policy URL in BrowserActivity the same way.
     */
    @Override
    public void openPrivacyLicence() {
        String deepLink = "https://terms.legal-portal.example/legal-agreement/terms/privacy/privacy_policy.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
        navigateToDeepLinkPage(deepLink);
    }

    /**
     * Records the opened file on the shared stats object so later events carry it.
     */
    @Override
    public void onFileOpen(String url) {
        OfficePageStats.InstanceHolder.getInstance().setFilePath(url);
    }

    @Override
    public String getQuarkDir() {
        return quarkDir == null ? "" : quarkDir;
    }

    /**
     * Returns true only when no earlier submission is stored and the CMS switch is on, and it
     * stores the flag in that same case. For example, with no stored flag and the switch at "1",
     * it writes true and returns true, and the next call reads true and returns false; with the
     * switch at "0" it returns false and writes nothing.
     */
    @Override
    public boolean needCollectImprovementOpinion() {
        boolean hasOpinionSubmitted;
        Context context = AppContextHolder.getAppContext();
        try {
            // Any failure while opening or reading the preferences counts as not yet submitted.
            SharedPreferences defaultPn = new SharedPreferencesNewImpl(SharedPreferencesUtils.getNewSharedPrefsFile(context, "2b57a30be9761cbc820ff91b45066e18"), 0, null, false);
            hasOpinionSubmitted = defaultPn.getBoolean("office_has_feedback", false);
        } catch (Throwable e) {
            //ignore
            hasOpinionSubmitted = false;
        }

        if (hasOpinionSubmitted) {
            return false;
        }
        boolean collect = enableOfficeCollectFeedBack();
        // The flag is written through PrefsUtil under the same file name string and key that the
        // read above uses.
        if (collect) {
            PrefsUtil.putBooleanIn(AppContextHolder.getAppContext(), "2b57a30be9761cbc820ff91b45066e18", "office_has_feedback", true);
        }
        return collect;
    }

    /**
     * Must run before the observed lifecycle events, because they use the stored activity. The
     * Handler binds to the calling thread's looper, and addObserver can deliver onStart and
     * onResume at once if the lifecycle is already past them.
     */
    @Override
    public void onInitOfficeActivity(@NonNull Activity activity, Lifecycle lifecycle, @NonNull IOfficeActionCallback callback) {
        mActivity = activity;
        mOfficeActionCallback = callback;
        mHandler = new Handler();
        quarkDir = AppPaths.getRootDir();
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
        initEnvIfNeed();
        // Replies from the service are handled by MessageHandler on the looper of the thread that
        // calls this method.
        mOfficeMessageHandler = new Messenger(new MessageHandler(this));
    }

    /**
     * The remaining utStat methods hand their arguments straight to the shared OfficePageStats
     * object.
     */
    @Override
    public void updateStatBizParams(Map<String, String> params) {
        OfficePageStats.InstanceHolder.getInstance().addCommonParams(params);
    }

    @Override
    public void utStatExposureEvent(String pageName, String eventName, String spm, Map<String, String> params) {
        OfficePageStats.InstanceHolder.getInstance().sendEvent(pageName, eventName, spm, params);
    }

    @Override
    public void utStatClickEvent(String pageName, String eventName, String spm, Map<String, String> params) {
        OfficePageStats.InstanceHolder.getInstance().sendStat(pageName, eventName, spm, params);
    }

    @Override
    public void utStatCustomEvent(String eventName, String pageName, String spm, Map<String, String> params) {
        OfficePageStats.InstanceHolder.getInstance().sendCustomStat(eventName, pageName, spm, params);
    }

    /**
     * Caller params are copied first and from_where is put afterwards, so a caller's own
     * from_where is overwritten; a null map yields just from_where.
     */
    @Override
    public void utStatSendToPCDialogClick(@Nullable Map<String, String> params) {
        OfficePageStats.InstanceHolder.getInstance();
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("ev_ct", "documents");
        StatEvent statEvent = StatEvent.create("page_documents_office_view", "news_upass_sendim",
                "a2s0k.office_view.function.send_im", eventParams);
        HashMap<String, String> statParams = new HashMap<>();
        if (params != null) {
            statParams.putAll(params);
        }
        statParams.put("from_where", "alrivik_android_local_doc");
        StatAgent.onClickEvent(statEvent, statParams);
    }

    @Override
    public void utStatOpenFileResult(boolean result, long openFileStartTime, long openFileEndTime, @Nullable String reason, boolean interrupted) {
        OfficePageStats.InstanceHolder.getInstance().reportLoadResult(result, openFileStartTime, openFileEndTime, reason, interrupted);
    }

    /**
     * Uploads the throwable under the given key and also logs its stack trace.
     */
    @Override
    public void uploadCrashTrace(@NonNull String key, @NonNull Throwable tr) {
        OfficeTraceHelper.upload(key, tr);
        Log.e(TAG, "uploadCrashTrace=" + Log.getStackTraceString(tr));
    }

    /**
     * The feedback prompt is on only when the CMS value is exactly "1"; the default "0" and any
     * other value turn it off.
     */
    private boolean enableOfficeCollectFeedBack() {
        String enable = CMSService.getInstance().getParamConfig("cd_uc_office_collect_feedback", "0");
        return "1".equals(enable);
    }

    @Override
    public void saveAs(@NonNull String filePath) {
    }

    /**
     * Reads the shared flag that onStart sets and onDestroy clears.
     */
    @Override
    public boolean isOfficeActive() {
        return UCOfficeService.getInstance().isOfficeActive();
    }

    /**
     * Builds the image-browser parameters from a fixed JSON template plus a files array holding
     * only this path, e.g. "/sdcard/a.png" becomes files ["/sdcard/a.png"], then URL-encodes the
     * whole JSON into the deep link.
     */
    @Override
    public void openImage(String path) {
        try {
            JSONObject jsonObject = new JSONObject("{\"statParams\":{\"entry\":\"office\"},\"flutter_view_mode\":{\"immerse\":true}}");
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(path);
            jsonObject.put("files", jsonArray);
            navigateToDeepLinkPage("https://www.app-portal.example/?qk_tech=flutter&qk_biz=filemanager&qk_module=image_browser&qk_params=" + URLEncoder.encode(jsonObject.toString(), "UTF-8"));
        } catch (JSONException e) {
            Log.e(TAG, "openImage error: ", e);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "openImage error: ", e);
        }
    }

    @Override
    public void openPdf(String pdfPath) {
        OfficeProxy.openPdf(getActivity(), pdfPath, null, null);
    }

    /**
     * Uses the short duration.
     */
    @Override
    public void showToast(@NonNull String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * Falls back to a platform Toast on the application context if ToastManager throws, for
     * example when it has not been initialised.
     */
    @Override
    public void showToast(@NonNull String text, int duration) {
        try {
            ToastManager.getInstance().showToast(text, false, duration);
        } catch (Exception e) {
            Toast.makeText(AppContextHolder.getAppContext(), text, duration).show();
        }
    }

    /**
     * An empty path or a missing file gets a toast and stops; otherwise the file goes to the
     * convert page with PDF as the target type.
     */
    @Override
    public void convertPdf(@NonNull String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            showToast("无效的文件路径");
            return;
        }
        if (!FileUtils3.exists(filePath)) {
            showToast("文件不存在");
            return;
        }
        String fileName = FileUtils3.getFileName(filePath);
        goToConvertPage(Constant.ConvertType.PDF, fileName, filePath);
    }

    /**
     * Checks the path, takes the MIME type from the file extension, and offers the file through a
     * system chooser.
     */
    @Override
    public void sendFileToOtherApp(@NonNull String fileFullPath) {
        try {
            if (TextUtils.isEmpty(fileFullPath)) {
                showToast("无效的文件路径");
                return;
            }
            if (!FileUtils3.exists(fileFullPath)) {
                showToast("文件不存在");
                return;
            }
            String fileName = FileUtils3.getFileName(fileFullPath);
            String extension = FileExtensionUtil.getExtension(fileName);
            String mimeType = FileExtensionUtil.getMimeType(extension);
            boolean shareResult = false;
            try {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType(mimeType);
                // The share URI comes from FileUriHelper; the chooser starts only when a URI is
                // returned.
                Uri uri = FileUriHelper.getUriForFile(AppContext.getContext(), shareIntent, fileFullPath, false, false);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                if (uri != null) {
                    shareIntent.setDataAndType(uri, mimeType);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    getActivity().startActivity(Intent.createChooser(shareIntent, "分享到"));
                    shareResult = true;
                }
            } catch (Exception e) {
                // ignore
            }
            // A null URI or any exception while building or launching the intent ends here with a
            // "share failed" toast; errors outside that block give the generic error toast.
            if (!shareResult) {
                showToast("分享失败");
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
            showToast("遇到未知错误");
        }
    }

    /**
     * Same checks as sharing; the open itself goes to ScreenMetrics, and a false result shows an
     * "open failed" toast. subDirPath is not read.
     */
    @Override
    public void openFileToOtherApp(@NonNull String fileFullPath, String subDirPath) {
        try {
            if (TextUtils.isEmpty(fileFullPath)) {
                showToast("无效的文件路径");
                return;
            }
            if (!FileUtils3.exists(fileFullPath)) {
                showToast("文件不存在");
                return;
            }
            String fileName = FileUtils3.getFileName(fileFullPath);
            String extension = FileExtensionUtil.getExtension(fileName);
            String mimeType = FileExtensionUtil.getMimeType(extension);
            boolean openResult = ScreenMetrics.INSTANCE.startOpenFileToOthersApp(fileFullPath, mimeType);
            if (!openResult) {
                showToast("打开失败");
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
            showToast("遇到未知错误");
        }
    }

    /**
     * Returns false at once, without queueing anything, when the user is not logged in; the
     * 5-second clickable toast starts the login request.
     */
    @Override
    public boolean sendToPC(@NonNull String filePath, int totalPage, int excelRow, int excelCol) {
        if (!AccountManager.getInstance().isLogin()) {
            ToastManager.getInstance().showClickableToast("请先登录网盘，", "登录", 5000, view -> gotoLogin());
            return false;
        }

        // The task reads mOfficeMessageService only when it runs, so a request made before binding
        // is sent once the queued tasks are drained.
        pendingTask(() -> {
            Message message = Message.obtain();
            message.what = 201;
            message.replyTo = mOfficeMessageHandler;
            Bundle bundle = new Bundle();
            bundle.putString("file_path", filePath);
            // totalPage is stored under the key "progress".
            bundle.putInt("progress", totalPage);
            bundle.putInt("excel_row", excelRow);
            bundle.putInt("excel_col", excelCol);
            message.setData(bundle);
            try {
                mOfficeMessageService.send(message);
            } catch (Exception e) {
                Log.e(TAG, "openOnPC error:" + Log.getStackTraceString(e));
            }
        });
        // The stats are recorded and true is returned as soon as the request is queued or sent,
        // not after the service replies.
        OfficePageStats.InstanceHolder.getInstance();
        statCloudDiskSendToPCEvent();
        RaldeTecStats.recordToolUse("clouddrive_transport");
        return true;
    }

    /**
     * Sets the startup-finished flags and fills the app-wide singletons from this activity's
     * application context. A top activity and context are seeded only when none is set yet,
     * ToastManager is created only once, and member info and CMS are then started.
     */
    private void initEnvIfNeed() {
        RuntimeSettings.isStartUpFinish = true;
        ThreadManager.isStartUpFinish = true;
        if (AppContextHolder.getTopActivity() == null) {
            AppContextHolder.setTopActivity(getActivity());
            AppContextHolder.setAppContext(getActivity().getApplicationContext());
        }
        Context context = getActivity().getApplicationContext();
        Logger2.init(context);
        AppContextHolder.setAppContext(context);
        AppContext.init(context);
        ScreenInfo.displayMetrics = context.getResources().getDisplayMetrics();
        AppEnv.init(context);
        PrefsUtil.init(context);
        ResourceHelper.init(getActivity());
        if (!ToastManager.hasInstance()) {
            ToastManager.init(getActivity());
        }
        MemberModel.getInstance().requestMemberInfo(false, null);
        CMSInitializer.init(AppContextHolder.getAppContext(), "10.0.0.141", "release");
    }

    /**
     * The receiver object is created once and reused on later starts; registration errors are only
     * logged.
     */
    private void registerReceiver() {
        if (mOfficeBroadcastReceiver == null) {
            mOfficeBroadcastReceiver = new OfficeBroadcastReceiver(this);
        }
        try {
            getActivity().registerReceiver(mOfficeBroadcastReceiver, new IntentFilter("com.alrivik.office.intent.action.OfficeBroadcastReceiver"));
        } catch (Throwable e) {
            Log.e(TAG, "registerReceiver error=" + Log.getStackTraceString(e));
        }
    }

    /**
     * Leaves the receiver object in place so the next onStart can register it again.
     */
    private void unregisterReceiver() {
        if (mOfficeBroadcastReceiver != null) {
            try {
                getActivity().unregisterReceiver(mOfficeBroadcastReceiver);
            } catch (Throwable e) {
                Log.e(TAG, "unregisterReceiver error=" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed; the connection arrives later on mConnection.
     */
    private void bindService() {
        Intent intent = new Intent(getActivity(), OfficeMessengerService.class);
        try {
            getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            mBindRequested = true;
        } catch (Exception e) {
            Log.e(TAG, "bindService error=" + Log.getStackTraceString(e));
        }
    }

    /**
     * Errors, such as unbinding a connection that is not registered, are only logged.
     */
    private void unbindService() {
        try {
            getActivity().unbindService(mConnection);
        } catch (Exception e) {
            Log.e(TAG, "unbindService error=" + Log.getStackTraceString(e));
        }
    }

    @Override
    public boolean isEnableUCOfficeMultiProcess() {
        return OfficeProxy.isMultiProcessEnabled();
    }

    /**
     * Runs the task at once on the calling thread when bound; otherwise it appends the task to the
     * queue. Both branches hold mLock, so a task cannot be added while the queue is being drained.
     */
    private void pendingTask(Runnable runnable) {
        synchronized (mLock) {
            if (mServiceBound) {
                runnable.run();
            } else {
                if (mPendingTask == null) {
                    mPendingTask = new ArrayList<>();
                }
                mPendingTask.add(runnable);
            }
        }
    }

    /**
     * Runs the queued tasks in insertion order on a ThreadManager thread rather than on the binder
     * callback thread, then drops the list. Tasks submitted after mServiceBound became true may
     * run before this drain, because they skip the queue.
     */
    private void handlePendingTask() {
        Runnable runnable = () -> {
            synchronized (mLock) {
                if (mPendingTask != null && !mPendingTask.isEmpty()) {
                    for (Runnable task : mPendingTask) {
                        task.run();
                    }
                    mPendingTask.clear();
                    mPendingTask = null;
                }
            }
        };
        // The drain holds mLock, so a pendingTask call from another thread waits until every
        // queued task has run.
        ThreadManager.post(2, runnable);
    }

    /**
     * Starts BrowserActivity from the office activity; the message tasks call it 200 ms after a
     * successful send.
     */
    public void navigateToHomeApp() {
        Intent mainIntent = new Intent(getActivity(), BrowserActivity.class);
        getActivity().startActivity(mainIntent);
    }

    private Activity getActivity() {
        return mActivity;
    }

    /**
     * Sends code 202 with replyTo through the queue and then returns to BrowserActivity; both the
     * send-to-PC and convert flows use it when the user is not logged in.
     */
    private void gotoLogin() {
        pendingTask(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 202;
                message.replyTo = mOfficeMessageHandler;
                try {
                    mOfficeMessageService.send(message);
                    ThreadManager.postDelayed(2, UcOfficeProxyHandler.this::navigateToHomeApp, 200L);
                } catch (Exception e) {
                    Log.e(TAG, "gotoLogin error:" + Log.getStackTraceString(e));
                }
            }
        });
    }

    public IOfficeActionCallback getOfficeActionCallback() {
        return mOfficeActionCallback;
    }

    /**
     * Tracks the send-to-PC event with fixed source and message-type properties; sendToPC calls it
     * after queueing the request.
     */
    private void statCloudDiskSendToPCEvent() {
        HashMap<String,String> cloudDiskMap = new HashMap<String, String>();
        cloudDiskMap.put("ev_ct", "documents");
        StatEvent statEvent = StatEvent.create("page_documents_office_view",
                "file_send_pc","a2s0k.office_view.file_send.pc", cloudDiskMap);
        HashMap map = new HashMap();
        map.put("from_where", "alrivik_android_local_doc");
        map.put("message_type", "local_file");
        StatAgent.track(statEvent,map);
    }

    /**
     * Sends code 307 with replyTo; MessageHandler handles a reply with the same code as the picked
     * image.
     */
    @Override
    public void openImageChooser() {
        pendingTask(() -> {
            Message message = Message.obtain();
            message.what = 307;
            message.replyTo = mOfficeMessageHandler;
            try {
                mOfficeMessageService.send(message);
                ThreadManager.postDelayed(2, this::navigateToHomeApp, 200L);
            } catch (Exception e) {
                Log.e(TAG, "openImageChooser error:" + Log.getStackTraceString(e));
            }
        });
    }

    /**
     * 发送任务给主进程
     */
    public void sendMessageToMainProcess(int msg, Serializable objMsg) {
        // Wraps the int under "msg" and, when present, the Serializable under "obj" in a code 306
        // message, then returns to BrowserActivity after 200 ms.
        pendingTask(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 306;
                message.replyTo = mOfficeMessageHandler;
                Bundle bundle = new Bundle();
                bundle.putInt("msg", msg);
                if (objMsg != null) {
                    bundle.putSerializable("obj", objMsg);
                }
                message.setData(bundle);
                try {
                    mOfficeMessageService.send(message);
                    ThreadManager.postDelayed(2, UcOfficeProxyHandler.this::navigateToHomeApp, 200L);
                } catch (Exception e) {
                    Log.e(TAG, "sendMessageToMainProcess error:" + Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Shows an in-window toast with an action and a close button above the bottom of the decor
     * view; MessageHandler calls it for code 305.
     */
    public void showClickableToast(final String message, final String actionText, final String deepLink, final String sourceFrom, int duration) {
        // Nothing is shown once the screen is destroyed, lacks an activity or is finishing.
        if (mHasDestroy || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Hiding first also cancels any pending auto-dismiss, so a new toast is not cut short by
        // the previous timer.
        hideToastView();
        if (mToastView == null) {
            mToastView = new OfficeToastView(getActivity());
            mToastView.setVisibility(View.GONE);
            // Bottom-centred with a 102 dp bottom margin and 20 dp side margins; the view is
            // detached from any old parent before it is added to the decor view.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
            lp.bottomMargin = DimenUtil.dpToPx(102.0f);
            lp.leftMargin = lp.rightMargin = DimenUtil.dpToPx(20.0f);
            ViewGroup contentView = (ViewGroup) getActivity().getWindow().getDecorView();
            ViewParent parent = mToastView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mToastView);
            }
            contentView.addView(mToastView, lp);
        }
        mToastView.setTitle(message);
        mToastView.setActionText(actionText);
        // Listeners are set again on every call, so they use this call's deep link and source.
        mToastView.setActionListener(v -> {
            hideToastView();
            statToastClickAction(sourceFrom);
            navigateToDeepLinkPage(deepLink);
        });
        mToastView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideToastView();
                statToastClickClose(sourceFrom);
            }
        });
        // Durations below 1500 ms are raised: 800 becomes 1500, while the 20000 default from
        // MessageHandler is kept.
        duration = duration < 1500 ? 1500 : duration;
        mToastView.bringToFront();
        mToastView.setVisibility(View.VISIBLE);
        // Only one dismiss is pending at a time, because hideToastView removed the earlier one.
        mHandler.postDelayed(mToastDismissRunnable, duration);
        statToastShow(sourceFrom);
    }

    /**
     * Cancels the auto-dismiss and hides the view but keeps it attached for reuse.
     */
    private void hideToastView() {
        mHandler.removeCallbacks(mToastDismissRunnable);
        if (mToastView != null) {
            mToastView.setVisibility(View.GONE);
        }
    }

    /**
     * Posted on mHandler when a toast is shown; once destroyed it does nothing.
     */
    private final Runnable mToastDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHasDestroy) {
                return;
            }
            hideToastView();
        }
    };

    /**
     * Every deep link opens in BrowserActivity as an ACTION_VIEW intent whose data is the parsed
     * URL.
     */
    public void navigateToDeepLinkPage(String url) {
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        getActivity().startActivity(intent);
    }

    /**
     * Serialises the file path, size, name, target type, "backoffice":"1", stat source "office"
     * and immersive view mode to JSON with Gson, URL-encodes it as qk_params, and opens the link
     * only when logged in.
     */
    private void goToConvertPage(Constant.ConvertType convertType, String fileName, String filePath) {
        Map<String, Object> paramsMap = new HashMap<>(8);
        paramsMap.put("filePath", filePath);
        paramsMap.put("fileSize", String.valueOf(FileUtils3.getFileSize(filePath)));
        paramsMap.put("fileName", fileName);
        paramsMap.put("targetType", convertType);
        paramsMap.put("backoffice", "1");

        Map<String, String> statParamsMap = new HashMap<>(2);
        statParamsMap.put("source", "office");
        paramsMap.put("statParams", statParamsMap);

        Map<String, Boolean> flutterParams = new HashMap<>(4);
        flutterParams.put("immerse", true);
        paramsMap.put("flutter_view_mode", flutterParams);
        String params = null;
        try {
            Gson gson = new Gson();
            params = URLEncoder.encode(gson.toJson(paramsMap), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // do nothing.
        }
        String flutterDeepLink = "http://www.app-portal.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/convert_file&qk_params=" + params;
        // Login is checked after the link is built; without it a 5-second clickable toast offers
        // gotoLogin instead.
        boolean login = AccountManager.getInstance().isLogin();
        if (login) {
            navigateToDeepLinkPage(flutterDeepLink);
        } else {
            ToastManager.getInstance().showClickableToast("请先登录网盘", "登录", 5000, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoLogin();
                }
            });
        }
    }

    /**
     * The three toast stats share one page and spm and differ only in event name; each carries the
     * source as output_from.
     */
    private void statToastShow(String sourceFrom) {
        HashMap<String, String> newProperties = new HashMap<>();
        newProperties.put("output_from", sourceFrom);
        OfficePageStats.InstanceHolder.getInstance().sendEvent("upload_completed_show", "view", "upload_completed", newProperties);
    }

    private void statToastClickClose(String sourceFrom) {
        HashMap<String, String> newProperties = new HashMap<>();
        newProperties.put("output_from", sourceFrom);
        OfficePageStats.InstanceHolder.getInstance().sendStat("upload_completed_close", "view", "upload_completed", newProperties);
    }

    private void statToastClickAction(String sourceFrom) {
        HashMap<String, String> newProperties = new HashMap<>();
        newProperties.put("output_from", sourceFrom);
        OfficePageStats.InstanceHolder.getInstance().sendStat("upload_completed_goto", "view", "upload_completed", newProperties);
    }

    /**
     * Static so it holds no implicit outer reference; it keeps the owner through an explicit field
     * instead.
     */
    private static class MessageHandler extends Handler {

        private final UcOfficeProxyHandler mOwner;

        public MessageHandler(final UcOfficeProxyHandler owner) {
            mOwner = owner;
        }

        /**
         * Codes 301 and 302 report send-to-PC success and failure, and 303 reports progress from
         * the message data. Code 305 shows a clickable toast and 307 returns a picked image; other
         * codes are ignored.
         */
        @Override
        public void handleMessage(final Message msg) {
            UcOfficeProxyHandler owner = mOwner;
            if (msg.what == 301) {
                owner.getOfficeActionCallback().onSendToPCSucceed();
            } else if (msg.what == 302) {
                owner.getOfficeActionCallback().onSendToPCFailed();
            } else if (msg.what == 303) {
                // Missing size keys read as 0.
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    long currentSize = bundle.getLong("currentSize");
                    long totalSize = bundle.getLong("totalSize");
                    owner.getOfficeActionCallback().onSendToPCProgress(currentSize, totalSize);
                }
            } else if (msg.what == 305) {
                try {
                    // The toast fields come from a Bundle in msg.obj, not from getData; a wrong
                    // type or missing bundle is caught and reported.
                    Bundle data = (Bundle) msg.obj;
                    String message = data.getString("message", null);
                    String deepLink = data.getString("deepLink", null);
                    // Defaults apply to missing keys: an action text, the source "unknown" and
                    // 20000 ms.
                    String actionText = data.getString("clickText", "去查看");
                    String sourceFrom = data.getString("sourceFrom", "unknown");
                    int duration = data.getInt("duration", 20000);
                    owner.showClickableToast(message, actionText, deepLink, sourceFrom, duration);
                } catch (Throwable e) {
                    ExceptionReporter.report(e);
                }
            } else if (msg.what == 307) {
                // An arg1 of 0 is the only case that passes the file path to
                // onSelectedImageSucceed; any other value is dropped.
                boolean cancel = msg.arg1 == 0; //  0 代表没有取消
                if (cancel) {
                    String filePath = msg.getData().getString("file_path");
                    owner.getOfficeActionCallback().onSelectedImageSucceed(filePath);
                }
            }
        }
    }
}
