/*
 * Drives a folder picker for the download location. It walks the file system from a start
 * directory and keeps the current path, the visible subdirectory names and the breadcrumb items,
 * then pushes them to the page after each load. Every load goes through loadDirectoriesAsync,
 * which runs loadDirectories and then gives dirNames and pathItems to the view. Loads are
 * relative: each appends its argument to currentPath, so bindView needs currentPath still empty,
 * and later steps pass "" to reload or "/name" to descend. On dismissal the chosen path goes back
 * to a DownloadDirDialog, is returned through a callback, or is saved and broadcast.
 */
package com.alrivik.feature.downloadpage.dirselect;

import android.os.Environment;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.apollo.Settings;
import com.alrivik.feature.downloadpage.dialog.DownloadDirDialog;
import com.alrivik.feature.downloadpage.dirselect.pathindicator.PathIndicatorData;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.download.folder.AddFolderDialog;
import app.download.folder.AddFolderPresenter;
import app.download.folder.DialogView;
import app.download.folder.ResultCallback;
import downloadtask.DownloadTaskCreator;
import message.EventDispatcher;
import message.MessageIds;
import app.task.AppPaths;
import settings.SettingsManager;
import placeholder.SafUtils;
import app.util5.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DirManagerPresenter implements AddFolderPresenter {
    /**
     * Empty until the first load, which is why the first loadDirectories argument acts as an
     * absolute path.
     */
    private volatile String currentPath = "";
    /**
     * Null until the first load finishes. Each load replaces the whole list instead of changing
     * it, so the adapter can hold it by reference.
     */
    private volatile List<String> dirNames;
    private String startPath;
    private DialogView view;
    /**
     * When set, dismissing reopens this dialog with the chosen path instead of saving it.
     */
    private DownloadDirDialog dialog;
    private ResultCallback callback;
    private volatile List<PathIndicatorData> pathItems;

    private boolean saveOnConfirm = true; //设为true时，点确认能把当前选好的路径覆盖掉旧的设置。

    public DirManagerPresenter(DialogView view) {
        this.view = view;
        pathItems = new ArrayList<>();
    }

    @Override
    public void goBack() {
        // atRoot compares against the internal storage root through
        // StringUtils2.equalsIgnoreCaseLength. At that root there is no parent to move to, so
        // setLoading(true) is called instead.
        boolean atRoot = StringUtils2.equalsIgnoreCaseLength(currentPath, getStorageRoot(0));
        if (!atRoot) {
            int lastIndexOf = currentPath.lastIndexOf("/");
            if (lastIndexOf > 0) {
                // Cuts off the last segment, so /storage/emulated/0/Download becomes
                // /storage/emulated/0, and then reloads that path. A path whose only slash is at
                // index 0 stays as it is.
                currentPath = currentPath.substring(0, lastIndexOf);
                loadDirectoriesAsync("");
            }
        }

        if (atRoot) {
            setLoading(true);
        }
    }

    @Override
    public void onItemClick(int position) {
        // A click can carry a position from a list that a reload has since replaced, so the
        // index is checked first.
        if (position < 0 || position >= dirNames.size()) {
            return;
        }
        String newPath = currentPath + "/" + dirNames.get(position);
        // Only directories are entered. The argument "/name" is appended to currentPath by
        // loadDirectories.
        if (new File(newPath).isDirectory()) {
            loadDirectoriesAsync("/" + dirNames.get(position));
        }
    }

    @Override
    public void onDialogDismissed() {
        // Runs before any branch, so the MSG_DIR_MANAGER_EXIT message goes out with false on every
        // dismissal.
        setLoading(false);

        // Exactly one branch runs. With a dialog, the path goes back to it unsaved. With a
        // callback, the path is saved when saveOnConfirm is true and then returned. Otherwise it
        // is saved the same way and MSG_DOWNLOAD_PATH_CHANGED is sent.
        if (dialog != null) {
            dialog.setPath(currentPath);
            dialog.show();
        } else if (callback != null) {
            if (saveOnConfirm) {
                String newPath = currentPath;
                // The setting and the task creator get the new path, and the global option takes
                // whatever AppPaths.getDownloadPath returns after these two calls.
                SettingsManager.getInstance().setString("download_cur_download_path", newPath);
                DownloadTaskCreator.setDownloadPath(newPath);
                // 也需要同步到 UC 设置里面
                Settings.setGlobalOption("rw.global.download_cache_dir", AppPaths.getDownloadPath());
            }
            callback.onResult(currentPath);
        } else {
            if (saveOnConfirm) {
                String newPath = currentPath;
                SettingsManager.getInstance().setString("download_cur_download_path", newPath);
                DownloadTaskCreator.setDownloadPath(newPath);
                // 也需要同步到 UC 设置里面
                Settings.setGlobalOption("rw.global.download_cache_dir", AppPaths.getDownloadPath());
            }

            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_DOWNLOAD_PATH_CHANGED);
        }
    }

    public void setSaveOnConfirm(boolean saveOnConfirm) {
        this.saveOnConfirm = saveOnConfirm;
    }

    @Override
    public void setLoading(boolean b) {
        if (dialog != null) {
        dialog.show();
        }
        // The flag b is passed as the last argument, after two zeros.
        EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.MSG_DIR_MANAGER_EXIT, 0, 0, b);
    }

    @Override
    public void onConfirm() {
        // Asks for a new folder name. The click handler creates the folder on the positive button
        // when the name is not blank.
        AddFolderDialog addFolderDialog = new AddFolderDialog(view.getContext());
        addFolderDialog.setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 dialog, int button, Object extraInfo) {
                boolean folderNameBlank = StringUtils2.isBlank(addFolderDialog.getFolderName());
                if (folderNameBlank && button == ProDialog4.BUTTON_POSITIVE) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_dir_is_not_null), 1);
                } else if (button == ProDialog4.BUTTON_POSITIVE) {
                    DirManagerPresenter.this.createDirectory(addFolderDialog.getFolderName());
                }
                if (button == ProDialog4.BUTTON_NEGATIVE) {
                    folderNameBlank = false;
                }
                // Returns true only for the positive button with a blank name, after the toast.
                // The negative button and a valid name both give false.
                return folderNameBlank;
            }
        });

        addFolderDialog.show();
    }

    /**
     * 在当前目录下创建子目录并刷新列表
     */
    private void createDirectory(String dirName) {
        File newDir = new File(currentPath + "/" + dirName);
        // mkdirs also creates any missing parents, and its result is ignored. The reload lists the
        // new folder if it exists.
        newDir.mkdirs();
        loadDirectoriesAsync("");
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void bindView(DialogView view) {
        // The view argument is not used. Without a start path, the download path is used when it
        // contains the internal root, and otherwise the internal root itself.
        if (!TextUtils.isEmpty(startPath)) {
            loadDirectoriesAsync(startPath);
        } else {
            String sdCard = getStorageRoot(1);
            String realStart = sdCard;
            if (!sdCard.contains(getStorageRoot(0))) {
                realStart = getStorageRoot(0);
            }
            loadDirectoriesAsync(realStart);
        }
    }

    public void setStartPath(String startPath) {
        this.startPath = startPath;
    }

    public void setTitle(String title) {
        view.setTitle(title);
    }

    public void setDialog(DownloadDirDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 获取某个存储空间的根目录
     *
     * @param index 0 内置储存
     */
    private String getStorageRoot(int index) {
        if (index == 0) {
            if (SafUtils.isScopedStorage()) {
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            } else {
                return Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        } else if (index == 1) {
            return AppPaths.getDownloadPath();
        } else {
            // Every call in this class passes 0 or 1.
            return "/storage/" + dirNames.get(index);
        }
    }

    private void loadDirectoriesAsync(final String path) {
        // loadDirectories runs as the task. The second runnable then gives the new dirNames and
        // pathItems to the page, and the view must be a DirManagerPage or the cast throws.
        ThreadManager.executeWithCallback(new Runnable() {
            @Override
            public void run() {
                loadDirectories(path);
            }
        }, new Runnable() {
            @Override
            public void run() {
                DirManagerPage page = (DirManagerPage) view;
                page.setDirList(dirNames);
                DirManagerPage page2 = (DirManagerPage) view;
                page2.setPathData(pathItems);
            }
        }, 10);
    }

    /**
     * Synchronized so that two loads cannot interleave their read of currentPath and their writes.
     * Example without scoped storage: currentPath /storage/emulated/0 and path /Movies give
     * newPath /storage/emulated/0/Movies and showName "<inner desc>/Movies". The breadcrumb is
     * then TEXT, INDICATOR " > ", TEXT "Movies".
     */
    private synchronized void loadDirectories(String path) {
        List<String> names = new ArrayList<>();
        String newPath = currentPath + path;
        String showName = newPath.replace(getStorageRoot(0), ResourceUtil.getString(R.string.download_path_inner_desc));
        List<PathIndicatorData> items = new ArrayList<>();
        // A showName that still starts with / gives an empty first segment, and so an empty TEXT
        // item; for example /mnt/x splits into "", "mnt", "x".
        String[] dirs = showName.trim().split("/");
        int last = dirs.length - 1;
        for (int i = 0; i < dirs.length; i++) {
            PathIndicatorData pathIndicatorData = new PathIndicatorData();
            pathIndicatorData.text = dirs[i];
            pathIndicatorData.type = PathIndicatorData.Type.TEXT;
            items.add(pathIndicatorData);
            if (i < last) {
                PathIndicatorData indicator = new PathIndicatorData();
                indicator.text = " > ";
                indicator.type = PathIndicatorData.Type.INDICATOR;
                items.add(indicator);
            }
        }
        File file = new File(newPath);
        // listFiles returns null when newPath is not a readable directory. The list is then empty,
        // but currentPath still moves to newPath below.
        File[] allDirs = file.listFiles(new DirectoryFilter());
        if (allDirs != null) {
            for (File dir : allDirs) {
                // 跳过隐藏目录
                if (dir.getName().startsWith(".")) {
                    continue;
                }
                names.add(dir.getName());
            }
            Collections.sort(names, new FileNameComparator(this));
        } else {
            names.clear();
        }
        // The three fields are written last, each as a whole new object, so readers of the
        // volatile fields see either the old list or the finished new one.
        currentPath = newPath;
        dirNames = names;
        pathItems = items;
    }
}
