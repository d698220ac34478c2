/*
 * Drives a folder window that lists the files under the path held in an ExportConfig. attachView
 * wires up the window, path bar, item list and storage bar. After that, user actions can pick
 * another directory, open a file, or delete selected files behind a confirmation dialog. The model
 * is always a FileListManager built from the same config, and it returns results through
 * ValueCallbacks that push data into the SKExportDirViewer. Stats events are submitted to
 * MeltaBexStats through ThreadManager.execute rather than reported inline.
 */
package file.export;

import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import app.context2.AppContextHolder;
import app.bridge2.BridgeRegistry;
import app.meltabex.stats.MeltaBexStats;
import placeholder.SafUtils;

import com.bririlin.browser.R;
import com.meltabex.file.view.FileItem;
import com.meltabex.file.view.FileListView;
import com.meltabex.file.view.SKExportDirViewer;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import file.browser.LocalFileSource;
import file.browser.FileListManager;
import file.browser.PathSegment;

/**
 * Presenter for the export folder window; every model call casts to FileListManager, so another
 * LocalFileSource implementation would fail at runtime.
 */
public class ExportDirPresenter implements ExportDirContract, WindowCallbacks {
    /**
     * Shared with the model and passed to every stats report; its path and flag set the initial
     * path bar and indicator.
     */
    private final ExportConfig config;
    private final LocalFileSource model;
    /**
     * Null until attachView runs, and every later method reads it, so attachView must come first.
     */
    private FileListView view;
    @NonNull
    private final WindowManager2 windowManager;

    public ExportDirPresenter(@NonNull ExportConfig config, @NonNull WindowManager2 windowManager) {
        this.config = config;
        // Builds the FileListManager from the same config object this presenter keeps.
        this.model = new FileListManager(config);
        this.windowManager = windowManager;
    }

    /**
     * Static so that DialogClickListener can route clicks here. The yes button reports the confirm
     * stat and then runs the action on the calling thread, and the no button only reports cancel.
     * Any other button id does nothing, and the method always returns false.
     */
    public static boolean handleDialogClick(ExportDirPresenter exportDirPresenter, Runnable runnable, ProDialog4 proDialog4, int buttonId, Object obj) {
        int confirmId = ProDialog4.ID_BUTTON_YES;
        ExportConfig exportConfig = exportDirPresenter.config;
        if (buttonId == confirmId) {
            ThreadManager.execute(() -> MeltaBexStats.reportSecondaryConfirmDeleteClick(exportConfig));
            runnable.run();
        } else if (buttonId == ProDialog4.ID_BUTTON_NO) {
            ThreadManager.execute(() -> MeltaBexStats.reportSecondaryConfirmCancelClick(exportConfig));
        }
        return false;
    }

    public void attachView(FileListView fileListView) {
        this.view = fileListView;
        // Registers this presenter for window exit and key events, so back presses reach
        // onWindowKeyEvent.
        fileListView.getAbsWindow().setWindowCallBacks(this);
        this.view.setPresenter(this);
        LocalFileSource exportDirModel = this.model;
        ExportConfig exportConfig = this.config;
        // Splits the configured path into segments for the path bar before any items load.
        List<PathSegment> pathSegments = ((FileListManager) exportDirModel).parsePath(exportConfig.getPath());
        ((SKExportDirViewer) this.view).updatePath(pathSegments);
        boolean isFlag = exportConfig.isFlag();
        ((SKExportDirViewer) this.view).setIndicatorVisible(isFlag);
        FileListView fileListView2 = this.view;
        // Throws here if the view is null, before a callback holding it is queued.
        Objects.requireNonNull(fileListView2);
        ((FileListManager) exportDirModel).loadItems(new ExportListCallback(fileListView2));
        FileListManager modelImpl = (FileListManager) exportDirModel;
        // Storage space arrives as a pair of Longs, or null to hide the bar; see
        // ExportSizeCallback.
        modelImpl.loadStorageSpace(new ExportSizeCallback(this.view));
        ThreadManager.execute(() -> MeltaBexStats.reportFolderPageShow(exportConfig));
    }

