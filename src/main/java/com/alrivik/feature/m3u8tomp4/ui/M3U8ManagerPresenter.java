/*
 * Presenter for a page that lists local m3u8 videos and lets the user play them or convert them to
 * mp4. Opening the page marks it active, registers for file-change notices and starts a background
 * load. That load builds records from the file store, posts them to the view, then hands the same
 * record objects to a second background pass that fills in size and duration and posts the list
 * again. Play and convert requests are checked for storage access first, and convert tasks are
 * queued through the task manager. Task-manager callbacks and file-change notices reach the view
 * only while the page is active, and exitWindow undoes what open set up.
 */
package com.alrivik.feature.m3u8tomp4.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.context2.AppContextHolder;
import assertion.AssertUtil;
import collection.CollectionUtils;
import app.m3u8.convert.AddTasksCallback;
import app.m3u8.convert.M3U8ConvertTaskManager;
import app.m3u8.convert.M3U8TaskRecord;
import app.fileshare.DownloadState2;
import app.fileshare.M3u8DownloadTask;
import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.m3u8tomp4.M3U8ManagerController;
import com.alrivik.feature.m3u8tomp4.filestore.dao.M3U8FileData;
import com.alrivik.feature.m3u8tomp4.model.dao.ConvertTask;
import com.alrivik.feature.m3u8tomp4.util.M3U8ConvertHelper;
import com.alrivik.feature.m3u8tomp4.util.M3U8Util;
import com.alrivik.feature.video.cache.httpserver.HttpServer;
import com.alrivik.model.SettingFlags;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.prodialog.RemindDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;
import app.download.stats.DownloadManageStats;
import message.EventDispatcher;
import message.MessageIds;
import filedata.FileDataStore;
import app.file2.FileUtils3;

import m3u8convert.ConvertPresenter;
import m3u8convert.ConvertView;
import manager.ExitDialogClickListener;
import manager.MediaScanListener;
import manager.SingleConvertCallback;

import m3u8entry.ControllerExitListener;
import app.dranorio.DranoRioReporter;
import util.pool2.MessageData;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import textutil.StringUtil;

import btype.BType2;
import btype.BTypeCode;

import app.eventbus.WatcherRegistry;
import notifier.M3U8ChangeNotifier;

/**
 * Acts as the page's presenter, as a listener for convert tasks, and as a listener for m3u8 file
 * changes; each role ends up in the same page view.
 */
public class M3U8ManagerPresenter implements ConvertPresenter, M3U8ConvertTaskManager.TaskListener, M3U8ChangeNotifier.Listener {

    /**
     * Always non-null (checked in the constructor); view updates cast it to M3U8ManagerPage, so
     * the page passed in must be one.
     */
    private final ConvertView view;
    private final WindowManager2 windowManager;

    /**
     * May be null; when it is not, exitWindow casts it to ControllerExitListener to reach its
     * controller.
     */
    private final ExitListener exitListener;

    /**
     * 页面是否活跃, 可能已经退出但是任务还在执行
     */
    private boolean active = false;

    /**
     * Has no methods of its own; exitWindow only reads the controller field of
     * ControllerExitListener from it.
     */
    public interface ExitListener {

    }

