/*
 * A picker window that stacks an optional title bar above an image grid in a vertical container
 * and layers an optional bottom toolbar at the bottom. It keeps the grid, the toolbar and the
 * shared ImagePickerViewModel in step. The constructor calls the overridable create hooks and then
 * initData, so subclass hooks run before any subclass constructor body. initData observes the view
 * model: a folder change rebuilds the adapter's item list, and two event streams switch the image
 * source, first asking whether to discard a non-empty selection. Selection changes, from the
 * grid's range callback or from the photo preview, update the view model, then the toolbar count,
 * the selectable state at the max count and the 1-based select indices, and then refresh the
 * adapter.
 */
package com.alrivik.feature.study.imagepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cms.PelreTo;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.RaldeTecTracker;
import com.alrivik.feature.filepicker.SectionFilePickToolBar;
import com.alrivik.feature.filepicker.camera.image.PhotoPreViewModel;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.filepicker.section.ScrollSelectedRecyclerView;
import com.alrivik.feature.study.imagepicker.common.BaseItemViewModel;
import com.alrivik.feature.study.imagepicker.header.HeaderData;
import com.alrivik.feature.study.imagepicker.picedit.CameraOpenItemViewModel;
import com.alrivik.feature.study.imagepicker.widget.GridDividerDecoration;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.brightness.BarStateListener;
import app.camera.dispatch.VisualAlbumStat;
import app.context2.AppContextHolder;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import app.sysinfo.DimenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import message.EventDispatcher;
import message.MessageIds;

public abstract class BaseImagePickerWindow extends AbsWindow implements PageIdentity, BarStateListener {

    protected LinearLayout container;
    @Nullable
    protected View titleBarView;
    @Nullable
    protected View contentView;
    /**
     * Read once when the class loads: a true flag gives 4 grid columns, otherwise 3; header rows,
     * and section rows when date titles are shown, span all of them.
     */
    public static final int columnCount = PelreTo.getBoolean("ablum_4_columns", false) ? 4 : 3;
    @Nullable
    protected SectionFilePickToolBar toolBar;
    protected ImagePickerConfig pickerContext;
    public ImagePickerViewModel viewModel;
    protected ImagePickResultListener adapter;
    protected ScrollSelectedRecyclerView recyclerView;
    protected PhotoPreViewModel previewViewModel;
    /**
     * True after a selection reached the max and made unselected items unselectable, so a later
     * deselection knows to make them selectable again.
     */
    private boolean limitReached;
    protected GridDividerDecoration itemDecoration;

    public BaseImagePickerWindow(Context context, ImagePickerConfig imagePickerContext, ImagePickerViewModel viewModel) {
        super(context);
        pickerContext = imagePickerContext;
        this.viewModel = viewModel;
        setWindowNickName("BaseImagePickerWindow");
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setStatusBarColor(Color.WHITE);
        setWindowStatusBarMode(0);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // The container is one layer; the toolbar is added below as its own layer with bottom
        // gravity, not inside the container.
        addLayer(container);

        titleBarView = createTitleBar();
        if (titleBarView != null) {
            container.addView(titleBarView, createTitleBarLayoutParams());
        }
        contentView = createContentView();
        if (contentView != null) {
            // Height 0 with weight 1 lets the grid fill whatever height the title bar leaves.
            container.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        SectionFilePickToolBar bar = createFilePickToolBar();
        if (bar != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ResourceUtil.dpToPx(getContext(), 62));
            params.gravity = Gravity.BOTTOM;
            addLayer(bar, params);
        }
        // initData must follow view creation because its observers use recyclerView,
        // itemDecoration and adapter; the bottom bar then starts disabled until something is
        // selected.
        initData();
        setBottomBarEnabled(false);
    }

    protected abstract View createTitleBar();