    /**
     * Lets the user pick a directory. If it differs from the current one, moves the model there
     * and reloads the list.
     */
    public void selectSavePath() {
        ExportConfig exportConfig = this.config;
        ThreadManager.execute(() -> MeltaBexStats.reportLocalRouteClick(exportConfig));
        String startPath = null;
        // Under scoped storage the picker starts in the public Downloads folder. Otherwise it
        // starts at the external storage root, and any exception there leaves the start path null.
        if (SafUtils.isScopedStorage()) {
            startPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        } else {
            try {
                startPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            } catch (Exception unused) {
            }
        }
        // A null or empty start path falls back to the config's path.
        if (TextUtils.isEmpty(startPath)) {
            startPath = exportConfig.getPath();
        }
        BridgeRegistry.getBrowserBridge().chooseDirectory(startPath, ResourceUtil.getString(R.string.sk_select_default_path), selectedPath -> {
            // A null or empty selection changes nothing.
            if (!TextUtils.isEmpty(selectedPath)) {
                FileListManager modelImpl = (FileListManager) ExportDirPresenter.this.model;
                // Choosing the current directory again skips both the path change and the reload.
                if (!TextUtils.equals(modelImpl.getCurrentPath(), selectedPath)) {
                    modelImpl.changePath(selectedPath, success -> {
                        // On success, the path bar is rebuilt from the model's new segments and
                        // the items reload. On failure, a toast is shown and the view keeps its
                        // old path and list.
                        if (success) {
                            FileListManager currentModel = (FileListManager) ExportDirPresenter.this.model;
                            ((SKExportDirViewer) ExportDirPresenter.this.view).updatePath(currentModel.getPathSegments());
                            FileListView fileListView = ExportDirPresenter.this.view;
                            Objects.requireNonNull(fileListView);
                            currentModel.loadItems(new ExportListCallback(fileListView));
                        } else {
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.SKExportViewerPresenter_104e64a6), 1);
                        }
                    });
                }
            }
        });
    }

    /**
     * Only reports the toggle state to stats; no presenter or model state changes here.
     */
    public void trackSelection(boolean isOn) {
        ThreadManager.execute(() -> {
            MeltaBexStats.reportAllPegClick(config, isOn);
        });
    }

    /**
     * Deletes the view's selected items from the model's current path after a confirmation dialog.
     * The click stat is reported even when nothing is selected.
     */
    public void exportSelected() {
        ExportConfig exportConfig = this.config;
        ThreadManager.execute(() -> MeltaBexStats.reportDeleteClick(exportConfig));
        List selectedItems = this.view.getSelectedItems();
        // With a null or empty selection, no dialog appears and nothing is deleted.
        if (selectedItems != null && !selectedItems.isEmpty()) {
            // Runs only after the yes button is pressed, and uses the selection as it was when the
            // dialog opened.
            Runnable deleteAction = () -> {
                FileListManager modelImpl = (FileListManager) ExportDirPresenter.this.model;
                modelImpl.deleteItems(modelImpl.getCurrentPath(), selectedItems, result -> {
                    // Only the Boolean.TRUE instance itself reloads the list and resets the view
                    // state; any other result leaves the view unchanged.
                    if (result == Boolean.TRUE) {
                        LocalFileSource exportDirModel = ExportDirPresenter.this.model;
                        ValueCallback callback = (ValueCallback<List>) items -> ((SKExportDirViewer) ExportDirPresenter.this.view).showItems(items);
                        ((FileListManager) exportDirModel).loadItems(callback);
                        ((SKExportDirViewer) ExportDirPresenter.this.view).resetState();
                    }
                });
            };
            ThreadManager.execute(() -> MeltaBexStats.reportSecondaryConfirmShow(exportConfig));
            // Built with the app context. Dialog type 1 and string resources set the title, the
            // message and the two button labels.
            ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
            dialog.setDialogType(1);
            dialog.setTitleText(ResourceUtil.getString(R.string.SKExportViewerPresenter_6fb4d79a));
            dialog.setMessageText(ResourceUtil.getString(R.string.SKExportViewerPresenter_e9c8b922));
            dialog.setButtonTexts(ResourceUtil.getString(R.string.SKExportViewerPresenter_1234087d), ResourceUtil.getString(R.string.SKExportViewerPresenter_e5a406b9));
            // Clicks go through DialogClickListener to handleDialogClick, which runs deleteAction
            // only for the yes button.
            dialog.setOnClickListener(new DialogClickListener(this, deleteAction));
            dialog.show();
        }
    }

    /**
     * Reports the page-show stat; attachView already reports the same event once.
     */
    public void trackViewShow() {
        ThreadManager.execute(() -> {
            MeltaBexStats.reportFolderPageShow(config);
        });
    }

    /**
     * After reporting the click, opens the clicked file's path through the browser bridge with an
     * empty extras map.
     */
    public void onItemClick(FileItem fileItem, int position) {
        ExportConfig exportConfig = this.config;
        ThreadManager.execute(() -> MeltaBexStats.reportFolderPageClick(exportConfig));
        BridgeRegistry.getBrowserBridge().openFile(fileItem.getInfo().getPath(), new HashMap<>());
    }

    @Override
    public void onWindowExitEvent(boolean animated) {
        WindowManager2 windowManager2 = this.windowManager;
        // If this window is on top, pops it with the given animation flag. If another window
        // covers it, removes it from the stack directly.
        if (windowManager2.getCurrentWindow() == this.view.getAbsWindow()) {
            windowManager2.popWindow(animated);
        } else {
            windowManager2.removeWindow(this.view.getAbsWindow(), true);
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent keyEvent) {
        // Handles only the back key (code 4) on release (action 1). Other keys, and the key press
        // itself, return false so the event passes on.
        if (keyCode != 4 || keyEvent.getAction() != 1) {
            return false;
        }
        // Closes the window with animation and consumes the event.
        onWindowExitEvent(true);
        return true;
    }

    @Override
    public View onGetViewBehind(View view) {
        return null;
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte state) {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object obj) {
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {
    }
}
