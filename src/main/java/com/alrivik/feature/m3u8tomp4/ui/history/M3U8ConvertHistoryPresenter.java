/*
 * Drives the conversion history page: a background load turns stored conversion tasks into
 * M3U8TaskRecord items, and user actions on items (play, stop, rename, share, delete) do their
 * file and task-store work on background queues before posting results back through queue 2 to the
 * page. The running flag, set by startLoading and cleared by setLoading, is checked in each
 * callback that touches the page, so work that finishes after the page closes is dropped.
 * dataChanged records deletions made while the page is open, so the history-changed event is
 * posted once, when the page exits.
 */
package com.alrivik.feature.m3u8tomp4.ui.history;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.download.stats.DownloadManageStats;
import app.fileio2.FileUtils2;
import com.alrivik.feature.flutter.plugin.filemanager.VideoThumbnailHelper;
import app.file2.FileUtils3;
import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.fileshare.FileShare;
import app.m3u8.convert.M3U8ConvertTaskManager;
import app.m3u8.convert.M3U8TaskRecord;
import app.sysinfo.DimenUtil;

import btype.BType2;
import btype.BTypeCode;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.m3u8tomp4.model.dao.ConvertTask;
import com.alrivik.feature.m3u8tomp4.util.M3U8Util;
import com.alrivik.feature.video.cache.httpserver.VideoCacheServer;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import calveren.view.CalveRenListener;
import calveren.view.CalveRenView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import util.pool2.MessageData;

import fileext.FileExtensionUtil;

import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;

import taskcache.TaskCacheStore;

import app.util5.StringUtils2;

/**
 * Every page call casts view to M3U8ConvertHistoryPage, so the listener passed in must be that
 * page.
 */
