/*
 * Runs a batch of DownloadTask2 entries for a "share" or "download" action behind a progress
 * loader with a timeout, then acts on the files produced. startTasks submits one job per non-null
 * task to a five-thread pool, picking the job type by whether the URL is a network URL. The
 * "download" path first asks for storage permission. onTaskFinished recounts finished tasks,
 * updates the loader and, guarded by allDone, posts finish at most once per run. finish shuts the
 * pool down, hides the loader, hands the whole list to the callback, then shares the files or
 * shows a save dialog.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.selsara.docconversion.DocConversionType;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import account.AccountInfo;
import app.context2.AppContextHolder;
import app.context2.Logger2;
import dialog2.TextDialog;
import message.EventDispatcher;
import message.MessageIds;
import fileext.FileExtensionUtil;
import file.detect.FileUtil2;
import app.file2.FileUtils3;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import io.reactivex.Observable;
import app.ui.dialog.SavePathDialog;
import app.share2.ShareHelper;
import sharelauncher.ShareLauncher;
import app.share5.ShareParams;
import util.zip.ZipUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShareDownloadTaskManager {

    private final String action;
    private final ValueCallback<List<DownloadTask2>> callback;
    private final ExecutorService executor;
    /**
     * This list is shared with the jobs. Each task's finished and path fields are read back in
     * onTaskFinished and finish.
     */
    private final List<DownloadTask2> tasks;
    private final CameraLoadingView loadingView;

    public ShareDownloadTaskManager(@NonNull List<DownloadTask2> tasks, String action, @NonNull ValueCallback<List<DownloadTask2>> callback) {
        Logger2.track(callback);
        // The pool is shut down in finish once every task is done.
        this.executor = Executors.newFixedThreadPool(5);
        this.loadingView = new CameraProcessLoadingView(AppContextHolder.getContext());
        this.tasks = tasks;
        this.action = action;
        this.callback = callback;
    }

    public void startTasks() {
        // A null or empty list returns before any loader is shown, so finish never runs for it.
        if (tasks == null || tasks.isEmpty()) return;
        allDone = false;
        final String hintText = ResourceUtil.getString(R.string.ShareDownloadTaskManager_de62009e);
        final int max = tasks.size();
        ThreadManager.post(() -> {
            // The timeout grows with the batch: 15 s plus 2 s per task. For example, 3 tasks get
            // 21000 ms before timeoutTask fires.
            updateProgress(max, 0, hintText, 15000 + 2000L * tasks.size());
        });
        String action = this.action;
        if ("share".equals(action)) {
            // The suffix is appended straight onto the temp dir path. finish builds the zip from
            // the same expression, so the two must stay in step.
            final String saveDir = TempImageSaver.forBusiness("common").getCurrentDir() + ".docConversion";
            FileUtils3.ensureDir(saveDir);
            for (int i = 0; i < tasks.size(); i++) {
                final DownloadTask2 task = tasks.get(i);
                if (task == null) continue;
                // Network URLs are downloaded and any other value goes to DownloadTaskCallable2.
                // Null entries get no job.
                if (URLUtil.isNetworkUrl(task.url)) {
                    executor.submit(new ShareDownloadCallable(this, task, saveDir));
                } else {
                    executor.submit(new DownloadTaskCallable2(this, task));
                }
            }
        } else if ("download".equals(action)) {
            // Runs when the permission request returns; a denial hides the loader and starts nothing.
            final ValueCallback<Boolean> dialogCallback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    if (!Boolean.TRUE.equals(value)) {
                        hideLoading();
                        return;
                    }
                    // Posting the progress again restarts the timeout, because showLoading cancels
                    // the pending timeoutTask first. Time spent in the permission dialog is
                    // therefore not counted.
                    postProgress(ResourceUtil.getString(R.string.ShareDownloadTaskManager_de62009e), tasks.size(), 0, 15000 + 2000L * tasks.size());
                    downloadAll();
                }
            };
            StorageScene scene = StorageScene.CAMERA;
            PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
            builder.setNeedSettings(true);
            String permissionTxt = "Camera_SHARE_DOWNLOAD";
            builder.setDeniedText(permissionTxt);
            PermissionDialogConfig config = new PermissionDialogConfig(builder);
            PermissionsUtil.requestStoragePermissionForScene(dialogCallback, config, scene);
        }
    }

    /**
     * Runs only after storage permission is granted. Network URLs are downloaded into the export
     * save dir and other entries go to ShareFileCopyTask; both job kinds receive the JPEG export
     * directory.
     */
    private void downloadAll() {
        String saveDir = ShareExportSaveDir.getSaveDir();
        FileUtils3.ensureDir(saveDir);
        final File jpegExportDir = PaperLocalExportManager.JpegExporter.getExportDirectory();
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTask2 task = tasks.get(i);
            if (task == null) continue;
            if (URLUtil.isNetworkUrl(task.url)) {
                executor.submit(new DownloadTaskCallable(ShareDownloadTaskManager.this, task, saveDir, jpegExportDir));
            } else {
                executor.submit(new ShareFileCopyTask(this, task, jpegExportDir, saveDir));
            }
        }
    }

    private boolean allDone = false;
    /**
     * Counts how often each raw task name has been used, so resolveFileName can number the
     * repeats.
     */
    private final Map<String, Integer> fileNameCounts = new HashMap<>();

    /**
     * Returns the task name, adding an extension guessed from the URL when the name has none, and
     * a "(n)" count for each repeat. For example, three tasks named "a.pdf" give "a.pdf",
     * "a(2).pdf" and "a(3).pdf". A task named "scan" whose URL resolves to a .jpg name becomes
     * "scan.jpg". Counting is keyed on the raw name, before any extension is added.
     */
    String resolveFileName(DownloadTask2 task) {
        final String fileName = task.name;
        int matchCount = 1;
        if (fileNameCounts.containsKey(fileName)) {
            matchCount = fileNameCounts.get(fileName) + 1;
        }
        fileNameCounts.put(fileName, matchCount);
        String targetFileName = fileName;
        if (TextUtils.isEmpty(FileExtensionUtil.getExtension(targetFileName))) {
            // filename without suffix
            String extension = FileExtensionUtil.resolveFileName(task.url, "");
            // The resolver returns a whole file name, so only its extension is kept.
            extension = FileExtensionUtil.getExtension(extension);
            if (!TextUtils.isEmpty(extension)) {
                targetFileName += "." + extension;
            }
        }
        // The count goes before the last dot, so "a.b.pdf" becomes "a.b(2).pdf". A name with no
        // dot is returned without a count.
        if (matchCount > 1) {
            final int suffixIndex = targetFileName.lastIndexOf(".");
            if (suffixIndex != -1) {
                final String targetFileWithoutSuffix = targetFileName.substring(0, suffixIndex);
                final String targetFileSuffix = targetFileName.substring(suffixIndex + 1);
                targetFileName = MessageFormat.format("{0}({1}).{2}",
                        targetFileWithoutSuffix, matchCount, targetFileSuffix);
            }
        }
        return targetFileName;
    }

    /**
     * Downloads one URL with the cloud drive cookie, built from the server time.
     * ShareDownloadMapper expands the single-item Observable. The chain then moves onto this
     * manager's pool for ShareFileExistsMapper and onto the main thread, where a
     * ShareFileSubscriber holding callback receives the result. Because it uses executor, it must
     * run before finish shuts the pool down.
     */
    void downloadWithCookie(String url, String fileName, final String saveDir, final ValueCallback<File> callback) {
        String cookie = CloudDriveCookieModel.getInstance().getCookie(String.valueOf(CloudDriveCookieModel.getInstance().getServerTime()), true);
        Observable.fromArray(new String[]{url})
                .flatMap(new ShareDownloadMapper(ShareDownloadTaskManager.this, fileName, saveDir, cookie))
                .observeOn(new ExecutorScheduler(executor, false))
                .map(new ShareFileExistsMapper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShareFileSubscriber(ShareDownloadTaskManager.this, callback));
    }

    void onTaskFinished() {
        // Synchronized so that counting and the allDone test-and-set happen as one step. Two jobs
        // that finish together cannot both post finish.
        synchronized (ShareDownloadTaskManager.this) {
            int total = tasks.size();
            int finished = 0;
            // Recounts from the flags each time rather than keeping a counter, so a task reported
            // twice still counts once. For example, 3 tasks with 2 finished set the loader to 2/3
            // and post nothing else. The view is changed only inside the posted runnable.
            for (DownloadTask2 task : tasks) {
                if (task.finished) {
                    ++finished;
                }
            }
            final int finalFinished = finished;
            ThreadManager.post(() -> {
                if (loadingView instanceof CameraProcessLoadingView) {
                    ((CameraProcessLoadingView) loadingView).setProgressMax(total);
                    ((CameraProcessLoadingView) loadingView).setProgress(finalFinished);
                }
            });
            if (finished >= total && !allDone) {
                allDone = true;
                ThreadManager.post(this::finish);
            }
        }
    }

    public void finish() {
        // Cancelling the timeout first stops its toast from appearing after a completed run.
        // shutdown lets already submitted work finish but rejects new submissions.
        ThreadManager.removeRunnable(timeoutTask);
        executor.shutdown();
        ThreadManager.postDelayed(2, () -> {
            Logger2.track(loadingView);
            if (loadingView != null) {
                loadingView.hide();
            }
        }, 300L);
        // The callback gets every task, including those whose path stayed empty, before any
        // sharing or dialog starts.
        callback.onReceiveValue(tasks);

        // allPicType stays true only when every task's type equals PIC, ignoring case. pdfExist is
        // set as soon as any task has PIC type, and later selects the SavePathDialog's open-file
        // text.
        boolean allPicType = true;
        final List<String> filePaths = new ArrayList<>();
        boolean pdfExist = false;
        for (DownloadTask2 task : tasks) {
            if (!TextUtils.isEmpty(task.path)) {
                filePaths.add(task.path);
            }
            if (task.type.equalsIgnoreCase(DocConversionType.PIC.name())) {
                pdfExist = true;
            } else {
                allPicType = false;
            }
        }
        String action = this.action;
        if ("share".equals(action)) {
            if (filePaths.isEmpty()) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ShareDownloadTaskManager_24e3ab04), Toast.LENGTH_SHORT);
                return;
            }
            // Image-only batches are shared as a multi-image list on SHARE_MORE. Any other batch
            // shares a single path.
            if (allPicType) {
                ShareParams.Builder builder = new ShareParams.Builder();
                builder.setSourceType(ShareSourceType.MULTI_IMAGE);
                builder.setImageList(filePaths);
                final SharePlatform platform = SharePlatform.SHARE_MORE;
                builder.setPlatform(platform);
                ShareLauncher.launch(AppContextHolder.getContext(), builder.build(), platform, ShareHelper.buildWechatContent());
            } else {
                String[] paths = new String[1];
                // Several files are zipped into one archive, named after the first file's base
                // name plus a suffix string, in the same ".docConversion" dir used in startTasks.
                // If zipping fails, only the first file is shared.
                if (filePaths.size() > 1) {
                    // zip
                    String dir = TempImageSaver.forBusiness("common").getCurrentDir() + ".docConversion";
                    String zipName = FileUtil2.getBaseName(new File(filePaths.get(0))) + ResourceUtil.getString(R.string.sk_multi_file_share_filename_suffix);
                    String zipFile = dir + File.separator + zipName;
                    boolean zipResult = ZipUtil.zipFiles(filePaths, zipFile);
                    if (zipResult) {
                        paths[0] = zipFile;
                    } else {
                        paths[0] = filePaths.get(0);
                    }
                } else {
                    paths[0] = filePaths.get(0);
                }
                CameraJsapiShareExportHandler.shareFirstFile(paths);
            }
        } else if ("download".equals(action)) {
            if (filePaths.isEmpty()) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ShareDownloadTaskManager_4f05a29a), Toast.LENGTH_SHORT);
                return;
            }
            // Image-only downloads get a text dialog whose listener is
            // ShareDownloadDialogListener. Other batches get a SavePathDialog that shows the
            // display save dir.
            if (allPicType) {
                TextDialog dialog = new TextDialog(AppContextHolder.getContext());
                dialog.setTitleText(ResourceUtil.getString(R.string.ShareDownloadTaskManager_6caa771e));
                dialog.setMessageText(ResourceUtil.getString(R.string.ShareDownloadTaskManager_57054ce9));
                dialog.setMessageMaxLines(3);
                dialog.setDialogType(1879048193);
                dialog.setButtonTexts(ResourceUtil.getString(R.string.ShareDownloadTaskManager_6bfdfcd0), ResourceUtil.getString(R.string.ShareDownloadTaskManager_b0b61d01));
                dialog.setOnClickListener(new ShareDownloadDialogListener(ShareDownloadTaskManager.this));
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else {
                final String[] paths = new String[filePaths.size()];
                filePaths.toArray(paths);
                if (paths == null || paths.length == 0) {
                    return;
                }
                SavePathDialog dialog = new SavePathDialog(AppContextHolder.getContext());
                if (pdfExist) {
                    dialog.setOpenFileText(ResourceUtil.getString(R.string.ShareDownloadTaskManager_e7974996));
                } else {
                    dialog.setOpenFileText(ResourceUtil.getString(R.string.ShareDownloadTaskManager_5c5a7fa3));
                }
                dialog.setListener(new ShareDownloadCallback(ShareDownloadTaskManager.this, pdfExist, paths));
                dialog.setSavePath(ShareExportSaveDir.getDisplaySaveDir());
                dialog.show();
            }
        }
    }

    // the confirm button opens the gallery; every click closes the dialog
    public boolean onGalleryDialogClick(ProDialog dialog, int viewId, Object extra) {
        if (viewId == ProDialog.ID_BUTTON_YES) {
            openGallery();
            dialog.dismiss();
        } else {
            dialog.dismiss();
        }
        return true;
    }

    void openGallery() {
        try {
            // makeMainSelectorActivity builds an intent for the app that handles
            // CATEGORY_APP_GALLERY. NEW_TASK is needed to start an activity from a non-Activity
            // context.
            Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AppContextHolder.getContext().startActivity(intent);
        } catch (Exception e) {
            Logger2.logException("", e);
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ShareDownloadTaskManager_5de8a7c3), Toast.LENGTH_LONG);
        }
    }

    /**
     * Attaches the loader through an ATTACH_LOADING_VIEW message only when it has no parent yet,
     * so repeated calls reuse the same view. Each call replaces any pending timeout, and a timeout
     * of zero or less shows the loader with none.
     */
    public void showLoading(final String text, final long timeout) {
        Logger2.track(loadingView);
        if (loadingView.getParent() == null) {
            EventDispatcher.getInstance().sendMessage(MessageIds.ATTACH_LOADING_VIEW, 0, 0, loadingView);
        }
        loadingView.setLoadingText(text);
        loadingView.show();
        ThreadManager.removeRunnable(timeoutTask);
        if (timeout > 0) {
            ThreadManager.postDelayed(2, timeoutTask, timeout);
        }
    }

    /**
     * Fires only if finish or hideLoading has not removed it first. It shows a toast and hides the
     * loader, but does not cancel the submitted jobs.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ShareDownloadTaskManager_5bba2192), Toast.LENGTH_SHORT);
            hideLoading();
        }
    };

    /**
     * The timeout is removed at once on the calling thread, while the hide itself is posted.
     */
    private void hideLoading() {
        ThreadManager.removeRunnable(timeoutTask);
        ThreadManager.post(() -> {
            Logger2.track(loadingView);
            if (loadingView != null) {
                loadingView.hide();
            }
        });
    }

    /**
     * Sets the progress bar on the calling thread, then posts showLoading, which also restarts the
     * timeout. The cast is checked because loadingView is typed as CameraLoadingView.
     */
    public void updateProgress(int total, int loaded, final String text, final long timeout) {
        if (loadingView instanceof CameraProcessLoadingView) {
            ((CameraProcessLoadingView) loadingView).setProgressMax(total);
            ((CameraProcessLoadingView) loadingView).setProgress(loaded);
        }
        ThreadManager.post(() -> {
            showLoading(text, timeout);
        });
    }

    /**
     * Posting first means the progress setters in updateProgress run from the posted runnable, not
     * on the caller's thread.
     */
    private void postProgress(final String text, int total, int loaded, final long timeout) {
        ThreadManager.post(() -> {
            updateProgress(total, loaded, text, timeout);
        });
    }

    /**
     * One unit of work. onTaskFinished counts the finished flag, finish collects path when it is
     * non-empty, and type is compared against PIC.
     */
    public static class DownloadTask2 {
        public String type;
        public String url;
        public String name;
        public String path;
        public boolean finished = false;
        public boolean ready = false;
    }
}
