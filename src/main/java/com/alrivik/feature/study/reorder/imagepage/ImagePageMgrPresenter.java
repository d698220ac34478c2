/*
 * Backs a page-management screen for a list of scanned pages, held in a ReorderModel. It exports
 * the selected pages as images, as one long image or through the PDF export flow, and deletes them
 * after a confirmation dialog. It also forwards moves, removals and selection changes from the
 * list view to the model. Toolbar actions arrive through the controller's action stream, while the
 * view and window are attached later and may be null until then; each of their setters refreshes
 * the selection counts. Closing the screen reports either a result or a cancel to a weakly held
 * listener, at most once.
 */
package com.alrivik.feature.study.reorder.imagepage;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.export.CloudDriveExportUploader;
import com.alrivik.feature.study.edit.export.ShareExportHandler;
import com.alrivik.feature.study.edit.pdfexport.ExportRequest;
import com.alrivik.feature.study.edit.pdfexport.ExportState;
import com.alrivik.feature.study.edit.pdfexport.PdfImageExportManager;
import com.alrivik.feature.study.main.detector.image.preview.AssetImageLoader;
import com.alrivik.feature.study.shareexport.ShareExportConfig;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import app.reorder.PageDeleteStatTask;
import app.reorder.ReorderCallback;
import app.reorder.ReorderContext;
import app.reorder.ReorderItem;
import app.reorder.ReorderModel;
import app.reorder.SortItem;
import app.reorder.SortSwitchStatTask;
import app.context2.AppContextHolder;
import message.EventDispatcher;
import message.MessageIds;
import app.stat4.StatEvent;
import app.util5.StringUtils2;
import ui.imagepage.BaseCallbackListener;
import ui.imagepage.EmptyMarker;
import ui.imagepage.ImageDialogClickHandler;
import ui.imagepage.ImageListDialogClickHandler;
import ui.imagepage.ToolbarCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImagePageMgrPresenter implements BaseCallbackListener, WindowCallbacks {

    /**
     * The smallest number of pages that must remain after a delete; a DELETE that would leave
     * fewer is refused with a toast.
     */
    private int minKeepCount = 1;

    private final ReorderContext model;
    /**
     * Null until setView is called; every use checks for null and casts to ImageMgrView.
     */
    private EmptyMarker view;
    /**
     * Null until setWindow is called; style calls cast it to ImagePageMgrWindow, so any other
     * ToolbarCallback implementation would throw ClassCastException there.
     */
    private ToolbarCallback window;
    private final WindowManager2 windowManager;
    private final ReorderModel imageList;
    private ImagePageMgrController eventBus;

    public ImagePageMgrPresenter(ReorderContext model, WindowManager2 windowManager,
                                 ReorderModel list, ImagePageMgrController imagePageMgrController) {
        this.model = model;
        this.windowManager = windowManager;
        imageList = list;
        eventBus = imagePageMgrController;

        StatAgent.onExposure(StatEvent.create("page_visual_scanpdf", "pdf_page_manage_show", "visual.scanpdf.page_manage.show", "visual"), model.getStatParams());

        // Every action the controller emits is handed to the static dispatcher together with this
        // presenter.
        eventBus.getActions().observe(action -> onToolItemAction(ImagePageMgrPresenter.this, action));
    }

    /**
     * Takes the selection once, before the switch, so every branch and the delete dialog work on
     * the same list even if the selection changes while the dialog is open.
     */
    public static void onToolItemAction(ImagePageMgrPresenter presenter, ImageMgrToolItem.Action action) {
        final ReorderModel list = presenter.imageList;
        List<ReorderItem> selected = list.getSelectedItems();
        final ReorderContext model = presenter.model;
        switch (action) {
            case PICK_IMAGE:
                StatAgent.onEvent(StatEvent.create("page_visual_scanpdf", "page_manage_get_pic_click", "visual.scanpdf.page_manage_get_pic.click", "visual"), model.getStatParams());
                List<String> paths = presenter.collectImagePaths(selected);
                // The selected pages are first turned into file paths in selection order, then
                // passed to the image exporter.
                new PdfImageExportManager(true, model.getEntry()).exportPdfImages(paths, false, null);
                StatAgent.onEvent(StatEvent.create("page_visual_scanpdf", "pdf_get_pic_success", "visual.scanpdf.get_pic.success", "visual"), model.getStatParams());
                break;
            case PICK_LONG_IMAGE:
                StatAgent.onEvent(StatEvent.create("page_visual_scanpdf", "page_manage_get_longpic_click", "visual.scanpdf.page_manage_get_longpic.click", "visual"), model.getStatParams());
                // A long image needs at least two pages: with 0 or 1 selected only a toast is
                // shown and no export or success stat happens.
                if (selected.size() < 2) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(com.bririlin.browser.R.string.ImageMgrPresenter_075b5550), Toast.LENGTH_SHORT);
                } else {
                    new AssetImageLoader("pdf_mgr", model.getEntry(), "", false).exportLongImage(presenter.collectImagePaths(selected));
                    StatAgent.onEvent(StatEvent.create("page_visual_scanpdf", "pdf_get_longpic_success", "visual.scanpdf.get_longpic.success", "visual"), model.getStatParams());
                }
                break;
            case PICK_PDF:
                StatAgent.onEvent(StatEvent.create("page_visual_scanpdf", "page_manage_get_pdf_click", "visual.scanpdf.page_manage_get_pdf.click", "visual"), model.getStatParams());
                // The PDF export works on item IDs rather than file paths.
                ArrayList<String> path = new ArrayList<>();
                for(ReorderItem item: selected) {
                    path.add(item.getItemId());
                }
                ShareExportHandler.ShareExportBuilder builder = new ShareExportHandler.ShareExportBuilder();
                // The share handler is built with a cloud save path, a flag from
                // CyleRioViewModel.isNewPdfApi and a fresh ShareExportConfig.
                builder.setSavePath(CloudDriveExportUploader.buildCloudPath("/图片"));
                builder.setEnabled(CyleRioViewModel.isNewPdfApi());
                builder.setShareParam(new ShareExportConfig());
                ShareExportHandler handler = builder.build();
                ExportRequest request = new ExportRequest(model.getEntry());
                request.setShowPreview(false);
                request.addTags(path);
                request.setShareHandlerRef(new WeakReference<>(handler));
                request.setFileName("");
                // The export path field receives the number of selected pages as text, e.g. three
                // selected pages give "3".
                request.setExportPath(String.valueOf(path.size()));
                request.setFromCamera(false);
                request.applyExportState(new ExportState());
                // The request is handed off through the event dispatcher under OPEN_PDF_EXPORT;
                // this method does not wait for any result.
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_PDF_EXPORT, 0, 0, request);
                break;
            case DELETE:
                StatAgent.onEvent(StatEvent.create("page_visual_scanpdf", "page_manage_delete_click", "visual.scanpdf.page_manage_delete.click", "visual"), model.getStatParams());
                int counts = list.getAllItems().size();
                int removed = selected.size();
                // Example: with 5 pages and all 5 selected, 5 - 5 = 0 < 1, so the toast is shown;
                // with 4 selected, 1 page remains and the dialog opens.
                if (counts - removed < presenter.minKeepCount) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(com.bririlin.browser.R.string.ImageMgrPresenter_a2325d55) + presenter.minKeepCount + ResourceUtil.getString(com.bririlin.browser.R.string.ImageMgrPresenter_16a2187d), Toast.LENGTH_SHORT);
                } else {
                    ProDialog3 deleteDialog = new ProDialog3(AppContextHolder.getContext(), false, false);
                    deleteDialog.setDialogTitle(ResourceUtil.getString(com.bririlin.browser.R.string.ImageMgrPresenter_6341f634));
                    deleteDialog.setDialogContent(ResourceUtil.getString(com.bririlin.browser.R.string.ImageMgrPresenter_e499d5e1));
                    deleteDialog.setDialogType(1);
                    deleteDialog.setDialogButtons(ResourceUtil.getString(com.bririlin.browser.R.string.ImageMgrPresenter_bb451427), ResourceUtil.getString(com.bririlin.browser.R.string.ImageMgrPresenter_b4612b8d));
                    deleteDialog.show();
                    // The listener is attached after show(); the handler receives this presenter
                    // and the same selected list that is to be deleted.
                    deleteDialog.setOnClickListener(new ImageListDialogClickHandler(presenter, selected));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the confirm button deletes anything: the items go first from the model, then their IDs
     * from the view, and last the counts and toolbar are refreshed. Any other button does nothing,
     * and false is returned in both cases. The raw list is assumed to hold ReorderItem objects.
     */
    public static boolean onDeleteConfirmed(ImagePageMgrPresenter presenter, List imageList, ProDialog4 dialog, int which, Object o) {
        if (which == ProDialog4.ID_BUTTON_YES) {
            // The model is updated before the view, so refreshCounts then reads the reduced
            // totals.
            presenter.imageList.deleteItems(imageList);
            ArrayList<String> guids = new ArrayList<>();
            for(ReorderItem item: (List<ReorderItem>) imageList) {
                guids.add(item.getItemId());
            }
            if (presenter.view != null) {
                ((ImageMgrView) presenter.view).removeItems(guids);
            }
            presenter.refreshCounts();
        }
        return false;
    }

    // resolves each item's cached file path
    private List<String> collectImagePaths(List<ReorderItem> collection) {
        // Each item's ID is resolved through CacheItem.resolvePath, so the output has the same
        // length and order as the input.
        List<String> paths = new ArrayList<>();
        for(ReorderItem item : collection) {
            String path = null;
            if (StringUtils2.isEmpty(path)) {
                path = CacheItem.resolvePath(item.getItemId());
            }
            paths.add(path);
        }
        return paths;
    }

    @Override
    public boolean removeItem(SortItem item) {
        // Posts a deletion stat task to another thread before delegating; the return value is the
        // model's own result.
        HashMap<String, String> statMap = model.getStatParams();
        ThreadManager.post(new PageDeleteStatTask(statMap));
        return imageList.removeItem(item);
    }

    @Override
    public void onSortSwitch() {
        HashMap<String, String> statMap = model.getStatParams();
        // Only records a stat; switching the sort mode changes no state here.
        ThreadManager.post(new SortSwitchStatTask(statMap));
    }

    @Override
    public boolean moveItem(int from, int to) {
        // Positions are passed through unchanged; the model decides whether the move is valid.
        return imageList.moveItem(from, to);
    }

    /**
     * Pushes the model's selection state to the view and the window. The toolbar is enabled only
     * when at least one page is selected, and select-all style is used when selected equals total,
     * which includes an empty list, where 0 == 0.
     */
    private void refreshCounts() {
        final int allCount = imageList.getAllItems().size();
        final int selected = imageList.getSelectedItems().size();
        if (view != null) {
            ((ImageMgrView) view).updateSelectCount(selected, allCount);
        }
        if (window != null) {
            window.setToolbarEnable(selected > 0);
            if (selected == allCount) {
                ((ImagePageMgrWindow)window).setSelectedStyle();
            } else {
                ((ImagePageMgrWindow)window).setUnselectedStyle();
            }
        }
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object o) {

    }

    @Override
    public boolean onItemClick(int i) {
        return false;
    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public View onGetViewBehind(View view) {
        // Only windows have a window behind them in the manager; any other view gives null.
        if (view instanceof AbsWindow) {
            return windowManager.getWindowBehind((AbsWindow) view);
        }
        return null;
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        // This state reports a cancel through notifyFinish, which does nothing if a result was
        // already reported.
        if (windowState == 13) {
            notifyFinish(false);
        }
    }

    @Override
    public void onWindowExitEvent(boolean b) {

    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow aWindow, int i, KeyEvent keyEvent) {
        // The back key is consumed on both down and up, but onBackPressed runs only on ACTION_UP,
        // so one press triggers it once.
        if (i == KeyEvent.KEYCODE_BACK) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }

        return false;
    }

    @Override
    public void complete() {
        // Passing false means "not cancelled", so notifyFinish receives true and can deliver a
        // result when the model changed.
        finishWindow(false);
        HashMap<String, String> statMap = model.getStatParams();
        // Chooses the stat label from the two model flags; if the list was neither sorted nor
        // deleted, no manage_type key is written.
        if (imageList.isDeleted() && imageList.isSorted()) {
            statMap.put("manage_type", "sort^delete");
        } else if (imageList.isSorted()) {
            statMap.put("manage_type", "sort");
        } else if (imageList.isDeleted()) {
            statMap.put("manage_type", "delete");
        }
        StatAgent.onEvent(StatEvent.create("page_visual_scanpdf", "pdf_page_manage_complete", "visual.scanpdf.page_manage.complete", "visual"), statMap);
    }

    @Override
    public List<ReorderItem> getItems() {
        return imageList.getAllItems();
    }

    @Override
    public void onBackPressed() {
        // Unsaved changes open a confirmation dialog handled by ImageDialogClickHandler; without
        // changes the window closes as a cancel.
        if (imageList.isChanged()) {
            ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
            dialog.setDialogTitle(ResourceUtil.getString(com.bririlin.browser.R.string.ImageMgrPresenter_3d731e8e));
            dialog.setDialogType(1);
            dialog.setDialogButtons(ResourceUtil.getString(com.bririlin.browser.R.string.ImageMgrPresenter_c0a4f573), ResourceUtil.getString(com.bririlin.browser.R.string.ImageMgrPresenter_029a3668));
            dialog.show();
            dialog.setOnClickListener(new ImageDialogClickHandler(this));
        } else {
            finishWindow(true);
        }
    }

    /**
     * Pops the top window, then reports the result; the cancel flag is inverted into
     * notifyFinish's ok flag.
     */
    public void finishWindow(boolean cancel) {
        windowManager.popWindow(true);
        notifyFinish(!cancel);
    }

    // reports the result to the caller only once
    private void notifyFinish(boolean ok) {
        // The completed flag lives on the shared ReorderContext, so whichever path reaches here
        // first decides what the listener hears: complete, back, or a window state change.
        if (model.isCompleted()) {
            return;
        }
        model.markCompleted();
        // The listener is held through a weak reference; if it is absent or has been collected,
        // the completion is still marked and nothing is reported.
        final ReorderCallback listener = model.getListener() != null ? model.getListener().get() : null;
        if (listener == null) {
            return;
        }
        ReorderModel list = imageList;
        // A result is delivered only when the finish was not a cancel and the model reports
        // changes; every other case becomes onCancel.
        boolean hasChanged = ok ? list.isChanged() : false;
        if (hasChanged) {
            listener.onResult(list.getAllItems(), list.getDeletedItems(), list.getOriginalItems());
        } else {
            listener.onCancel();
        }
    }

    public void selectAll() {
        ReorderModel list = imageList;
        // Updates the model first, then the view and the window directly, without going through
        // refreshCounts.
        list.selectAll();
        if (view != null) {
            ((ImageMgrView) view).selectAll();
        }
        if (window != null) {
            ((ImagePageMgrWindow)window).setSelectedStyle();
            window.setToolbarEnable(true);
        }
        // With everything selected, both counts are the total, e.g. 6 pages gives (6, 6).
        final int allCount = list.getAllItems().size();
        if (view != null) {
            ((ImageMgrView) view).updateSelectCount(allCount, allCount);
        }
    }

    public void unselectAll() {
        ReorderModel list = imageList;
        // Mirrors selectAll: the toolbar is disabled and the view shows 0 selected out of the
        // total.
        list.deselectAll();
        if (view != null) {
            ((ImageMgrView) view).unselectAll();
        }
        if (window != null) {
            ((ImagePageMgrWindow)window).setUnselectedStyle();
            window.setToolbarEnable(false);
        }
        final int allCount = list.getAllItems().size();
        if (view != null) {
            ((ImageMgrView) view).updateSelectCount(0, allCount);
        }
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {}

    public void setItemData(int pos, SortItem item) {
        if (imageList != null) {
            // Copies one item's selection flag, taken from the view's SortItem, into the model by
            // position, then refreshes the counts and toolbar.
            imageList.setItemSelected(pos, item.isSelected());
        }
        refreshCounts();
    }

    public void setView(EmptyMarker view) {
        this.view = view;
        // Refreshing at once makes a newly attached view show the current counts.
        refreshCounts();
    }

    public void setWindow(ToolbarCallback window) {
        this.window = window;
        // Refreshing at once applies the current toolbar enable state and select-all style to a
        // newly attached window.
        refreshCounts();
    }

    public void setMinKeepCount(int minKeepCount) {
        // Not validated; the new value applies to the next DELETE action.
        this.minKeepCount = minKeepCount;
    }
}