public class M3U8ConvertHistoryPresenter implements CalveRenView {
    /**
     * True from startLoading until setLoading, and read on queue 2 before each page update.
     */
    private boolean running = false;
    /**
     * Set when items are deleted while the page is open, and consumed by setLoading.
     */
    private boolean dataChanged = false;
    /**
     * Kept as one field so startLoading can remove a queued copy before posting it again.
     */
    private final Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            ArrayList<M3U8TaskRecord> records = new ArrayList<>();
            List<ConvertTask> taskList = M3U8ConvertTaskManager.getInstance().getHistory();
            if (null != taskList && !taskList.isEmpty()) {
                for (ConvertTask task : taskList) {
                    // Tasks whose output file is gone are deleted from the store and skipped, so
                    // the list shows only files still on disk.
                    if (!FileUtils2.fileExists(task.getOutputFilePath())) {
                        M3U8ConvertTaskManager.getInstance().deleteTask(task.getId());
                    } else {
                        M3U8TaskRecord taskRecord = new M3U8TaskRecord();
                        taskRecord.taskKey = task.getId();
                        taskRecord.url = task.getSourceFilePath();
                        // Fields are filled crosswise from the task getters: title takes the
                        // output file path and filePath takes the task title, and the later
                        // handlers use title as the path to play, rename, share and delete.
                        taskRecord.title = task.getOutputFilePath();
                        taskRecord.filePath = task.getTitle();
                        // Duration is read from the output file itself, not from the stored task.
                        taskRecord.duration = VideoThumbnailHelper.getDuration(taskRecord.title);
                        taskRecord.fileSize = task.getDuration();
                        taskRecord.creationDate = task.getCreationDate();
                        taskRecord.convertStatus = task.getThumbnail();
                        taskRecord.startTime = task.getFileContentId();
                        // segmentCount is read as an int from the task's status string through
                        // StringUtils2.parseInt, with 4 as its second argument.
                        taskRecord.segmentCount = StringUtils2.parseInt(task.getConvertStatus(), 4);
                        // A status other than 5 whose source path no longer exists is forced to 5;
                        // for example, "4" with a missing source becomes 5, so onCardAdded then
                        // ignores the record.
                        if (taskRecord.segmentCount != 5 && !FileUtils2.fileExists(taskRecord.url)) {
                            taskRecord.segmentCount = 5;
                        }
                        records.add(taskRecord);
                    }
                }
            }
            // The built list is handed to queue 2 and dropped if the page closed during the load.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    if (!running) {
                        return;
                    }

                    ((M3U8ConvertHistoryPage) view).loadItems(records);
                }
            });
        }
    };

    private CalveRenListener view;
    private WindowManager2 window;

    /**
     * Both arguments are checked non-null, since every callback later dereferences them.
     */
    public M3U8ConvertHistoryPresenter(CalveRenListener calveRenListener, WindowManager2 windowManager2) {
        Logger2.checkNotNull(calveRenListener);
        Logger2.checkNotNull(windowManager2);
        view = calveRenListener;
        window = windowManager2;
    }


    public void startLoading() {
        running = true;
        dataChanged = false;

        // Removing a queued load first means repeated calls do not stack duplicate loads.
        ThreadManager.removeRunnable(loadRunnable);
        ThreadManager.post(1, loadRunnable);
    }

    /**
     * Plays the record's output file; if its path is empty or missing, a dialog is shown instead
     * and nothing is played.
     */
    @Override
    public void onCardRemoved(final M3U8TaskRecord record) {
        boolean handled = false;
        if (null != record) {
            final String origPath = record.title;
            if (StringUtils2.isEmpty(origPath) || !FileUtils3.isExistingPath(origPath)) {
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        BaseProDialog dialog = new BaseProDialog(AppContextHolder.getContext());
                        dialog.addNewRow().addTitle(ResourceUtil.getString(R.string.video_play_file_not_exists_dialog_title));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = params.rightMargin = DimenUtil.dpToPx(30.0F);
                        params.topMargin = params.bottomMargin = DimenUtil.dpToPx(20.0F);
                        dialog.addNewRow().addMessage(ResourceUtil.getString(R.string.video_play_file_not_exists_dialog_tips), params);
                        dialog.addNewRow().addYesButton();
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // The stale task is deleted only when the dialog is cancelled, not
                                // when it is merely shown.
                                M3U8ConvertTaskManager.getInstance().deleteTask(record.taskKey);
                            }
                        });
                        dialog.show();
                    }
                });
                // The missing-file stat is tracked on the calling thread, each time the dialog is
                // requested.
                StatAgent.trackSimpleEvent(DownloadManageStats.videoFileNotExistsDialog);
                handled = true;
            }
        }
        if (handled) {
            return;
        }
        // The toast appears before the playback request is built on queue 0.
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_download_task_playing), Toast.LENGTH_SHORT);
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                MessageData data = MessageData.obtain();
                data.put(19, record.filePath);
                data.put(20, "");
                // 播放器播放逻辑
                String localPath;
                // Paths containing "m3u8" are passed as a file URI after the video cache server is
                // ensured to be running; other paths are passed raw and send a cached-play stat.
                // Both branches post PLAY_LOCAL_VIDEO with the same type and code values.
                if (record.title.contains("m3u8")) {
                    VideoCacheServer.ensureStarted();
                    localPath = Uri.fromFile(new File(record.title)).toString();
                    if (TextUtils.isEmpty(localPath)) {
                        return;
                    }
                    if (ReleaseConfig.isDevRelease()) {
                        Log.e("dev-m3u8", "播放:url=" + localPath);
                    }
                    data.put(18, localPath);
                    data.put(97, BType2.TYPE_202);
                    data.put(98, BTypeCode.CODE_100000);
                    EventDispatcher.getInstance().post(MessageIds.PLAY_LOCAL_VIDEO, 100002, 0, data);
                } else {
                    localPath = record.title;
                    data.put(18, localPath);
                    StatAgent.sendImportantStatPairs("video_cache", "cached_video_play", "type", "normal");
                    data.put(97, BType2.TYPE_202);
                    data.put(98, BTypeCode.CODE_100000);
                    EventDispatcher.getInstance().post(MessageIds.PLAY_LOCAL_VIDEO, 100002, 0, data);
                }
            }
        });
    }

    /**
     * Stops a conversion: only records with a non-empty url and segmentCount 4 are acted on.
     */
    @Override
    public void onCardAdded(final M3U8TaskRecord record) {
        if (null != record) {
            if (!StringUtils2.isEmpty(record.url) && record.segmentCount == 4) {
                ThreadManager.post(3, new Runnable() {
                    @Override
                    public void run() {
                        // The cache is cleaned, the cache-store entry removed and the stored
                        // status set to 5 before the page and other listeners are told.
                        M3U8Util.cleanCache(record.url);
                        TaskCacheStore.getInstance().remove(record.taskKey);
                        M3U8ConvertTaskManager.getInstance().updateStatus(record.taskKey, 5);

                        ThreadManager.post(2, new Runnable() {
                            @Override
                            public void run() {
                                if (!running) {
                                    return;
                                }
                                ((M3U8ConvertHistoryPage) view).onItemFailed(record.taskKey);
                            }
                        });
                        // Posted whether or not the page is open, so other listeners learn of the
                        // stop even after it closes.
                        EventDispatcher2.getInstance().post(NotificationIds.CONVERT_TASK_STOPPED, 0, 0, record.url);
                    }
                });
            }
        }
    }

    /**
     * Renames the record's output file to the path to, on queue 3.
     */
    @Override
    public void onCardAction(final M3U8TaskRecord record, final String to) {
        ThreadManager.post(3, new Runnable() {
            @Override
            public void run() {
                // The base name of the target path is stored next to the full path and becomes the
                // record's filePath.
                String newName = FileUtils3.getBaseName(to);
                boolean result = false;
                try {
                    File origFile = new File(record.title);
                    // The store is updated only when the rename succeeds; any exception leaves
                    // result false, and the page is told the rename failed.
                    if (FileUtils3.renameFile(origFile, to)) {
                        M3U8ConvertTaskManager.getInstance().updateResult(record.taskKey, newName, to);
                        result = true;
                    }
                } catch (Exception ignored) {
                }

                final boolean finalResult = result;
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        if (!running) {
                            return;
                        }
                        // The record is changed in place only on success and only while the page
                        // is open, so a failed rename keeps the old title and name.
                        if (finalResult) {
                            record.title = to;
                            record.filePath = newName;
                        }
                        ((M3U8ConvertHistoryPage) view).onRenameResult(record, finalResult);
                    }
                });
            }
        });

    }

    /**
     * Shares the output files of the given records in one share action.
     */
    @Override
    public void showCards(List<M3U8TaskRecord> cards) {
        ArrayList<FileShare.ShareItem> shareItems = new ArrayList<>();
        for (M3U8TaskRecord record : cards) {
            FileShare.ShareItem shareItem = new FileShare.ShareItem();
            shareItem.path = record.title;
            // The MIME type comes from the extension of the output path.
            String ext = FileExtensionUtil.getExtension(shareItem.path);
            shareItem.mimeType = FileExtensionUtil.getMimeType(ext);
            shareItems.add(shareItem);
        }
        FileShare.share(shareItems, null);
    }

    /**
     * Deletes each record's output file and its stored task on queue 3, then tells the page which
     * keys were removed.
     */
    @Override
    public void refreshCards(List<M3U8TaskRecord> items) {
        final List<M3U8TaskRecord> list = items;
        // Collects the keys actually processed; an exception ends the loop, so with three items
        // where the second throws, only the first key reaches the page.
        final HashSet<Long> set = new HashSet<>();
        ThreadManager.post(3, new Runnable() {
            @Override
            public void run() {
                try {
                    for (M3U8TaskRecord task : list) {
                        FileUtils3.deletePath(task.title);
                        M3U8ConvertTaskManager.getInstance().deleteTask(task.taskKey);
                        set.add(task.taskKey);
                    }
                } catch (Exception ignored) {
                }
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        if (!running) {
                            // The page has already closed, so the change is announced here.
                            EventDispatcher.getInstance().post(MessageIds.CONVERT_HISTORY_CHANGED);
                            return;
                        }
                        // Set on thread 2, so the next setLoading call announces the change.
                        dataChanged = true;
                        ((M3U8ConvertHistoryPage) view).onItemsDeleted(set);
                    }
                });
            }
        });
    }

    @Override
    public AbsWindow wrapWindow(AbsWindow window2) {
        return window.wrapWindow(window2);
    }

    @Override
    public void setLoading(boolean loading) {
        // The page's exit (onWindowExitEvent / back key) lands here: the window manager closes it.
        window.handleWindowExit(loading);
        // Clearing running makes pending queue-2 callbacks skip the page.
        running = false;
        // Deletions made while the page was open are announced here, once, as the page closes.
        if (dataChanged) {
            EventDispatcher.getInstance().post(MessageIds.CONVERT_HISTORY_CHANGED);
        }
        // Reset so a later exit does not post the event again.
        dataChanged = false;
    }

}
