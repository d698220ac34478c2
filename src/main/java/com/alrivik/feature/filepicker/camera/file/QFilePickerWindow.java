/*
 * Builds and drives a file-picking window: a breadcrumb bar and a RecyclerView fed by the pick
 * manager's FileListAdapter, a bottom import toolbar, loading and empty overlays, and a guide view
 * that replaces the list while scoped storage is on and manage-all-files access is missing. Row
 * clicks either navigate, by asking the pick manager to change directory, or toggle a selection.
 * After each selection change, updateCountText recomputes the count, the toolbar's enabled state
 * and the button text. The mode field records whether the root list, the local browser or the
 * third source is showing; it steers back handling and which stat event fires. showFolderContent
 * renders a FilePage and restores its saved scroll position, and setMaxFileCount must run before
 * setMinFileCount because the minimum is checked against the maximum.
 */
package com.alrivik.feature.filepicker.camera.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.uc.quark.utils.QuarkFileUtlis;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.filepicker.BasePagingAlbumPickerWindow;
import com.alrivik.feature.filepicker.CameraStorageStat;
import com.alrivik.feature.filepicker.PickToolBar;
import com.alrivik.feature.filepicker.camera.file.view.QFileSystemFileGuideView;
import com.alrivik.feature.filepicker.camera.file.view.QFileToolBar;
import com.alrivik.feature.filepicker.filemanager.CrumbPathWidget;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;
import com.ucweb.common.util.thread.ThreadManager;

import camerastate.CameraStateHolder;

import app.sysinfo.DimenUtil;

import app.filepicker.adapter.FileListAdapter;

import app.filebrowser.FileItem;
import app.filebrowser.FileScanner;

import app.filepicker.page.FilePage;

import click.SafeClickListener;

import logging.Logger;

import ui.drawable.ShapeDrawables;

import placeholder.SafUtils;

import app.util7.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Window for picking files for import, stacked over the base paging album picker and sharing its
 * recyclerView, toolbar and picker callback.
 */
@SuppressLint("ViewConstructor")
public class QFilePickerWindow extends BasePagingAlbumPickerWindow {
    /**
     * Supplies the adapter, directory changes, upward navigation, previews, filters and the
     * permission request text; also handed to the base window.
     */
    private final QFilePickManager pickManager;
    private LinearLayout contentLayout;
    private CrumbPathWidget crumbPath;
    private FileListAdapter fileListAdapter;
    /**
     * Last FilePage passed to showFolderContent; its scroll position is saved before leaving it
     * and reset on back or crumb clicks. Null until a folder has been shown.
     */
    private FilePage currentFolder;
    private LinearLayout localFileEntryLayout;
    private TextView localFileEntryText;
    private QFileSystemFileGuideView systemFileGuideView;

    /**
     * handleBack reads this: 1 walks up one folder (or returns to the root list at the top), 2
     * returns straight to the root list, 0 lets the key pass on.
     */
    private int mode = 0; // 0 默认列表，1 本地文件，2 微信
    
    private String title;
    private TextView titleView;
    private String importText;
    private TextView importButton;
    /**
     * Last value computed by updateCountText: the number of selected items in select mode,
     * otherwise the sum of their child counts; read when reporting the import click.
     */
    private int selectedCount;
    private CameraProcessLoadingView exportLoadingView;
    private CameraLoadingView loadingView;

    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;

    /**
     * A value of 1 turns on single-file mode in setMaxFileCount; once this many items are
     * selected, further row checking is disabled.
     */
    private int maxFileCount = 0;

    private boolean singleFileMode = false;

    /**
     * Chooses how updateCountText counts: true counts the selected items, false sums each selected
     * item's child count.
     */
    private boolean selectMode = false;

    /**
     * Fewest selected items for which the toolbar is enabled; it changes only through
     * setMinFileCount, which bounds it by maxFileCount.
     */
    private int minFileCount = 1;

    /**
     * Kept as one instance so scheduleLoadingView and hideLoadingView can remove a pending delayed
     * show by identity.
     */
    private final Runnable showLoadingRunnable = () -> loadingView.show();

    /**
     * When true, an empty list shows the empty view even in mode 0, and the import button shows a
     * bare count instead of count-of-max.
     */
    private boolean multiFilterUi = false;