    /**
     * 加载后台任务. 从数据库读取数据
     */
    private final ThreadManager.RunnableEx<Boolean> loadTask = new ThreadManager.RunnableEx<Boolean>() {
        // Runs through ThreadManager; loadList stores the boolean argument before each post, so
        // each run sees the argument of the call that posted it.
        @Override
        public void run() {
            final long startTime = System.currentTimeMillis();
            // The refresh flag from loadList is passed on as the userCollect argument of the store
            // query and of the stat.
            boolean userCollect = getArg();
            List<M3U8FileData> list = FileDataStore.getInstance().queryList(userCollect);
            final ArrayList<M3U8TaskRecord> records = new ArrayList<>();

            // With a null or empty result the refresh pass is skipped, but the view still receives
            // the empty list and the header flag below.
            if (list != null && !list.isEmpty()) {
                for (M3U8FileData fileData : list) {
                    M3U8TaskRecord record = new M3U8TaskRecord();
                    record.taskKey = fileData.getId();
                    record.fileContentId = fileData.getFileContentId();
                    record.filePath = fileData.getFilePath();
                    record.title = fileData.getTitle();
                    record.thumbnail = fileData.getThumbnail();
                    record.creationDate = fileData.getCreationDate();

                    Long key = record.taskKey;
                    // The task manager's progress for this key goes into segmentCount; for
                    // example, a stored 5 becomes 2 before it reaches the view.
                    int progress = M3U8ConvertTaskManager.getInstance().getProgress(key);
                    // 状态 4 和 5 在列表中按状态 2 展示
                    if (progress == 5 || progress == 4) {
                        progress = 2;
                    }
                    record.segmentCount = progress;
                    records.add(record);
                }
                // The same refreshTask instance is reused on every load, so its argument must be
                // set before execute; it changes these very record objects after the first post.
                getRefreshTask(M3U8ManagerPresenter.this).setArg(records);
                ThreadManager.execute(getRefreshTask(M3U8ManagerPresenter.this)); // 异步收集文件大小和时长
            }
            // Read here on the background thread, so the posted runnable only touches the view.
            final boolean showHeaderLayout = M3U8ConvertTaskManager.getInstance().hasHistory();
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    // The view is checked again inside the posted runnable, because it runs later
                    // than the load itself.
                    if (getView(M3U8ManagerPresenter.this) != null) {
                        getView(M3U8ManagerPresenter.this).setHeaderLayoutEnable(showHeaderLayout);
                        ((M3U8ManagerPage) getView(M3U8ManagerPresenter.this)).setVideoList(records);
                    }
                }
            });
            // The elapsed time covers only this query and the record building, not the size and
            // duration pass started above.
            DranoRioReporter.statFileScan(userCollect, records.size(), System.currentTimeMillis() - startTime);
        }
    };

    /**
     * 后台收集文件大小和时长
     */
    private final ThreadManager.RunnableEx<List<M3U8TaskRecord>> refreshTask = new ThreadManager.RunnableEx<List<M3U8TaskRecord>>() {
        @Override
        public void run() {
            // A record keeps its earlier fileSize and duration unless the info is non-null and
            // resumable.
            List<M3U8TaskRecord> list = getArg();
            if (!CollectionUtils.isEmpty(list)) {
                for (M3U8TaskRecord record : list) {
                    DownloadState2 info = M3U8Util.collectM3u8Info(record.filePath);
                    if (info != null && info.resumable) {
                        record.fileSize = info.totalBytes;
                        // Duration is the info's progress times 1000; for example, a progress of
                        // 12.5 gives 12500.
                        record.duration = (long) (info.progress * 1000.0);
                    }
                }
            }
            // The list is posted again even when it was empty, so the view always gets the final
            // state.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    if (getView(M3U8ManagerPresenter.this) != null) {
                        ((M3U8ManagerPage) getView(M3U8ManagerPresenter.this)).setVideoList(list);
                    }
                }
            });
        }
    };

    /**
     * Only the view and window manager are checked; the exit listener may be null.
     */
    public M3U8ManagerPresenter(ConvertView view,
                                WindowManager2 windowManager,
                                ExitListener exitListener) {
        AssertUtil.checkNotNull(view);
        AssertUtil.checkNotNull(windowManager);
        this.view = view;
        this.windowManager = windowManager;
        this.exitListener = exitListener;
    }

    /**
     * The task id stays equal to the record's taskKey, so later progress and finish callbacks find
     * the same row through task.getId(); status starts at "0", and the creation date is now, not
     * the record's own date.
     */
    private ConvertTask toDaoEntity(M3U8TaskRecord record) {
        final ConvertTask taskEntity = new ConvertTask();
        taskEntity.setId(record.taskKey);
        String title = record.title;
        // An empty or missing title falls back to "unknown".
        if (StringUtil.isEmpty(title)) title = "unknown";
        taskEntity.setTitle(title);
        taskEntity.setConvertStatus(String.valueOf(0));
        taskEntity.setCreationDate(new Date());
        taskEntity.setDuration(record.duration);
        taskEntity.setThumbnail(record.thumbnail);
        taskEntity.setSourceFileSize(record.fileSize); // 源文件大小
        taskEntity.setSourceFilePath(record.filePath);
        taskEntity.setFileContentId(record.fileContentId);
        // The output path is built from the entity itself, so this call comes after the other
        // fields are set.
        String outputPath = M3U8ConvertHelper.buildTempOutputPath(taskEntity);
        taskEntity.setOutputFilePath(outputPath);
        return taskEntity;
    }

    @Override
    public void onPageEnter() {
        EventDispatcher.getInstance().send(MessageIds.M3U8_MANAGER_PAGE_ENTER);
    }

    /**
     * Playback stops early for a null record, a missing file, or a path without read and write
     * access; otherwise a toast is shown and a PLAY_VIDEO message is sent.
     */
    @Override
    public void playVideo(final M3U8TaskRecord record) {
        boolean skipPlay;
        if (null == record) {
            skipPlay = true;
        } else {
            String path = record.filePath;
            boolean fileMissing = false;
            // A path is valid only when it is non-empty and exists on disk.
            boolean valid = !(StringUtil.isEmpty(path) || !FileUtils3.isExistingPath(path));
            if (!valid) {
                // The missing-file dialog is built inside a posted runnable, so this method
                // returns before the dialog is shown.
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        BaseProDialog dialog = new BaseProDialog(AppContextHolder.getContext());
                        dialog.addNewRow().addTitle(ResourceUtil.getString(R.string.video_play_file_not_exists_dialog_title));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        int horizontalSpace = DimenUtil.dp(30.0F);
                        int verticalSpace = DimenUtil.dp(20.0F);
                        params.leftMargin = horizontalSpace;
                        params.rightMargin = horizontalSpace;
                        params.topMargin = verticalSpace;
                        params.bottomMargin = verticalSpace;
                        dialog.addNewRow().addMessage(ResourceUtil.getString(R.string.video_play_file_not_exists_dialog_tips), params);
                        dialog.addNewRow().addYesButton();
                        dialog.show();
                    }
                });
                StatAgent.trackSimpleEvent(DownloadManageStats.videoFileNotExistsDialog);
                fileMissing = true;
            }
            // The access check still runs after a missing file, so both the dialog and a
            // permission request can come from one tap; without access, playback is always
            // skipped.
            if (!M3U8Util.canReadWrite(path)) {
                M3U8Util.requestStoragePermission("M3U8_Play");
                skipPlay = true;
            } else {
                skipPlay = fileMissing;
            }
        }
        if (skipPlay) {
            return;
        }
        String tips = ResourceUtil.getString(R.string.video_download_task_playing);
        ToastManager.getInstance().showToast(tips, Toast.LENGTH_SHORT);
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                // Key 19 carries the title, 20 an empty string, and 18 the path or URL that gets
                // played.
                MessageData messageData = MessageData.obtain();
                messageData.put(19, record.title);
                messageData.put(20, "");
                if (record.filePath.contains("m3u8")) {
                    HttpServer.start();
                    String playUrl = Uri.fromFile(new File(record.filePath)).toString();
                    // With an empty URL the runnable returns and no play message is sent.
                    if (TextUtils.isEmpty(playUrl)) {
                        return;
                    }
                    if (ReleaseConfig.isDevRelease()) {
                        Log.e("M3U8ManagerPresenter", "播放:url=" + playUrl);
                    }
                    messageData.put(18, playUrl);
                } else {
                    messageData.put(18, record.filePath);
                    StatAgent.sendImportantStatPairs("video_cache", "cached_video_play", "type", "normal");
                }
                messageData.put(97, BType2.M3U8_MANAGER);
                messageData.put(98, BTypeCode.M3U8_MANAGER);
                EventDispatcher.getInstance().sendWithData(MessageIds.PLAY_VIDEO, 100002, 0, messageData);
            }
        });
    }

    @Override
    public void convertVideo(M3U8TaskRecord record) {
        // The stat is sent at once, whether or not access is later granted; runConvert receives
        // the grant result.
        PermissionsUtil.requestStoragePermissionDeprecated(granted -> runConvert(M3U8ManagerPresenter.this, record, granted), true, null, "M3U8_ConvertToMp4");
        DranoRioReporter.statConvertClick(record.filePath);
    }

    @Override
    public void batchConvert(List<M3U8TaskRecord> records) {
        // runBatchConvert does the work once the permission result arrives.
        PermissionsUtil.requestStoragePermissionDeprecated(granted -> runBatchConvert(M3U8ManagerPresenter.this, records, granted), true, null, "M3U8_BatchConvertVideo");
    }

    public boolean getActive() {
        return active;
    }

    @Override
    public AbsWindow wrapWindow(AbsWindow o) {
        return windowManager.wrapWindow(o);
    }

    /**
     * 加载列表
     */
    public void loadList(boolean refresh) {
        // Removing a queued load first means quick repeated calls run one load, with the argument
        // of the last call.
        ThreadManager.removeRunnable(loadTask);
        loadTask.setArg(refresh);
        ThreadManager.post(0, loadTask);
    }

    @Override
    public void exit(boolean animation) {
        // The dialog is shown only when tasks are still pending and the stored flag is unset; that
        // flag is set when the dialog's checkbox is ticked.
        final boolean hasTask = M3U8ConvertTaskManager.getInstance().hasPendingTasks();
        final boolean hasChecked = SettingFlags.getBoolean("8253B84D65424E131539900DB4B6CB90", false);
        if (!hasTask || hasChecked) {
            exitWindow(animation);
            return;
        }
        RemindDialog dialog = new RemindDialog(AppContextHolder.getContext());
        dialog.setTitleText(ResourceUtil.getString(R.string.m3u8_convert_exit_dialog_title));
        dialog.getMessageView().setSingleLine(false);
        dialog.setDetail(ResourceUtil.getString(R.string.m3u8_convert_exit_dialog_detail));
        dialog.setRemind(ResourceUtil.getString(R.string.m3u8_convert_exit_dialog_remind));
        dialog.setDialogType(1);
        dialog.setButtons(ResourceUtil.getString(R.string.m3u8_convert_exit_dialog_confirm), ResourceUtil.getString(R.string.m3u8_convert_exit_dialog_cancel));
        // The listener calls onExitDialogClick, which exits only on the yes button.
        dialog.setOnClickListener(new ExitDialogClickListener(this, dialog, animation));
        dialog.show();
    }

    /**
     * Undoes open(): unregisters from WatcherRegistry, closes the window, and clears active, so
     * later posted callbacks skip the view.
     */
    private void exitWindow(boolean animation) {
        M3U8Util.setEnabled(true);
        WatcherRegistry.unregister(M3U8ManagerPresenter.this);
        windowManager.closeWindow(animation);
        active = false;

        if (null != exitListener) {
            // The controller is told about the exit only when a listener was given.
            M3U8ManagerController.handleWindowExit(((ControllerExitListener) exitListener).controller);
        }
    }

    /**
     * May be called off the main thread; active is checked when the posted runnable runs, not when
     * the progress arrives.
     */
    @Override
    public void onProgress(final ConvertTask task, final int progress) {
        final Long key = task.getId();
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (isActive(M3U8ManagerPresenter.this)) {
                    ((M3U8ManagerPage) getView(M3U8ManagerPresenter.this)).updateTaskProgress(key, progress);
                }
            }
        });
    }

    @Override
    public void onAdded(final ConvertTask task) {
        // Unlike progress and finish, this updates the view at once, marking the row with state 6
        // and error code -1 and turning the swipe gesture off.
        if (active) {
            Long key = task.getId();
            ((M3U8ManagerPage) getView(M3U8ManagerPresenter.this)).updateTaskState(key, 6, -1);
            updateSwipeGesture(M3U8ManagerPresenter.this, false);
        }
    }

    /** m3u8 files were added, removed or changed (M3U8ManagerController): refresh the open list. */
    @Override
    public void onM3U8FilesChanged() {
        // Reloads with refresh set, but only while the page is open.
        if (active) {
            loadList(true);
        }
    }

    /**
     * The answer to the all-files access request (M3U8Util.requestStoragePermission), sent as
     * M3U8_ACTION_POSITIVE / NEGATIVE: once granted, the list is loaded again.
     */
    public void onActionResult(boolean granted) {
        // A denied request, or one answered after the page closed, changes nothing.
        if (granted && active) {
            loadList(true);
        }
    }

    public void open() {
        // Set before registering and loading, so a file-change notice that arrives right away
        // already sees the page as active.
        active = true;
        ((M3U8ManagerPage) view).showLoading();
        loadList(false); // 展示事件埋在完成回调中
        WatcherRegistry.register(this);
    }

    /**
     * The view part runs only while active, but the media scan and the swipe update still run
     * after the page has closed.
     */
    @Override
    public void onFinished(final ConvertTask task, final boolean success, final int errorCode) {
        final Long key = task.getId();
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (isActive(M3U8ManagerPresenter.this)) {
                    if (success) {
                        // A successful conversion turns the header on; a failure shows a toast
                        // instead, and the row gets state 2 or 3 with the error code.
                        getView(M3U8ManagerPresenter.this).setHeaderLayoutEnable(true);
                    } else {
                        String tips = ResourceUtil.getString(R.string.m3u8_convert_video_error);
                        ToastManager.getInstance().showCommonToast(tips, Toast.LENGTH_SHORT);
                    }
                    ((M3U8ManagerPage) getView(M3U8ManagerPresenter.this)).updateTaskState(key, success ?
                            2 : 3, errorCode);
                }
                if (success) {
                    String outputFilePath = task.getOutputFilePath();
                    if (!TextUtils.isEmpty(outputFilePath)) {
                        // The finished mp4 is handed to the media scanner so other apps can find
                        // it.
                        MediaScannerConnection.scanFile(AppContextHolder.getAppContext(),
                                new String[]{outputFilePath}, null, new MediaScanListener());
                    }
                }
                // The gesture comes back only when the last pending task is done;
                // updateSwipeGesture itself does nothing if the page is inactive.
                if (!M3U8ConvertTaskManager.getInstance().hasPendingTasks()) {
                    updateSwipeGesture(M3U8ManagerPresenter.this, true);
                }
            }
        });
    }

    /**
     * Static accessors let the anonymous runnables and the static helpers reach this instance's
     * state.
     */
    static boolean isActive(M3U8ManagerPresenter fragment) {
        return fragment.isActive();
    }

    /** Whether the page is active (shown); the controller hands action results only to an active page. */
    public boolean isActive() {
        return active;
    }

    static ThreadManager.RunnableEx getRefreshTask(M3U8ManagerPresenter fragment) {
        return fragment.refreshTask;
    }

    static ConvertView getView(M3U8ManagerPresenter fragment) {
        return fragment.view;
    }

    /**
     * Does nothing once the exit dialog's checkbox flag is stored, or when the page is inactive.
     */
    static void updateSwipeGesture(M3U8ManagerPresenter fragment, boolean enableMainGesture) {
        boolean hasChecked = SettingFlags.getBoolean("8253B84D65424E131539900DB4B6CB90", false);
        if (!hasChecked && fragment.active) {
            ((M3U8ManagerPage) fragment.view).setEnableSwipeGesture(enableMainGesture);
        }
    }

    /**
     * Nothing happens unless access was granted; a single record without read and write access
     * stops the whole batch before any task is queued.
     */
    public static void runBatchConvert(M3U8ManagerPresenter fragment,
                                       List<M3U8TaskRecord> list, Boolean granted) {
        if (granted) {
            ArrayList<ConvertTask> convertTasks = new ArrayList<>();
            for (M3U8TaskRecord record : list) {
                if (!M3U8Util.canReadWrite(record.filePath)) {
                    M3U8Util.requestStoragePermission("M3U8_BatchConvertVideo");
                    return;
                }
                ConvertTask task = fragment.toDaoEntity(record);
                convertTasks.add(task);
            }
            // Locking on the manager singleton keeps the size sum and the callback setup in one
            // step against other batch calls.
            M3U8ConvertTaskManager manager = M3U8ConvertTaskManager.getInstance();
            synchronized (manager) {
                if (convertTasks.isEmpty()) {
                    return;
                }
                long totalSize = 0;
                for (ConvertTask task : convertTasks) {
                    totalSize += task.getSourceFileSize();
                }
                int size = convertTasks.size();
                AddTasksCallback callback = new AddTasksCallback(manager, convertTasks);
                // Sizes are summed over all tasks; for example, 100 + 0 + 50 gives 150, which goes
                // through M3u8DownloadTask, while a total of 0 skips it and calls the callback
                // directly with CleanResult(false, -1).
                if (totalSize > 0) {
                    ThreadManager.post(1,
                            new M3u8DownloadTask(totalSize, size, callback));
                } else {
                    callback.onReceiveValue(new M3U8Util.CleanResult(false, -1L));
                }
            }
        }
    }

    /**
     * Same flow as runBatchConvert for one record, using a count of 1 and a SingleConvertCallback.
     */
    public static void runConvert(M3U8ManagerPresenter fragment, M3U8TaskRecord record, Boolean granted) {
        if (granted) {
            if (!M3U8Util.canReadWrite(record.filePath)) {
                M3U8Util.requestStoragePermission("M3U8_ConvertToMp4");
                return;
            }
            ConvertTask task = fragment.toDaoEntity(record);
            long totalSize = task.getSourceFileSize();
            SingleConvertCallback callback = new SingleConvertCallback(task);
            if (totalSize > 0) {
                ThreadManager.post(1,
                        new M3u8DownloadTask(totalSize, 1, callback));
            } else {
                callback.onReceiveValue(new M3U8Util.CleanResult(false, -1L));
            }
        }
    }

    /**
     * The checkbox is saved whichever button was pressed; only the yes button closes the window,
     * and both paths return false.
     */
    public static boolean onExitDialogClick(M3U8ManagerPresenter fragment, RemindDialog dialog, boolean animation,
                                            ProDialog4 proDialog, int id, Object extra) {
        if (dialog.isChecked()) {
            SettingFlags.putBoolean("8253B84D65424E131539900DB4B6CB90", true);
        }
        if (id != ProDialog4.ID_BUTTON_YES) {
            return false;
        }
        fragment.exitWindow(animation);
        return false;
    }
}
