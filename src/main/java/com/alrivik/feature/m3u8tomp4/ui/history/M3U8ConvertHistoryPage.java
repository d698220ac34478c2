/*
 * Shows converted videos in a window page: a title bar, a RecyclerView fed by
 * M3U8VideoListAdapter, an empty view and a bottom toolbar used in select mode. The page listens
 * to both the adapter and the toolbar. A long press enters select mode; the selected count then
 * sets which toolbar buttons are enabled, and the title bar swaps its back icon for a cancel label
 * and a select-all checkbox. Open, share, delete, send and rename are handed to the presenter,
 * which reports back through onRenameResult, onItemsDeleted and onItemFailed. Because the
 * presenter is cast from setPresenter and used by most actions, setPresenter must run before the
 * user interacts with the page.
 */
package com.alrivik.feature.m3u8tomp4.ui.history;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.m3u8.convert.M3U8TaskRecord;
import m3u8dialog.FileInfoDialog;
import m3u8dialog.M3U8ActionDialog;
import app.stat4.ExtraPageInfo;
import app.stat4.SpmUtils;
import app.stat4.StatParamsBuilder;
import app.dranorio.DranoRioReporter;
import app.file2.FileUtils3;
import fileext.FileExtensionUtil;
import app.fileshare.FileShare;
import app.util5.StringUtils2;
import app.sysinfo.DimenUtil;
import presenter.BasePresenter;
import calveren.view.CalveRenListener;
import calveren.view.CalveRenView;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.downloadpage.normaldownload.dialog.ReNameDialog;
import com.alrivik.feature.m3u8tomp4.ui.M3U8VideoListAdapter;
import com.alrivik.feature.m3u8tomp4.widget.BottomFileToolBar;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.emptyview.LottieEmptyView;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class M3U8ConvertHistoryPage extends BaseTitleBarView implements CalveRenListener, WindowCallbacks,
        M3U8VideoListAdapter.ItemActionListener,
        BottomFileToolBar.ToolBarClickListener,
        ExtraPageInfo {

    private final Context context;
    private BottomFileToolBar bottomToolBar;
    private LottieEmptyView emptyView;
    private RecyclerView recyclerView;
    private M3U8VideoListAdapter adapter;
    /**
     * Mirrors the adapter's select mode. Every path that enters or leaves select mode updates
     * both.
     */
    private boolean selectMode = false;
    /**
     * Decides which checkbox icon the title bar shows.
     */
    private boolean selectAllChecked = false;
    private ReNameDialog renameDialog;
    private CalveRenView presenter;

    public M3U8ConvertHistoryPage(Context context) {
        super(context);
        this.context = context;
        setWindowNickName("M3U8ConvertHistoryPage");
        setWindowCallBacks(this);

        mTitleBar.setTitle(ResourceUtil.getString(R.string.m3u8_already_converted_video));
        mTitleBar.initTitleStyle();
        // selectMode is still false here, so the title bar starts with the back icon.
        updateTitleBar();

        emptyView = new LottieEmptyView(getContext());
        // Stays hidden until loadItems reports an empty list.
        emptyView.setVisibility(GONE);
        LinearLayout.LayoutParams emptyViewLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mLinearLayout.addView(emptyView, emptyViewLp);

        recyclerView = new RecyclerView(getContext());
        LinearLayout.LayoutParams recyclerViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(recyclerViewLp);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds 20dp below every row.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DimenUtil.dp2px(20)));
        adapter = new M3U8VideoListAdapter(getContext());
        adapter.setHeaderVisible(false);
        // Must come before setAdapter, because RecyclerView rejects a change to stable ids once
        // the adapter has observers.
        adapter.setHasStableIds(true);
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);


        // A height of 0 with weight 1 makes the list take the height left under the title bar.
        // These params replace recyclerViewLp when the view is added.
        LinearLayout.LayoutParams recyclerViewLayoutParam =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        recyclerViewLayoutParam.weight = 1;
        mLinearLayout.addView(recyclerView, recyclerViewLayoutParam);

        bottomToolBar = new BottomFileToolBar(getContext());
        FrameLayout.LayoutParams toolbarLayoutParam =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added to the base layout and anchored to the bottom, so the toolbar sits over the lower
        // part of the list while visible.
        toolbarLayoutParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bottomToolBar.setVisibility(GONE);
        bottomToolBar.setBottomFileToolbarClickListener(this);
        addBaseLayout(bottomToolBar, toolbarLayoutParam);

        onThemeChanged();
    }

    private void updateTitleBar() {
        // In select mode, the right checkbox has type 1, which onClickRight handles as select-all,
        // and the left item has type 2 and shows the cancel label, which onClickLeft handles as
        // leaving select mode. Otherwise only the back icon, of type 0, is shown.
        if(selectMode) {
            Drawable drawable = ResourceUtil.getDrawable(selectAllChecked ?
                    "setting_item_checkbox_on.svg" : "setting_item_checkbox_off.svg");
            mTitleBar.setRightIcon(drawable, () -> 1);
            mTitleBar.getLeftIconView().setVisibility(GONE);
            mTitleBar.setLeftIcon(null, () -> 2);
            mTitleBar.setLeftText(ResourceUtil.getString(R.string.m3u8_cancel_select));
            mTitleBar.getLeftTextView().setVisibility(VISIBLE);
        } else {
            mTitleBar.setRightIcon(null, () -> 0);
            mTitleBar.getLeftTextView().setVisibility(GONE);
            mTitleBar.setLeftText(null);
            mTitleBar.setLeftIcon(ResourceUtil.getIconDrawable("back.svg"), () -> 0);
            mTitleBar.getLeftIconView().setVisibility(VISIBLE);
        }
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        presenter = (CalveRenView) basePresenter;
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte i) {
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {
    }

    /**
     * Switches the empty view, then hands the list to the adapter and redraws it explicitly,
     * because setItems does not notify.
     */
    public void loadItems(List<M3U8TaskRecord> taskList) {
        boolean empty = taskList == null || taskList.isEmpty();
        showEmptyView(empty);

        if (adapter != null) {
            adapter.setItems(taskList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectionChanged() {
        // Recomputed from the adapter so the checkbox follows single toggles and status-driven
        // drops.
        selectAllChecked = adapter != null && adapter.isAllSelected();
        updateTitleBar();
        updateToolbarState();
    }

    @Override
    public void onSelectionCleared() {
    }

    public Activity getActivity() {
        // Requires the context passed to the constructor to be an Activity; any other context
        // makes the cast throw ClassCastException.
        return (Activity) context;
    }

    private void dismissRenameDialog() {
        if ((renameDialog != null) && renameDialog.isShowing()) {
            renameDialog.dismiss();
        }
        // Clears the field even when the dialog was not showing, so the next showRenameDialog
        // starts fresh.
        renameDialog = null;
    }

    /**
     * Resets both flags and the title bar. adapter.setSelectMode clears the adapter's selection;
     * the toolbar is then hidden and every button disabled.
     */
    private void exitSelectMode() {
        selectAllChecked = false;
        selectMode = false;
        updateTitleBar();
        if(adapter != null)
            adapter.setSelectMode(selectMode);
        bottomToolBar.setVisibility(GONE);
        bottomToolBar.setSendEnabled(false);
        bottomToolBar.setRenameEnabled(false);
        bottomToolBar.updateDeleteButton(0, false);
        bottomToolBar.setMoreEnabled(false);
    }

    /**
     * With 0 selected, every button is off. With 1, all are on and delete shows 1. With 3, delete
     * shows 3 and send stays on, but rename and more are off, because they act on a single record.
     */
    private void updateToolbarState() {
        if(!selectMode)
            return;
        int selectedCount = adapter.getSelectedCount();
        if(selectedCount == 0) {
            bottomToolBar.setSendEnabled(false);
            bottomToolBar.setRenameEnabled(false);
            bottomToolBar.updateDeleteButton(0, false);
            bottomToolBar.setMoreEnabled(false);
        } else {
            bottomToolBar.updateDeleteButton(selectedCount, true);
            bottomToolBar.setSendEnabled(true);
            bottomToolBar.setMoreEnabled(selectedCount == 1);
            bottomToolBar.setRenameEnabled(selectedCount == 1);
        }
    }

    private void showEmptyView(boolean show) {
        // The animation and text are loaded lazily on the first show and skipped once
        // hasAnimationPath reports them set.
        if (show && !emptyView.hasAnimationPath()) {
            int emptyViewWidth = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_width);
            int emptyViewHeight = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_height);
            emptyView.setAnimation("lottie/my_follow_empty/day/data.json", "lottie/my_follow_empty/day/images",
                    "lottie/my_follow_empty/night/data.json", "lottie/my_follow_empty/night/images",
                    emptyViewWidth, emptyViewHeight);
            emptyView.setText(ResourceUtil.getString(R.string.m3u8_video_empty_list));
        }
        emptyView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public Map<String, String> getExtras() {
        StatParamsBuilder paramsBuilder = new StatParamsBuilder();
        paramsBuilder.withEventCategory("m3u8");
        Map<String, String> extras = paramsBuilder.getParams();
        // Counts records only, not the header row, and falls back to 0 without an adapter.
        String totalCount = String.valueOf(adapter != null ? adapter.getTotalCount() : 0);
        extras.put("mp4_num", totalCount);
        return extras;
    }

    @Override
    public String getPageName() {
        return "Page_mp4";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("mp4");
    }

    /**
     * Hands the selection to presenter.refreshCards, then leaves select mode. An empty selection
     * does nothing.
     */
    public void submitSelectedItems() {
        List<M3U8TaskRecord> selectedItems = adapter.getSelectedItems();
        if(selectedItems.isEmpty())
            return;
        presenter.refreshCards(selectedItems);
        exitSelectMode();
    }

    public void showShareDialog() {
        // Only the first selected record is used. The cast relies on getSelectedItems building an
        // ArrayList.
        ArrayList<M3U8TaskRecord> selectedItems = (ArrayList<M3U8TaskRecord>) adapter.getSelectedItems();
        if (selectedItems.isEmpty()) {
            return;
        }

        M3U8TaskRecord item = selectedItems.get(0);

        M3U8ActionDialog dialog = new M3U8ActionDialog(context);
        dialog.setActionListener(new M3U8ActionDialog.ActionListener() {
            @Override
            public void onInfoClick() {
                dialog.dismiss();
                showFileInfoDialog(M3U8ConvertHistoryPage.this, item);
            }

            @Override
            public void onShareClick() {
                dialog.dismiss();
                FileShare.ShareItem shareItem = new FileShare.ShareItem();
                // The path shared is the record's title. The new ShareItem's mimeType is read
                // first, and when it is empty the type is derived from the extension of the file's
                // base name.
                shareItem.path = item.title;
                try {
                    if (!TextUtils.isEmpty(shareItem.path)) {
                        String type = shareItem.mimeType;
                        if (TextUtils.isEmpty(type)) {
                            type = FileExtensionUtil.getMimeType(
                                    FileExtensionUtil.getExtension(FileUtils3.getBaseName(shareItem.path)));
                        }
                        ScreenMetrics.instance.startOpenFileToOthersApp(shareItem.path, type);
                    }
                } catch (Exception ex) {
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem leftMenu) {
        // Left type 2 is the cancel label shown in select mode. Any other left item, including the
        // back icon, calls presenter.setLoading(true).
        if(leftMenu != null && leftMenu.getLeftMenuType() == 2) {
            exitSelectMode();
        } else {
            presenter.setLoading(true);
        }
    }

    @Override
    public void onClickRight(TitleBar titleBar, View view, TitleBar.RightItem rightMenu) {
        // Toggles the select-all flag, applies it in the adapter, then refreshes the checkbox and
        // toolbar. adapter.selectAll does nothing outside select mode.
        if(rightMenu != null && rightMenu.getRightMenuType() == 1) {
            selectAllChecked = !selectAllChecked;
            if(adapter != null)
                adapter.selectAll(selectAllChecked);
            updateTitleBar();
            updateToolbarState();
        }
    }

    @Override
    public View onGetViewBehind(View view) {
        if (view instanceof AbsWindow) {
            // Only AbsWindow views are wrapped by the presenter; anything else gets null.
            return presenter.wrapWindow((AbsWindow) view);
        }
        return null;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        mLinearLayout.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        mTitleBar.onThemeChanged();
    }

    @Override
    public void onWindowExitEvent(boolean ban) {
        presenter.setLoading(ban);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keycode, KeyEvent keyEvent) {
        // Only the release of the back key is handled, and it is consumed in both branches below.
        if(keycode != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != KeyEvent.ACTION_UP)
            return false;
        // Leaves select mode but, unlike exitSelectMode, keeps selectAllChecked and the toolbar
        // button states. onItemLongPress resets those on the next entry.
        if(selectMode) {
            selectMode = false;
            updateTitleBar();
            if(adapter != null)
                adapter.setSelectMode(selectMode);
            bottomToolBar.setVisibility(GONE);
        } else {
            presenter.setLoading(true);
        }
        return true;
    }

    @Override
    public void onItemOpen(M3U8TaskRecord item) {
        // Row taps are ignored in select mode; otherwise they go to presenter.onCardRemoved and
        // log a click stat.
        if(selectMode)
            return;
        presenter.onCardRemoved(item);

        DranoRioReporter.statMp4VideoClick();
    }

    @Override
    public void onItemPlay(M3U8TaskRecord item) {
    }

    @Override
    public void onItemShare(M3U8TaskRecord item) {
        // Reached from the row's delete-source button; it is ignored in select mode.
        if(selectMode)
            return;
        presenter.onCardAdded(item);

        DranoRioReporter.statDeleteClick();
    }

    /**
     * Static, so it receives the page to reach its context field for the dialog.
     */
    private static void showFileInfoDialog(M3U8ConvertHistoryPage context, M3U8TaskRecord item) {
        FileInfoDialog dialog = new FileInfoDialog(context.context);
        dialog.setFileInfo(item.filePath, item.title, item.duration, item.creationDate);
        dialog.show();
    }

    @Override
    public void onItemLongPress(M3U8TaskRecord item) {
        // A long press while already in select mode does nothing.
        if(selectMode)
            return;
        selectAllChecked = false;
        selectMode = true;
        updateTitleBar();
        if(adapter != null)
            adapter.setSelectMode(selectMode);
        adapter.setItemSelected(item.taskKey, true);
        bottomToolBar.setVisibility(VISIBLE);
        bottomToolBar.setSendEnabled(true);
        bottomToolBar.setRenameEnabled(true);
        // The count is set to 0 and then to 1, which leaves the toolbar in the same state
        // updateToolbarState gives for one selected row.
        bottomToolBar.updateDeleteButton(0, true);
        bottomToolBar.setMoreEnabled(true);
        bottomToolBar.updateDeleteButton(1, true);
    }

    public void deleteSelectedItems() {
        if(adapter == null)
            return;
        List<M3U8TaskRecord> selectedItems = adapter.getSelectedItems();
        if(selectedItems.isEmpty())
            return;
        // Select mode ends right away, while rows are removed later, when the presenter reports
        // through onItemsDeleted.
        presenter.showCards(selectedItems);
        exitSelectMode();
    }

    public void showRenameDialog() {
        ArrayList<M3U8TaskRecord> selectedItems = (ArrayList<M3U8TaskRecord>) adapter.getSelectedItems();
        if (selectedItems.isEmpty()) {
            return;
        }
        dismissRenameDialog();
        M3U8TaskRecord selectedItem = selectedItems.get(0);
        // The dialog is prefilled with the title's name without its extension.
        String fileName = FileUtils3.getNameWithoutExtension(selectedItem.title);
        renameDialog = new ReNameDialog(getContext());
        renameDialog.setDialogType(1);
        renameDialog.setFileName(fileName);
        renameDialog.setButtonTexts(ResourceUtil.getString(R.string.confirm),
                ResourceUtil.getString(R.string.dialog_no_text));
        renameDialog.setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 proDialog, int id, Object o) {
                // Only secondSlotId is handled here, and it returns true so the dialog stays under
                // this code's control. Every other id returns false.
                if(id == ProDialog4.secondSlotId) {
                    // If the source file is gone, the warning is set and also shown as a toast, and
                    // the dialog is closed at once.
                    boolean fileExists = FileUtils3.isExistingPath(selectedItem.title);
                    if (!fileExists) {
                        renameDialog.setWarningText(ResourceUtil.getString(R.string.rename_file_not_exists_tips));
                        ToastManager.getInstance().showToast(
                                ResourceUtil.getString(R.string.rename_file_not_exists_tips), Toast.LENGTH_SHORT);
                        dismissRenameDialog();
                        return true;
                    }
                    String newName = renameDialog.getInputName();
                    // The new path is built under the download root with a .mp4 suffix: the name
                    // clip becomes root/clip.mp4.
                    String newTitle = PathConfig.getDownloadRootPath() + File.separator + newName + ".mp4";
                    boolean repeat = FileUtils3.isExistingPath(newTitle);
                    // A blank name shows the not-null warning, and an existing target path shows
                    // the rename warning; the dialog stays open for another try. A valid name goes
                    // to presenter.onCardAction, and the dialog stays open until onRenameResult.
                    if (repeat || !StringUtils2.isNotBlank(newName)) {
                        renameDialog.setWarningText(ResourceUtil.getString(StringUtils2.isNotBlank(newName) ?
                                R.string.download_rename_warn : R.string.download_rename_not_null));
                    } else {
                        presenter.onCardAction(selectedItem, newTitle);
                    }
                    return true;
                }
                return false;
            }
        });
        renameDialog.show();
    }

    public void onRenameResult(M3U8TaskRecord item, boolean success) {
        // Closes the dialog and leaves select mode whatever the result. On success, the row takes
        // its filePath and title from the returned record, matched by taskKey.
        dismissRenameDialog();
        exitSelectMode();
        if (success) {
            adapter.renameItem(item.taskKey, item.filePath, item.title);
        } else {
            String msg = ResourceUtil.getString(R.string.rename_file_not_fail_tips);
            ToastManager.getInstance().showToast(msg, Toast.LENGTH_SHORT);
        }
    }

    public void onItemsDeleted(Set<Long> deletedIds) {
        String msg = ResourceUtil.getString(R.string.file_delete_tips);
        ToastManager.getInstance().showToast(msg, Toast.LENGTH_SHORT);
        // Select mode ends before the rows are removed. With the header hidden, getItemCount
        // equals the number of records, so 0 means the list is empty.
        exitSelectMode();
        adapter.removeItemsByIds(deletedIds);
        if(adapter.getItemCount() == 0)
            showEmptyView(true);
    }

    public void onItemFailed(Long taskKey) {
        String msg = ResourceUtil.getString(R.string.file_delete_tips);
        ToastManager.getInstance().showToast(msg, Toast.LENGTH_SHORT);
        // Marks the record with status 5 and error -1, which also rebuilds completedIds and prunes
        // the selection. The toast uses the same file_delete_tips text as onItemsDeleted.
        if(adapter != null)
            adapter.updateItemStatus(taskKey, 5, -1);
    }

    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Only a bottom offset is set, so the spacing also follows the last row.
            outRect.bottom = spacing;
        }
    }

}