    public QFilePickerWindow(Context context, QFilePickManager pickManager) {
        // contentLayout and recyclerView are used right after this call; contentLayout is assigned
        // only in createContentView, so that override must already have run during the base
        // construction.
        super(context, pickManager);
        setWindowGroup("camera");
        setWindowNickName("QFilePickerWindow");
        this.pickManager = pickManager;
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setBackgroundColor(0xFFF4F5FA);
        mStatusBarParam.setColor(0xFFF4F5FA);
        mStatusBarParam.setTransparent(false);
        mStatusBarParam.setLightMode(true);

        crumbPath = new CrumbPathWidget(getContext());
        // Walks from the current folder up through parents whose path equals the clicked path,
        // zeroing their saved scroll, and stops at the first folder with a different path; then
        // navigates to the clicked path.
        crumbPath.setOnPathClickListener(path -> {
            FilePage folder = currentFolder;
            while (folder != null && TextUtils.equals(path, folder.getPath())) {
                folder.setScrollPosition(0);
                folder = folder.getParent();
            }
            navigateToPath(path);
        });
        crumbPath.setVisibility(View.GONE);
        crumbPath.setPadding(
                DimenUtil.dpToPx(20),
                DimenUtil.dpToPx(12),
                0,
                0);
        crumbPath.setBackgroundDrawable(
                new RoundRectDrawable(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), 0, 0, 0xFFFFFFFF));
        LinearLayout.LayoutParams pathParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(48));
        pathParams.leftMargin = DimenUtil.dpToPx(12);
        pathParams.rightMargin = DimenUtil.dpToPx(12);
        contentLayout.addView(crumbPath, pathParams);

        // The header is shown in the root list and hidden in the local browser; backToRootList and
        // openLocalFileBrowser toggle it.
        fileListAdapter = pickManager.createFileListAdapter();
        fileListAdapter.setHeaderVisible(true);
        ViewUtils.setScrollBarThumb(recyclerView, ResourceUtil.loadDrawable("scrollbar_thumb.9.png"));
        fileListAdapter.setPreviewClickListener((parent, itemView, position, id) -> {
            // Ignores clicks on positions that no longer exist, for example after the list was
            // replaced between the tap and the callback.
            if (fileListAdapter.getItemCount() <= position) {
                return;
            }
            FileItem item = fileListAdapter.getItem(position);
            if (item.isDirectory()) {
                // Saves the last fully visible row of the folder being left, so showFolderContent
                // can scroll back to it when that folder is shown again.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int pos = layoutManager.findLastCompletelyVisibleItemPosition();
                if (currentFolder != null) {
                    currentFolder.setScrollPosition(pos);
                }
                navigateToPath(item.getPath());
            } else {
                // Opens the file preview, then reports a stat whose event and source label depend
                // on mode.
                pickManager.openPreviewFile(item);
                if (mode == 0) {
                    FilePickStat.statPdfListPreview(item.getPath(), QuarkFileUtlis.formatFileSize(item.getSize()), item.getChildCount());
                } else if (mode == 1) {
                    FilePickStat
                            .statFolderPdfListPreview("local_file", item.getPath(), QuarkFileUtlis.formatFileSize(item.getSize()), item.getChildCount());
                } else {
                    FilePickStat
                            .statFolderPdfListPreview("wechat", item.getPath(), QuarkFileUtlis.formatFileSize(item.getSize()), item.getChildCount());
                }
            }
        });
        fileListAdapter.setItemClickListener((parent, itemView, position, id) -> {
            if (fileListAdapter.getItemCount() <= position) {
                return;
            }
            FileItem item = fileListAdapter.getItem(position);
            int type = fileListAdapter.getItemViewType(position);
            // Rows that are not files are dispatched by view type: 3 opens the local browser, 2
            // picks a callback by row id (0, 1 or 2), and 4 forwards the row view's String tag as
            // a filter; a tag of any other type is ignored.
            if (type == 3) {
                openLocalFileBrowser();
            } else if (type == 2) {
                if (id == 0L) {
                    pickerCallback.onWxImportClick();
                } else if (id == 1L) {
                    pickerCallback.onImageImportClick();
                } else if (id == 2L) {
                    openLocalFileBrowser();
                }
            } else if (type == 4) {
                if (itemView.getTag() instanceof String) {
                    pickerCallback.onFileFilterClick((String) itemView.getTag());
                }

            } else {
                // Ordinary rows: a folder is navigated into, exactly as in the preview listener,
                // and a file is toggled.
                item = fileListAdapter.getItem(position);
                if (item.isDirectory()) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int pos = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (currentFolder != null) {
                        currentFolder.setScrollPosition(pos);
                    }
                    navigateToPath(item.getPath());
                } else {
                    // A path ending in "pdf" with a child count of zero is refused with a toast,
                    // and other files are always allowed. For example, a.pdf with child count 0
                    // gets the toast and no change, while a.pdf with child count 4 is toggled.
                    boolean isPdf = item.getPath().endsWith("pdf");
                    boolean hasOcr = item.getChildCount() > 0;
                    if (isPdf && !hasOcr) {
                        ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.QFilePickManager_77b76543),
                                1);
                    }
                    if (!isPdf || hasOcr) {
                        // A positive flags value is taken as already selected, so the click
                        // deselects it; otherwise the click reports the choice and selects it.
                        if (item.getFlags() > 0) {
                            fileListAdapter.deselectItem(item);
                        } else {
                            if (mode == 0) {
                                FilePickStat.statPdfListChoice(item.getPath(), QuarkFileUtlis.formatFileSize(item.getSize()), item.getChildCount(), "list_check");
                            } else if (mode == 1) {
                                FilePickStat.statFolderPdfListChoice("local_file", item.getPath(), QuarkFileUtlis.formatFileSize(item.getSize()), item.getChildCount(), "list_check");
                            } else {
                                FilePickStat.statFolderPdfListChoice("wechat", item.getPath(), QuarkFileUtlis.formatFileSize(item.getSize()), item.getChildCount(), "list_check");
                            }
                            // In single-file mode, a file whose child count exceeds the pick limit
                            // is refused before selection. For example, 30 against a limit of 20
                            // shows the toast and returns, so nothing is selected and no next step
                            // runs.
                            if (singleFileMode && item.getChildCount() > getMaxPickCount()) {
                                ToastManager.getInstance().showCommonToast(
                                        String.format(Locale.ENGLISH, ResourceUtil.getString(R.string.QFilePickerWindow_aa36b7d3),
                                                getMaxPickCount()), 1);
                                return;
                            }
                            fileListAdapter.selectItem(item);
                        }
                        // In single-file mode, any allowed click goes straight to the next step
                        // with no toolbar involved. Otherwise the rows are redrawn so checkmarks
                        // update, and the toolbar state is recomputed from the adapter's
                        // selection.
                        if (singleFileMode) {
                            pickerCallback.onNextStepClick();
                            FilePickStat.statImportClick(item.getChildCount(),
                                    "list_import", item.getPath());
                        } else {
                            fileListAdapter.notifyDataSetChanged();
                            int countNum = fileListAdapter.getSelectedItems().size();
                            updateCountText(countNum);
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(fileListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // With no item animator, the whole-list notifyDataSetChanged calls made on each selection
        // redraw rows without change animations.
        recyclerView.setItemAnimator(null);
        LinearLayout.LayoutParams recyclerViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        recyclerViewParams.leftMargin = DimenUtil.dpToPx(12);
        recyclerViewParams.rightMargin = DimenUtil.dpToPx(12);
        recyclerView.setBackgroundColor(0xFFFFFFFF);
        contentLayout.addView(recyclerView, recyclerViewParams);

        // Overlay layer for import progress: showLoading and hideLoading toggle it, and
        // setExportCount and setExportProgress drive its bar.
        exportLoadingView = new CameraProcessLoadingView(getContext());
        exportLoadingView.setBottomPadding(DimenUtil.dpToPx(40));
        exportLoadingView.setLoadingText(ResourceUtil.getString(R.string.QFilePickerWindow_4ec8313b));
        addLayer(exportLoadingView);

        // Stays hidden until showFolderContent meets an empty list while the permission guide is
        // not required.
        emptyLayout = new LinearLayout(getContext());
        emptyLayout.setGravity(Gravity.CENTER);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setVisibility(GONE);

        emptyIcon = new ImageView(getContext());
        emptyIcon.setImageResource(R.drawable.icon_file_picker_empty);
        LinearLayout.LayoutParams imageVlp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(120), DimenUtil.dpToPx(120));
        emptyLayout.addView(emptyIcon, imageVlp);

        emptyText = new TextView(getContext());
        emptyText.setText(ResourceUtil.getString(R.string.QFilePickerWindow_ff0d62f8));
        emptyText.setTextColor(Color.parseColor("#66000000"));
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        emptyText.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyLayout.addView(emptyText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        FrameLayout.LayoutParams emptyLayoutLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int statusHeight;
        emptyLayoutLp.gravity = Gravity.CENTER_HORIZONTAL;
        statusHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getHeight();
        emptyLayoutLp.topMargin = DimenUtil.dpToPx((float) (statusHeight - 54.400000000000006));
        getContainer().addView(emptyLayout);

        // Spinner inside contentLayout; scheduleLoadingView shows it and hideLoadingView hides it.
        loadingView = new CameraLoadingView(getContext());
        FrameLayout.LayoutParams row2Params = new FrameLayout.LayoutParams(-1, -1);
        row2Params.gravity = Gravity.CENTER;
        loadingView.setVisibility(View.GONE);
        contentLayout.addView(loadingView, row2Params);

        // Initial recount with nothing selected; it returns early if the toolbar's import button
        // has not been created yet.
        updateCountText(0);
        // The listener holds this window and reaches private views through the static accessors at
        // the end of the class.
        recyclerView.addOnScrollListener(new FilePickerScrollListener(this));

        getToolBar().setOnNextClickListener(v -> {
            // The selection is read here, on the click thread, before the stat work is posted to
            // queue 0.
            List<FileItem> selectedItems = fileListAdapter.getSelectedItems();
            ThreadManager.post(0, () -> {
                // Joins the selected paths with ";;". For example, a.pdf and b.pdf become
                // "a.pdf;;b.pdf", and an empty selection gives "".
                StringBuffer pdfPaths = new StringBuffer();
                if (selectedItems != null) {
                    for (int i = 0; i < selectedItems.size(); i++) {
                        pdfPaths.append(selectedItems.get(i).getPath());
                        if (i != (selectedItems.size() - 1)) {
                            pdfPaths.append(";;");
                        }
                    }
                }
                if (mode == 0) {
                    FilePickStat.statImportClick(selectedCount,
                            "list_import", pdfPaths.toString());
                } else if (mode == 1) {
                    FilePickStat.statFolderImportClick("local_file", selectedCount,
                            "list_import", pdfPaths.toString());
                } else {
                    FilePickStat.statFolderImportClick("wechat", selectedCount,
                            "list_import", pdfPaths.toString());
                }
            });

            // Runs right away; it does not wait for the posted stat task.
            pickerCallback.onNextStepClick();
        });

        // Starts disabled; updateCountText enables it once the selection meets the min and max
        // limits.
        setToolBarEnabled(false);
        systemFileGuideView = new QFileSystemFileGuideView(context, pickManager.getFileFilter(), pickManager.getStoragePermissionRequestString());
        systemFileGuideView.setUICallback(pickerCallback);
        systemFileGuideView.setVisibility(GONE);
        FrameLayout.LayoutParams layoutParams = createContentLayoutParams();
        // Replaces the 62dp bottom margin from createContentLayoutParams with 16dp for the guide
        // view.
        layoutParams.bottomMargin = DimenUtil.dpToPx(16);
        getContainer().addView(systemFileGuideView, layoutParams);
        systemFileGuideView.setSysFilePermListener(new FilePickerPermissionCallback(this));

        // Without manage-all-files access under scoped storage, the guide view replaces both the
        // list and the toolbar.
        boolean shouldShowManageAllFileGuide = SafUtils.isScopedStorage() && !PermissionsUtil.isManageAllFileGranted();
        if (shouldShowManageAllFileGuide) {
            systemFileGuideView.setVisibility(VISIBLE);
            contentLayout.setVisibility(GONE);
            ((View) getToolBar()).setVisibility(GONE);
        } else {
            systemFileGuideView.setVisibility(GONE);
            contentLayout.setVisibility(VISIBLE);
            ((View) getToolBar()).setVisibility(VISIBLE);
        }
        // The request dialog appears at most once per process: the static flag is set before the
        // request, so later windows only show the guide view.
        if (SafUtils.isScopedStorage() && !PermissionsUtil.isManageAllFileGranted() && !sAllFilePermGuideShown) {
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("ev_ct", "visual");
            statMap.put("entry", "guide_dialog");
            StatAgent.onEvent("qfile_start_open_all_file_perm", statMap);
            sAllFilePermGuideShown = true;
            // Reports the result. On a grant it swaps the guide for the list and toolbar and tells
            // the camera state holder; on a denial the guide stays visible.
            ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean permissionGranted) {
                    CameraStorageStat.reportAllFilePermResult("guide_dialog", permissionGranted);
                    if (permissionGranted) {
                        systemFileGuideView.setVisibility(GONE);
                        contentLayout.setVisibility(VISIBLE);
                        ((View) getToolBar()).setVisibility(VISIBLE);
                        CameraStateHolder.getInstance().notifyPermissionChanged(true, false);
                    }
                }
            };
            PermissionDialogConfig.Builder builder = new PermissionDialogConfig.Builder();
            builder.setNegativeText(ResourceUtil.getString(R.string.sk_goto_setting));
            builder.setRationaleText(ResourceUtil.getString(R.string.sk_no_now));
            builder.setCancelable(true);
            builder.setDeniedText("Camera_FilePicker");
            PermissionsUtil.requestManageAllFilePermission(callback, new PermissionDialogConfig(builder), ManageAllFileScene.CAMERA);

        }
    }

    /**
     * The crumb and the count are updated only when the pick manager accepts the directory change;
     * on failure the old path stays displayed.
     */
    private void navigateToPath(String path) {
        if (pickManager.changeDirectory(path)) {
            crumbPath.setPath(path);
            updateCountText(0);
        }
    }

    /**
     * Returns to mode 0. It restores the entry button and header, hides the crumb, resets paging,
     * clears both the base data list and the adapter, and sets the source filter back to 0.
     */
    private void backToRootList() {
        mode = 0;
        localFileEntryLayout.setVisibility(View.VISIBLE);
        crumbPath.setVisibility(View.GONE);
        recyclerView.resetLoadState();
        getFileDataList().clear();
        fileListAdapter.setHeaderVisible(true);
        fileListAdapter.clearItems();
        pickManager.setSrcFilter(0);
        updateCountText(0);
    }

    /**
     * Enters mode 1. It hides the entry button and header, shows the crumb, disables load-more
     * paging, empties the list, and navigates to the scanner's default root before reporting the
     * page stats.
     */
    private void openLocalFileBrowser() {
        mode = 1;
        localFileEntryLayout.setVisibility(View.GONE);
        crumbPath.setVisibility(View.VISIBLE);
        getFileDataList().clear();
        recyclerView.setCanLoadMore(false);
        fileListAdapter.setHeaderVisible(false);
        fileListAdapter.clearItems();
        navigateToPath(FileScanner.getDefaultRoot());
        updateCountText(0);
        FilePickStat.statAppFolderSelect("local_file");
        FilePickStat.statFolderListPageShow("local_file");
    }

    /**
     * Caller-set import text wins; an empty or null value falls back to the default resource
     * string.
     */
    private String getBizImportText() {
        if (!TextUtils.isEmpty(importText)) {
            return importText;
        }
        return ResourceUtil.getString(R.string.sk_import_pdf);
    }

    /**
     * Same fallback as getBizImportText, and it falls back to the same resource string.
     */
    private String getBizTitle() {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return ResourceUtil.getString(R.string.sk_import_pdf);
    }

    /**
     * Forwards the import options to the adapter unchanged.
     */
    public void updateFileListItems(boolean showOtherImportItems, boolean imagShowQuickItems,
                                    int fileSrcFilter) {
        fileListAdapter.setImportOptions(showOtherImportItems, imagShowQuickItems, fileSrcFilter);
    }

    /**
     * Removes any pending delayed show first, so a show scheduled earlier cannot reappear after
     * this hide. Off the main thread, the hide is posted to queue 2.
     */
    public void hideLoadingView() {
        ThreadManager.removeRunnable(showLoadingRunnable);
        if (ThreadManager.isMainThread()) {
            loadingView.hide();
        } else {
            ThreadManager.post(2, () -> loadingView.hide());
        }
    }

    /**
     * Shows the toolbar again, except in single-file mode, where it stays removed.
     */
    public void hideEmptyView() {
        emptyLayout.setVisibility(GONE);
        ((View) getToolBar()).setVisibility(!singleFileMode ? VISIBLE : GONE);
    }

    public void hideLocalFileEntry() {
        localFileEntryLayout.setVisibility(GONE);
    }

    /**
     * Switches the recycler's paging footer between the loading and complete states.
     */
    public void setListLoadingState(boolean loading) {
        if (loading) {
            recyclerView.setLoading();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * Returns true when it consumed the back press. In mode 1 it clears the current folder's saved
     * scroll and goes up one level, falling back to the root list when navigateUp reports there is
     * no parent.
     */
    public boolean handleBack() {
        if (mode == 1) {
            if (currentFolder != null) {
                currentFolder.setScrollPosition(0);
            }
            if (!pickManager.navigateUp()) {
                backToRootList();
            }
            return true;
        } else if (mode == 2) {
            backToRootList();
            return true;
        }
        return false;
    }

    /**
     * Replaces the adapter's rows with the folder's items, clears the selection count and makes
     * the folder current. An empty folder skips the scroll restore and the stats.
     */
    public void showFolderContent(FilePage folder) {
        fileListAdapter.clearItems();
        updateCountText(0);
        currentFolder = folder;
        List<FileItem> items = folder.getItems();
        int scrollPosition = folder.getScrollPosition();
        fileListAdapter.setItems(items);
        // The crumb is visible only in the local browser, so the root list never updates it.
        if (crumbPath.getVisibility() == View.VISIBLE) {
            crumbPath.setPath(folder.getPath());
        }
        if (!items.isEmpty()) {
            recyclerView.scrollToPosition(scrollPosition);
            recyclerView.getVisibility();
            hideLoadingView();
        }
        // While the permission guide is required, the empty view and toolbar are left as they are.
        boolean shouldShowManageAllFileGuide =
                SafUtils.isScopedStorage() && !PermissionsUtil.isManageAllFileGranted();
        if (!shouldShowManageAllFileGuide) {
            // In mode 1 or 2, or in the multi-filter branch below, an empty folder shows the empty
            // view. The toolbar then becomes INVISIBLE, which keeps its layout space, or GONE in
            // single-file mode; a non-empty folder restores the toolbar through hideEmptyView.
            if (mode != 0 && items.isEmpty()) {
                hideLoadingView();
                emptyLayout.setVisibility(View.VISIBLE);
                ((View) getToolBar()).setVisibility(singleFileMode ? GONE : INVISIBLE);
            } else if (multiFilterUi && items.isEmpty()) {
                hideLoadingView();
                emptyLayout.setVisibility(View.VISIBLE);
                ((View) getToolBar()).setVisibility(singleFileMode ? GONE : INVISIBLE);
            } else {
                hideEmptyView();
            }
        }
        // Stat events fire only for non-empty lists, with the event and source chosen by mode.
        if (!items.isEmpty()) {
            if (mode == 0) {
                FilePickStat.statPdfListShow();
            } else if (mode == 1) {
                FilePickStat.statFolderPdfListShow("local_file");
            } else {
                FilePickStat.statFolderPdfListShow("wechat");
            }
        }
    }

    /** Accessor for the split-off WindowResetRunnable: shows the loading spinner (showLoadingRunnable's body). */
    static void showLoadingView(QFilePickerWindow window) {
        window.loadingView.show();
    }

    /**
     * Cancels any pending show, then shows the spinner now for a zero or negative delay, or after
     * the delay on queue 2. For example, 300 shows it after 300 ms unless hideLoadingView runs
     * first.
     */
    public void scheduleLoadingView(long minDelay) {
        ThreadManager.removeRunnable(showLoadingRunnable);
        if (minDelay <= 0) {
            showLoadingRunnable.run();
        } else {
            ThreadManager.postDelayed(2, showLoadingRunnable, minDelay);
        }
    }

    /**
     * Both export-overlay toggles are posted to queue 2 rather than run inline.
     */
    public void showLoading() {
        ThreadManager.post(2, () -> exportLoadingView.show());
    }

    public void hideLoading() {
        ThreadManager.post(2, () -> exportLoadingView.hide());
    }

    /**
     * Progress is relative to the maximum set by setExportCount.
     */
    public void setExportProgress(int process) {
        exportLoadingView.setProgress(process);
    }

    @Override
    protected View createContentView() {
        // contentLayout is created before the base implementation runs; the constructor later adds
        // the crumb, list and spinner into it.
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        super.createContentView();
        return contentLayout;
    }

    @Override
    protected FrameLayout.LayoutParams createContentLayoutParams() {
        FrameLayout.LayoutParams params = super.createContentLayoutParams();
        // 62dp matches the toolbar height set in createToolBarLayoutParams, so the content ends
        // where the toolbar begins.
        params.bottomMargin = DimenUtil.dpToPx(62);
        return params;
    }

    /**
     * Title bar with a back button that cancels, a centered title, and on the right the entry
     * button into the local file browser.
     */
    @Override
    protected View createTitleBar() {
        Context context = getContext();
        FrameLayout frameLayout = new FrameLayout(context);
        ImageView back = new ImageView(getContext());
        RoundRectDrawable backDrawable = new RoundRectDrawable(DimenUtil.dpToPx(16), 0xFFFFFFFF);
        back.setBackgroundDrawable(backDrawable);
        back.setImageDrawable(ResourceUtil.getDrawable("camera_back.png"));
        back.setPadding(DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4));
        FrameLayout.LayoutParams backLayoutParams = new FrameLayout.LayoutParams(
                DimenUtil.dpToPx(32),
                DimenUtil.dpToPx(32));
        backLayoutParams.leftMargin = DimenUtil.dpToPx(24);
        backLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        back.setOnClickListener(v -> pickerCallback.onCancelClick());
        frameLayout.addView(back, backLayoutParams);
        titleView = new TextView(getContext());
        titleView.setText(getBizTitle());
        titleView.setTextColor(0xFF222222);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(titleView, titleLayoutParams);
        localFileEntryLayout = new LinearLayout(getContext());
        // Starts fully transparent; something outside this method must raise its alpha before the
        // entry becomes usable.
        localFileEntryLayout.setAlpha(0f);
        localFileEntryLayout.setOrientation(LinearLayout.HORIZONTAL);
        {
            localFileEntryText = new TextView(getContext());
            localFileEntryText.setText(ResourceUtil.getString(R.string.QFilePickerWindow_0b73510d));
            localFileEntryText.setTextColor(ColorUtil.withAlpha(0.86f, 0xFF000000));
            localFileEntryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            localFileEntryText.setTypeface(Typeface.DEFAULT_BOLD);
            localFileEntryText.setSingleLine(true);
            localFileEntryText.setMaxEms(12);
            localFileEntryText.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            elp.gravity = Gravity.CENTER_VERTICAL;
            localFileEntryLayout.addView(localFileEntryText, elp);

            ImageView evArrow = new ImageView(context);
            evArrow.setImageDrawable(ResourceUtil.getTintedDrawable("edit_window_camera_member_tips_arrow.png", 0xFF000000, 320));
            LinearLayout.LayoutParams arrowLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
            arrowLp.leftMargin = DimenUtil.dpToPx(4);
            arrowLp.gravity = Gravity.CENTER_VERTICAL;
            localFileEntryLayout.addView(evArrow, arrowLp);
        }
        localFileEntryLayout.setPadding(DimenUtil.dpToPx(14), DimenUtil.dpToPx(6), DimenUtil.dpToPx(14), DimenUtil.dpToPx(6));
        localFileEntryLayout.setBackground(ShapeDrawables.createRoundedShape(ColorUtil.withAlpha(0.03f, 0xFF000000), 8));
        localFileEntryLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Clicks are ignored until the alpha exceeds 0.7, so a faded or partly faded entry
                // cannot open the browser.
                if (localFileEntryLayout.getAlpha() > 0.7f) {
                    openLocalFileBrowser();
                }
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layoutParams.rightMargin = DimenUtil.dpToPx(12);
        frameLayout.addView(localFileEntryLayout, layoutParams);
        return frameLayout;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // Acts only on key release; when handleBack declines, as in mode 0, the event goes to the
        // base window.
        if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK && ev.getAction() == KeyEvent.ACTION_UP) {
            if (handleBack()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(ev);
    }

    @Override
    protected PickToolBar createToolBar() {
        // The import button is kept so updateCountText, setImportText and the count text can
        // relabel it.
        QFileToolBar toolBar = new QFileToolBar(getContext());
        toolBar.setBackgroundColor(0xFFFFFFFF);
        importButton = toolBar.getTvImport();
        importButton.setText(getBizImportText());
        toolBar.setTranslationZ(ResourceUtil.convertDipToPixels(2));
        return toolBar;

    }

    @Override
    protected FrameLayout.LayoutParams createToolBarLayoutParams() {
        FrameLayout.LayoutParams params = super.createToolBarLayoutParams();
        params.height = DimenUtil.dpToPx(62);
        return params;
    }

    public int getFilterType() {
        // Always returns 0.
        return 0;
    }

    public int getMode() {
        return this.mode;
    }

    @Override
    public void refreshView() {
        // The null check covers calls made before the constructor has created the adapter.
        if (this.fileListAdapter != null) {
            this.fileListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public int updateCountText(int count) {
        // Returns 0 without touching the selection until createToolBar has created the import
        // button.
        if (importButton == null) {
            return 0;
        }
        List<FileItem> items = fileListAdapter.getSelectedItems();
        if (selectMode) {
            int selectedNum = items.size();
            // The toolbar is enabled only for 1..getMaxPickCount() items and at least
            // minFileCount. For example, 3 selected with a limit of 9 and a minimum of 1 enables
            // it, while 0 selected disables it.
            if (selectedNum > getMaxPickCount() || selectedNum == 0 || items.size() < minFileCount) {
                setToolBarEnabled(false);
            } else {
                setToolBarEnabled(true);
            }
            // Once the selection reaches maxFileCount, row checking is turned off and the rows are
            // redrawn; below that it is turned back on.
            if (items.size() >= maxFileCount) {
                if (fileListAdapter != null) {
                    fileListAdapter.setCheckEnabled(false);
                    refreshView();
                }
            } else {
                if (fileListAdapter != null) {
                    fileListAdapter.setCheckEnabled(true);
                    refreshView();
                }
            }
            // Multi-filter UI shows the import text with a bare count, such as "text (3) ";
            // otherwise a resource format fills in the selected count and maxFileCount.
            if (multiFilterUi) {
                importButton.setText(selectedNum > 0
                        ? String.format("%s (%d) ", getBizImportText(), selectedNum) :
                        getBizImportText());
            } else {
                importButton.setText(selectedNum > 0
                        ? String.format(ResourceUtil.getString(R.string.QFilePickerWindow_91f969e1),
                        selectedNum,
                        maxFileCount) :
                        getBizImportText());
            }
            selectedCount = selectedNum;
        } else {
            // Outside select mode, the limits apply to the summed child counts. For example, two
            // files with 4 and 7 give 11; with a pick limit of 10 the toolbar is disabled, and the
            // text shows 11 against 10.
            int ocrSum = 0;
            for (FileItem item : items) {
                ocrSum += item.getChildCount();
            }
            if (ocrSum > getMaxPickCount() || ocrSum == 0 || items.size() < minFileCount) {
                setToolBarEnabled(false);
            } else {
                setToolBarEnabled(true);
            }
            if (items.size() >= maxFileCount) {
                if (fileListAdapter != null) {
                    fileListAdapter.setCheckEnabled(false);
                    refreshView();
                }
            } else {
                if (fileListAdapter != null) {
                    fileListAdapter.setCheckEnabled(true);
                    refreshView();
                }
            }
            importButton.setText(ocrSum > 0
                    ? String.format(ResourceUtil.getString(R.string.QFilePickerWindow_c26b9158), ocrSum,
                    getMaxPickCount()) :
                    getBizImportText());
            selectedCount = ocrSum;
        }
        return selectedCount;
    }

    /**
     * Sets the maximum for the export progress bar used by setExportProgress.
     */
    public void setExportCount(int count) {
        exportLoadingView.setProgressMax(count);
    }

    /**
     * No-op when the guide view does not exist.
     */
    public void setFileFilterType(String filterType) {
        if (systemFileGuideView != null) {
            systemFileGuideView.setFileFilter(filterType);
        }
    }

    /**
     * Requires createToolBar to have run. The value is also stored, so later recounts with nothing
     * selected fall back to it through getBizImportText.
     */
    public void setImportText(String importText) {
        this.importText = importText;
        importButton.setText(importText);
    }

    /**
     * Exactly 1 enables single-file mode: rows become selectable, the content's bottom margin
     * drops to 0 and the toolbar is removed, since a single click proceeds directly. Call this
     * before setMinFileCount.
     */
    public void setMaxFileCount(int count) {
        this.maxFileCount = count;
        if (maxFileCount == 1) {
            this.singleFileMode = true;
            fileListAdapter.setSelectable(true);
            MarginLayoutParams lp = (MarginLayoutParams) contentLayout.getLayoutParams();
            lp.bottomMargin = 0;
            ((View) getToolBar()).setVisibility(GONE);
        } else {
            this.singleFileMode = false;
            fileListAdapter.setSelectable(false);
        }
    }

    public void setMinFileCount(int minFileC) {
        // The minimum is checked against the current maximum. For example, with the default
        // maximum of 0, setMinFileCount(1) is logged and rejected, and the minimum stays at 1.
        if (minFileC < 0 || minFileC > maxFileCount) {
            Logger.e("minFileCount < 0 || minFileCount > mMaxFileCount");
            return;
        }
        this.minFileCount = minFileC;
    }

    /**
     * Turning the flag on hides the system option in the guide and swaps the empty text, size,
     * color and icon; turning it off only clears the flag.
     */
    public void setMultiFileFilterUI(boolean show) {
        multiFilterUi = show;
        if (multiFilterUi) {
            if (systemFileGuideView != null) {
                systemFileGuideView.setShowSystem(false);
            }
            if (emptyText != null) {
                emptyText.setText(ResourceUtil.getString(R.string.QFilePickerWindow_291ee25d));
                emptyText.setTextSize(14);
                emptyText.setTextColor(ColorUtil.withAlpha(0.86f, 0xFF000000));
            }
            if (emptyIcon != null) {
                emptyIcon.setImageResource(R.drawable.file_picker_empty);
            }
        }
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        // Stores the listener in the base window's field for the paging recycler to use.
        this.loadMoreListener = loadMoreListener;
    }

    public void setSelectFileMode(boolean selectFileMode) {
        // Affects only later updateCountText calls.
        this.selectMode = selectFileMode;
    }

    public void setStorageRequestTitleString(String title) {
        if (this.systemFileGuideView != null) {
            systemFileGuideView.setStoragePermissionRequestString(title);
        }
    }

    @Override
    public void setTitle(String titleStr) {
        this.title = titleStr;
        titleView.setText(getBizTitle());
    }

    /**
     * Process-wide, so the manage-all-files dialog is shown only once across all instances of this
     * window.
     */
    public static boolean sAllFilePermGuideShown = false;

    /** Accessors for the split-off permission callback and scroll listener. */
    static QFileSystemFileGuideView getSystemFileGuideView(QFilePickerWindow window) {
        return window.systemFileGuideView;
    }

    static LinearLayout getContentLayout(QFilePickerWindow window) {
        return window.contentLayout;
    }

    static LinearLayout getLocalFileEntryLayout(QFilePickerWindow window) {
        return window.localFileEntryLayout;
    }
}