    protected LinearLayout.LayoutParams createTitleBarLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ResourceUtil.dpToPx(getContext(), 60));
    }

    protected void initData() {
        viewModel.getCurrentGroupLiveData().observe(viewModel.getLifecycleOwner(), expandedFolder -> {
            if (expandedFolder != null) {
                if (viewModel.hasPickedResult()) {
                    recyclerView.scrollToPosition(0);
                }
                // Header positions are cleared before every rebuild so that section dividers from
                // the previous folder don't linger.
                itemDecoration.clearHeaderPositions();
                setFolderName(expandedFolder.getName());
                ArrayList<BaseItemViewModel> dataList = new ArrayList<>();
                // Without date titles the list is an optional HeaderData, then the camera cell,
                // then the folder's files; with both flags on this gives [Header, Camera,
                // files...], and with the toolbar off the camera cell sits at 0.
                if (!isShowDateTitle()) {
                    int pos = 0;
                    if (pickerContext.getShowToolbar()) {
                        dataList.add(0, new HeaderData());
                        pos = 1;
                    }
                    if (pickerContext.getEnableCamera()) {
                        dataList.add(pos, new CameraOpenItemViewModel());
                    }
                    dataList.addAll(expandedFolder.getFiles());
                } else {
                    // With date titles there is always a header, followed by the folder's items
                    // rather than its plain file list.
                    dataList.add(0, new HeaderData());
                    dataList.addAll(expandedFolder.getItems());
                }
                for (BaseItemViewModel itemViewModel : dataList) {
                    // Only FileData entries get the excluded paths and the hint style; header and
                    // camera cells are left as they are.
                    if (itemViewModel instanceof FileData) {
                        FileData fileData = (FileData) itemViewModel;
                        fileData.setExcludePathList(pickerContext.getSelectedPaths());
                        fileData.setStyle(pickerContext.getHint());
                    }
                }
                // After a picked result the list is replaced outright and the flag is cleared, so
                // later folder updates go through the diff path.
                if (viewModel.hasPickedResult()) {
                    adapter.updateData(dataList);
                    viewModel.setHasPickedResult(false);
                } else {
                    adapter.updateDataWithDiff(dataList);
                }
            }
        });
        viewModel.getEventLiveData().observeEvent(viewModel.getLifecycleOwner(), event -> {
            // A non-empty selection first asks whether to discard it (isAll text); on confirm the
            // sample selector opens and the selection is cleared, while an empty selection
            // switches at once.
            if (!((ArrayList<FileData>) viewModel.getSelectedFiles()).isEmpty()) {
                showGiveupDialog(() -> {
                    viewModel.openSampleSelector();
                    clearSelectFileDataStatus();
                }, true);
            } else {
                viewModel.openSampleSelector();
            }
        });
        viewModel.getInputLiveData().observeEvent(viewModel.getLifecycleOwner(), selectedFiles -> {
            // Same guard as above for the WeChat import, using the dialog's other content text.
            if (!((ArrayList<FileData>) viewModel.getSelectedFiles()).isEmpty()) {
                showGiveupDialog(() -> {
                    viewModel.startWxImport();
                    clearSelectFileDataStatus();
                }, false);
            } else {
                viewModel.startWxImport();
            }
        });
    }

    protected abstract void setFolderName(String folderName);

    protected boolean isShowDateTitle() {
        // A subclass returning false gets the header and camera cell layout, and its section rows
        // are not widened to full width.
        return true;
    }

    protected SectionFilePickToolBar createFilePickToolBar() {
        // The toolBar field is set here as a side effect, so an override that does not call super
        // leaves it null.
        toolBar = new SectionFilePickToolBar(getContext());
        initPickToolBarLisenter();
        return toolBar;
    }

    protected void initPickToolBarLisenter() {
        if (toolBar == null) {
            return;
        }
        toolBar.preButton.setVisibility(View.VISIBLE);
        toolBar.setBackgroundColor(Color.WHITE);
        // The toolbar starts hidden.
        toolBar.setVisibility(View.GONE);
        toolBar.setOnNextClickListener(v -> {
            // The button is disabled for 1000ms to absorb repeated taps; the delayed task turns it
            // back on.
            v.setClickable(false);
            ThreadManager.postDelayed(2, () -> v.setClickable(true), 1000);
            // A true result stops here without finishing the pick.
            if (viewModel.checkLoginBeforeConfirm(true)) {
                return;
            }
            viewModel.finishPick(true, true);
            ThreadManager.post(0, () -> RaldeTecTracker.reportUploadFileChangeFolder("image", false));
        });
        toolBar.setOnPreClickListener(v -> {
            v.setClickable(false);
            ThreadManager.postDelayed(2, () -> v.setClickable(true), 1000);
            // Opens the preview at position 0 as an import preview, which makes it
            // non-multi-select.
            goToPreviewWindow(0, true);
            ThreadManager.post(0, () -> RaldeTecTracker.reportToolbarLookClick(pickerContext.getScene(), pickerContext.getPickMode(), pickerContext.subTabId));
        });
    }

    protected View createContentView() {
        return createRecyclerView();
    }

    protected RecyclerView createRecyclerView() {
        recyclerView = new ScrollSelectedRecyclerView(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.setCanLoadMore(false);
        // Bottom padding of 22dp, with clipToPadding off, lets the last row scroll clear of the
        // padding.
        recyclerView.setPadding(0, 0, 0, DimenUtil.dpToPx(22));
        recyclerView.setBackgroundColor(Color.parseColor("#F7F7F7"));
        // Change animations are turned off, so selection refreshes redraw cells in place without
        // the cross-fade.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            recyclerView.getItemAnimator().setChangeDuration(0);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        itemDecoration = new GridDividerDecoration(DimenUtil.dpToPx(2), Color.WHITE);
        recyclerView.addItemDecoration(itemDecoration);

        // rangeListener is a field initializer, so it is already assigned when the constructor
        // body reaches this point.
        adapter = new ImagePickResultListener(pickerContext.getMaxCount(), isShowDateTitle(), viewModel, pickerContext.getMultiSelect());
        pickerContext.getEnableCamera();
        adapter.setCallback(rangeListener);
        adapter.setItemAspect(pickerContext.getAspectRatio());
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows, and section rows when date titles are shown, take the full width: 3
                // spans with 3 columns, and every other cell takes 1.
                if ((adapter.isSectionAt(position) && isShowDateTitle()) || adapter.isHeaderAt(position)) {
                    return columnCount;
                }
                return 1;
            }
        });
        return recyclerView;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void goToPreviewWindow(int position, final boolean isImport) {
        // Without a crop config or a file list, the preview silently does nothing.
        if (pickerContext.getCropConfig() == null) {
            return;
        }
        if (getAllFileDataList() == null) {
            return;
        }
        // One preview model is reused across openings; its listener and result callback are
        // reassigned on each call and cleared by releasePreview.
        if (previewViewModel == null) {
            previewViewModel = new PhotoPreViewModel();
        }
        previewViewModel.setSelectCount(position);
        previewViewModel.setNextEnabled(pickerContext.getMultiSelect());
        previewViewModel.selectListener = (data, isSelect) -> {
            if (isSelect) {
                previewViewModel.getPathSet().add(data.getFullPath());
            } else {
                previewViewModel.getPathSet().remove(data.getFullPath());
            }
            data.setSelected(isSelect);
            ArrayList<FileData> selectFileDatas = (ArrayList<FileData>) viewModel.getSelectedFiles();
            // The last selected file's index is read before the update, so new files number after
            // it; with indices 1, 2 and 3 the next file gets 4.
            int lastSelectedIndex = selectFileDatas.isEmpty() ? 0 : selectFileDatas.get(selectFileDatas.size() - 1).getSelectIdx();
            ArrayList<FileData> selectedFile = new ArrayList<>();
            selectedFile.add(data);
            SearchBarHelper.log("BaseImagePickerWindow",
                    "goToPreviewWindow() called with: data = [" + data + "], isSelect = [" + isSelect + "]");
            viewModel.updateSelectedFiles(selectedFile, isSelect);
            int count = selectFileDatas.size();
            // Single mode enables the bottom bar only at exactly the max count, while other modes
            // enable it from one selected file.
            if (pickerContext.getSingleMode()) {
                setBottomBarEnabled(count == pickerContext.getMaxCount());
            } else {
                setBottomBarEnabled(count > 0);
            }
            if (toolBar != null) {
                // The total is at least 1, so a max of 0 still shows a positive total.
                toolBar.updateCount(count, Math.max(pickerContext.getMaxCount(), 1));
            }
            updateSelectableStatus(isSelect, count);
            updateSelectIdx(selectedFile, isSelect, lastSelectedIndex, selectFileDatas);
            // Unlike the range callback's narrower refresh, a change made in the preview refreshes
            // every cell.
            adapter.notifyDataSetChanged();
            onSelectionChanged();
        };
        // A preview result ends the pick through resetPickerState, with both flags false.
        previewViewModel.setResultCallback(result -> resetPickerState());
        previewViewModel.setDataList(getAllFileDataList());
        previewViewModel.setFilteredList(getSelectFolderFileList());
        previewViewModel.setMultiSelect(!isImport);
        previewViewModel.setPath(pickerContext.getScene());
        previewViewModel.setSourceTag(pickerContext.getPickMode());
        previewViewModel.setTabId(pickerContext.subTabId);
        previewViewModel.setIndex(pickerContext.getMaxCount());
        previewViewModel.setImportEnabled(pickerContext.getSingleMode());
        previewViewModel.setScale(pickerContext.getAspectRatio());
        previewViewModel.setAllSelected(pickerContext.getFullScreen());
        previewViewModel.setSelectionLiveData(pickerContext.getLoadingState());
        previewViewModel.setCheckable(pickerContext.getEnableCrop());
        // The ai_pic scene takes precedence over the multi-select style; when neither applies, no
        // UI style is set.
        if ("ai_pic".equals(pickerContext.getScene())) {
            previewViewModel.setUiStyle("ai_pic");
        } else if (viewModel.isMultiSelect()) {
            previewViewModel.setUiStyle("aigc");
        }
        // The preview is opened by dispatching a message that carries the crop config and the
        // preview model.
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_PHOTO_PREVIEW, 0, 0, new Object[]{pickerContext.getCropConfig(), previewViewModel});
    }

    protected List<FileData> getAllFileDataList() {
        return viewModel.buildFileList();
    }

    protected List<FileData> getSelectFolderFileList() {
        ImageFolder expandedFolder = viewModel.getCurrentGroupLiveData().getValue();
        // Null before any folder is loaded; the preview then receives null as its filtered list.
        if (expandedFolder == null) {
            return null;
        }
        return expandedFolder.getFiles();
    }

    protected void resetPickerState() {
        // Both flags are false here, while the toolbar's Next button passes true, true.
        viewModel.finishPick(false, false);
    }

    /**
     * Handles drag or range selection. Example: with a cursor range of 5 to 2, the diff is |2-5|+1
     * = 4 rows from the smaller cursor are refreshed, so a reversed range still covers the whole
     * span.
     */
    private final ImagePickMarker rangeListener = new ImagePickerWindowCallback(this) {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onItemsSelected(List<FileData> modifyFileList, int startCursor, int endCursor, boolean selected) {
            List<FileData> selectFolderFileList = getSelectFolderFileList();
            // Nothing happens when the current folder is missing or empty, or when no files
            // changed.
            if (selectFolderFileList == null || selectFolderFileList.isEmpty()) {
                return;
            }
            if (modifyFileList.isEmpty()) {
                return;
            }
            ArrayList<FileData> selectedFile = (ArrayList<FileData>) viewModel.getSelectedFiles();
            int lastSelectedIndex = selectedFile.isEmpty() ? 0 : selectedFile.get(selectedFile.size() - 1).getSelectIdx();
            viewModel.updateSelectedFiles(modifyFileList, selected);
            SearchBarHelper.log("BaseImagePickerWindow",
                    "onRangeImagePicked() called with: modifyFileList = [" + modifyFileList.size() + "], startIndex = [" + startCursor + "], endIndex = [" + endCursor + "], isSelected = [" + selected + "]");
            onSelectionChanged();
            int count = selectedFile.size();
            if (pickerContext.getSingleMode()) {
                setBottomBarEnabled(count == pickerContext.getMaxCount());
            } else {
                setBottomBarEnabled(count > 0);
            }
            if (toolBar != null) {
                toolBar.updateCount(count, Math.max(pickerContext.getMaxCount(), 1));
            }
            // True when the max was just reached or just left, which changes the selectable state
            // of every unselected cell, so the whole grid is refreshed.
            boolean fullChange = updateSelectableStatus(selected, count);
            updateSelectIdx(modifyFileList, selected, lastSelectedIndex, selectedFile);
            if (fullChange) {
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            } else {
                // Otherwise only the affected span is refreshed, starting at the smaller cursor.
                int diff = Math.abs(endCursor - startCursor) + 1;
                adapter.notifyItemRangeChanged(Math.min(startCursor, endCursor), diff);
                // On deselection the remaining selected cells are also refreshed, wherever they
                // sit, because updateSelectIdx renumbered them.
                if (!selected) {
                    for (FileData fileData : selectedFile) {
                        adapter.notifyItemChanged(adapter.indexOfData(fileData));
                    }
                }
            }
            // The task receives this callback, whose owner field gives it the window.
            ThreadManager.post(0, new FileLoadTask(this));
        }
    };

    /**
     * A job or callback that belongs to one picker window; the stat tasks read the window's picker
     * config through owner.
     */
    public abstract static class Task {
        public final BaseImagePickerWindow owner;

        protected Task(BaseImagePickerWindow owner) {
            this.owner = owner;
        }

        public BaseImagePickerWindow getWindow() {
            return owner;
        }
    }

    /**
     * The callback the grid adapter reports selection changes to: a single cell, or a dragged range
     * from startCursor to endCursor, all selected or all deselected.
     */
    public abstract static class ImagePickerWindowCallback extends Task implements ImagePickMarker {
        protected ImagePickerWindowCallback(BaseImagePickerWindow owner) {
            super(owner);
        }

        public abstract void onItemsSelected(List<FileData> modifyFileList, int startCursor, int endCursor, boolean selected);
    }

    /** Opens the preview of the picker window at position, the same as the window's own preview. */
    public static void goToPreview(BaseImagePickerWindow window, int position, boolean isImport) {
        window.goToPreviewWindow(position, isImport);
    }

    protected void onSelectionChanged() {
        // The default records a picture-click stat; subclasses may override this hook.
        VisualAlbumStat.trackPictureClick();
    }

    /**
     * Selecting numbers the new files after lastSelectedIndex, so with a last index of 3, two new
     * files get 4 and 5; deselecting sorts the remaining list in place by index and renumbers it
     * from 1, so 1, 3, 4 become 1, 2, 3.
     */
    private void updateSelectIdx(List<FileData> modifyFileList, boolean selected, int lastSelectedIndex, List<FileData> selectedFile) {
        if (selected) {
            for (FileData fileData : modifyFileList) {
                fileData.setSelectIdx(++lastSelectedIndex);
            }
        } else {
            Collections.sort(selectedFile, (o1, o2) -> o1.getSelectIdx() - o2.getSelectIdx());
            for (int i = 1; i <= selectedFile.size(); i++) {
                FileData fileData = selectedFile.get(i - 1);
                fileData.setSelectIdx(i);
            }
        }
    }

    // Returns true when the selectable state of the unselected items had to be refreshed.
    private boolean updateSelectableStatus(boolean selected, int count) {
        if (getAllFileDataList() == null) {
            return false;
        }
        // Despite its name, touchLimit is true while count is below the max. With max 3: selecting
        // the third file sets limitReached and makes unselected files unselectable; deselecting
        // down to 2 clears limitReached and makes them selectable again; a further deselection to
        // 1 changes nothing and returns false.
        boolean touchLimit = count < pickerContext.getMaxCount();
        if (!touchLimit || (!selected && limitReached)) {
            limitReached = selected;
            // The loop runs over a copy of the list returned by getAllFileDataList.
            List<FileData> modifyList = new ArrayList<>(getAllFileDataList());
            for (FileData data : modifyList) {
                if (data != null && !data.isSelected()) {
                    data.setSelectable(touchLimit);
                }
            }
            return true;
        }
        return false;
    }

    protected void setBottomBarEnabled(boolean enabled) {
        if (toolBar != null) {
            toolBar.setEnabled(enabled);
        }
    }

    protected void clearSelectFileDataStatus() {
        // Each selected file is reset to unselected, selectable and index 0 before the list is
        // removed from the view model; the toolbar state is then recomputed and every cell
        // refreshed.
        ArrayList<FileData> dataList = (ArrayList<FileData>) viewModel.getSelectedFiles();
        for (FileData data : dataList) {
            if (data != null) {
                data.setSelected(false);
                data.setSelectable(true);
                data.setSelectIdx(0);
            }
        }
        viewModel.updateSelectedFiles(dataList, false);
        SearchBarHelper.log("BaseImagePickerWindow", "clearSelectFileDataStatus() called");
        int count = dataList.size();
        if (pickerContext.getSingleMode()) {
            setBottomBarEnabled(count == pickerContext.getMaxCount());
        } else {
            setBottomBarEnabled(count > 0);
        }
        if (toolBar != null) {
            toolBar.updateCount(count, Math.max(pickerContext.getMaxCount(), 1));
        }
        // Passing false makes unselected files selectable again only when the max had been
        // reached.
        updateSelectableStatus(false, count);
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    public void onWindowEnter() {

    }

    public void onWindowExit2() {

    }

    public View getTitleBar() {
        return titleBarView;
    }

    public View getContentView() {
        return contentView;
    }

    public View getBottomBar() {
        return toolBar;
    }

    @Override
    public String getPageName() {
        return "Page_kkclouddrive_movefile";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("12517718");
    }

    public void onWindowDestroy() {

    }

    public void releasePreview() {
        // Dropping the listener and callback means the reused preview model no longer calls back
        // into this window.
        if (previewViewModel != null) {
            previewViewModel.selectListener = null;
            previewViewModel.setResultCallback(null);
        }
    }

    public ImagePickerConfig getImagePickerContext() {
        return pickerContext;
    }

    private void showGiveupDialog(Runnable actionOnSwitch, boolean isAll) {
        ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
        dialog.setDialogTitle(ResourceUtil.getString(R.string.BaseImagePickerWindow_911b5712));
        String confirmText;
        // isAll chooses the content text, and the confirm button text is the same for both cases.
        if (isAll) {
            confirmText = ResourceUtil.getString(R.string.BaseImagePickerWindow_399ac498);
        } else {
            confirmText = ResourceUtil.getString(R.string.BaseImagePickerWindow_13f092fa);
        }
        dialog.setDialogContent(confirmText);
        dialog.setDialogType(1);
        dialog.setDialogButtons("放弃并切换", ResourceUtil.getString(R.string.paper_scan_exit_dialog_cancel));
        dialog.setOnClickListener((dialog1, which, extra) -> {
            // Only the confirm button runs the switch action; any other button just closes without
            // acting.
            if (which == ProDialog4.ID_BUTTON_CONFIRM) {
                if (actionOnSwitch != null) {
                    actionOnSwitch.run();
                }
            }
            return false;
        });
        dialog.show();
    }
}
