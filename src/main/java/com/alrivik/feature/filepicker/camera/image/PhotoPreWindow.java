/*
 * Shows picked photos in a horizontal pager with a strip of selected thumbnails below it, and lets
 * the user toggle each photo's selection and start the import. The constructor fills the pager
 * from the view model and builds the strip from copies of the selected pager items. Page changes
 * and strip clicks come back through static entry points into handlePageChanged and
 * handleBottomItemClick. Those handlers keep currentIndex, the index text, the strip highlight and
 * the select button in step. Toggling writes setSelected on the pager's FileData, while the
 * selected count is always recounted from the view model's data list.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.filepicker.RaldeTecTracker;
import com.alrivik.feature.filepicker.FilePickerActions;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.filepicker.section.LMRecyclerView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.dispatch.PhotoPreCallback;
import app.camera.dispatch.PhotoPreScrollListener;
import login.LoginManager;
import app.stat4.ExtraPageInfo;
import app.sysinfo.DimenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PhotoPreWindow extends AbsWindow implements ExtraPageInfo {
    /**
     * Receives onNextStepClick when an import goes ahead.
     */
    private FilePickerActions listener;
    private Context context;
    protected PhotoPreViewModel viewModel;
    /**
     * Items shown in the top pager; currentIndex, the index text and pager scroll targets all
     * index into this list.
     */
    private List<FileData> selectedList;
    /**
     * Pager position the select button acts on. handlePageChanged stores it before its range
     * check, so it can hold an out-of-range value, which the select click handler guards against.
     */
    private int currentIndex;
    protected TextView importButton;
    private LMRecyclerView selectImgList;
    private LinearLayoutManager selectLayoutManager;
    private PhotoPreAdapter selectAdapter;
    /**
     * Strip entries are new FileData copies of selected items, matched back to selectedList by
     * full path rather than by identity.
     */
    private List<FileData> bottomList;
    private LinearLayoutManager imgLayoutManager;
    private PhotoPreAdapter imgAdapter;
    protected RecyclerView imgList;
    protected TextView indexText;
    protected ImageView backButton;
    protected TextView selectTitle;
    protected ImageView selectIcon;
    protected View rootView;

    public PhotoPreWindow(Context context, FilePickerActions callback, PhotoPreViewModel viewModel) {
        super(context);
        setWindowGroup("camera");
        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setBgColor(-1);
        setWindowStatusBarMode(0);

        listener = callback;
        this.context = context;
        this.viewModel = viewModel;
        setEnableSwipeGesture(false);
        // In multi-select mode the pager shows the whole display list; otherwise it shows only the
        // non-null items already marked selected in the data list.
        if (this.viewModel.isMultiSelect()) {
            //多选时
            selectedList = new ArrayList<>(this.viewModel.getDisplayList());
        } else {
            selectedList = new ArrayList<>();
            for (FileData item : this.viewModel.getDataList()) {
                if (item == null) {
                    continue;
                }
                if (item.isSelected()) {
                    selectedList.add(item);
                }
            }
        }
        rootView = View.inflate(context, R.layout.camera_photo_pre_layout, null);
        backButton = rootView.findViewById(R.id.photo_pre_back);
        // The back button disables itself for one second, so repeated taps within that second do
        // not fire the exit event again.
        backButton.setOnClickListener(view -> {
            view.setClickable(false);
            ThreadManager.postDelayed(2, () -> view.setClickable(true), 1000L);
            getUICallbacks().onWindowExitEvent(false);
        });
        indexText = rootView.findViewById(R.id.photo_pre_index);
        // The shown position is one-based and at least 1: select count 2 over 5 items gives "3/5",
        // and a select count of -1 still gives "1/5".
        indexText.setText(Math.max(1, this.viewModel.getSelectCount() + 1) + "/" + selectedList.size());

        currentIndex = this.viewModel.getSelectCount();

        importButton = rootView.findViewById(R.id.photo_pre_import);
        // Tapping import disables the button and, one second later, recomputes its clickable state
        // from the current selection count instead of simply re-enabling it.
        importButton.setOnClickListener(view -> {
            importButton.setClickable(false);
            ThreadManager.postDelayed(2, () -> updateImportButton(getSelectedCount()), 1000L);

            importSelected();
        });
        updateImportButton(getSelectedCount());

        selectImgList = rootView.findViewById(R.id.photo_pre_select_img_list);
        selectLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        selectImgList.setLayoutManager(selectLayoutManager);

        // Snapping makes the top list settle on one photo at a time.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(selectImgList);
        selectImgList.setSnapHelper(snapHelper);
        // Single-select items are put in ascending select index order, so select indices 3, 1, 2
        // become 1, 2, 3.
        if (!this.viewModel.isMultiSelect() && selectedList.size() >= 2) {
            Collections.sort(selectedList, (o1, o2) -> o1.getSelectIdx() - o2.getSelectIdx());
        }
        selectImgList.setPageChangeListener(new PhotoPreScrollListener(this));
        selectAdapter = new PhotoPreAdapter(context);
        selectImgList.setAdapter(selectAdapter);
        selectAdapter.updateItems(selectedList);

        // The start page is chosen in a later pass of the view's message queue, after the items
        // above have been handed over. In single-select mode it is the item whose select index is
        // 1; otherwise, or when no item has it, it is the select count.
        selectImgList.post(new Runnable() {
            @Override
            public void run() {
                int index = PhotoPreWindow.this.viewModel.getSelectCount();
                if (!PhotoPreWindow.this.viewModel.isMultiSelect()) {
                    //显示第selectIdx为1的项
                    for (int i = 0; i < selectedList.size(); i++)  {
                        FileData fileData = selectedList.get(i);
                        int selectIdy = fileData.getSelectIdx();
                        if (selectIdy == 1) {
                            index = i;
                            break;
                        }
                    }
                }
                selectLayoutManager.scrollToPosition(index);
            }
        });

        imgList = rootView.findViewById(R.id.photo_pre_img_list);
        imgLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        imgList.setLayoutManager(imgLayoutManager);

        imgAdapter = new PhotoPreAdapter(context);
        imgAdapter.setUiStyle(this.viewModel.getUiStyle());
        imgList.addItemDecoration(new SpacingItemDecoration(ResourceUtil.dpToPxI(8.0F), selectedList.size()));
        imgList.setAdapter(imgAdapter);

        if (bottomList == null) {
            bottomList = new ArrayList<>();
        }
        bottomList.clear();
        // Iterates a copy of selectedList. Only selected items get a strip entry, each a new
        // FileData carrying path, thumbnail and select index, so strip highlight flags never touch
        // the pager's items.
        List<FileData> cloneList = new ArrayList<>(selectedList);
        for (FileData item : cloneList) {
            FileData data = new FileData();
            if (item != null && item.isSelected()) {
                data.setItemType(2105860);
                data.setFullPath(item.getFullPath());
                data.setThumbnail(item.getThumbnail());
                data.setSelectIdx(item.getSelectIdx());
                bottomList.add(data);
            }
        }
        // Strip order is ascending select index in both modes.
        if (!bottomList.isEmpty() && bottomList.size() >= 2) {
            Collections.sort(bottomList, (o1, o2) -> o1.getSelectIdx() - o2.getSelectIdx());
        }

        imgAdapter.updateItems(bottomList);
        imgList.setVisibility(bottomList.isEmpty() ? View.INVISIBLE : View.VISIBLE);

        if (!bottomList.isEmpty()) {
            // Single-select highlights the first strip entry. Multi-select highlights the entry
            // whose path matches the pager item at the select count, and none if that count is out
            // of range or that item has no strip entry.
            int highlightIndex = 0;
            /* 非content模式默认时，第一张图片高亮 */
            if (this.viewModel.isMultiSelect()) {
                if (this.viewModel.getSelectCount() >= 0 && this.viewModel.getSelectCount() < selectedList.size()) {
                    highlightIndex = this.viewModel.getSelectCount();
                    FileData selectedData = selectedList.get(highlightIndex);
                    highlightIndex = findIndexByPath(selectedData, bottomList);
                } else {
                    highlightIndex = -1;
                }
            }
            if (highlightIndex != -1) {
                FileData first = bottomList.get(highlightIndex);
                first.setShowHighLighted(true);

                final int scrollIndex = highlightIndex;
                // The highlight flag is set now; the strip scrolls to it and redraws 200 ms later.
                imgList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imgLayoutManager.scrollToPosition(scrollIndex);
                        imgAdapter.notifyDataSetChanged();
                    }
                }, 200L);
            }
        }
        imgAdapter.setListener(new PhotoPreCallback(this));

        selectTitle = rootView.findViewById(R.id.photo_pre_select_title);
        selectIcon = rootView.findViewById(R.id.photo_pre_select_icon);
        // The initial select button state comes from the pager item at the select count, or
        // unselected when that index is out of range.
        if (this.viewModel.getSelectCount() < selectedList.size() && this.viewModel.getSelectCount() >= 0) {
            int selectedIndex = this.viewModel.getSelectCount();
            boolean isChecked = selectedList.get(selectedIndex).isSelected();
            updateSelectState(isChecked);
        } else {
            updateSelectState(false);
        }

        // Refuses an out-of-range currentIndex silently, and with a toast: a GIF when next is
        // disabled, a new selection once the count has reached getIndex(), and an item whose ratio
        // exceeds getScale(). Otherwise it toggles the item, refreshes the import button, notifies
        // the selection listener and updates the strip.
        rootView.findViewById(R.id.ll_photo_select).setOnClickListener(view -> {
            if (currentIndex >= selectedList.size() || currentIndex < 0) {
                return;
            }
            FileData currentSelectedItem = selectedList.get(currentIndex);
            // The GIF check is a case-insensitive extension match on the full path.
            if (!this.viewModel.isNextEnabled() && currentSelectedItem.getFullPath() != null
                    && currentSelectedItem.getFullPath().toLowerCase().endsWith(".gif")) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PhotoPreWindow_832b9ad4), Toast.LENGTH_SHORT);
                return;
            }
            boolean isChecked = currentSelectedItem.isSelected();
            int selectNumber = getSelectedCount();
            // Only selecting is capped; deselecting always passes this check. With getIndex() 9
            // and 9 selected, tapping an unselected photo shows the limit toast.
            if (!isChecked && selectNumber >= this.viewModel.getIndex()) {
                String content = String.format(ResourceUtil.getString(R.string.PhotoPreWindow_a61468a3), viewModel.getIndex());
                ToastManager.getInstance().showToast(content, Toast.LENGTH_LONG);
                return;
            }

            if (currentSelectedItem.getRatio() > viewModel.getScale()) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PhotoPreWindow_e487b811), Toast.LENGTH_SHORT);
                return;
            }

            boolean newIsChecked = !isChecked;
            currentSelectedItem.setSelected(newIsChecked);
            updateImportButton(getSelectedCount());
            if (viewModel.selectListener != null) {
                viewModel.selectListener.onSelectChanged(currentSelectedItem, newIsChecked);
            }

            RaldeTecTracker.reportLookPagePeg(viewModel.getPath(), viewModel.getSourceTag(), viewModel.getTabId());

            if (bottomList == null) {
                imgList.setVisibility(View.INVISIBLE);
            } else {
                if (!currentSelectedItem.isSelected()) {
                    //移除按钮
                    int removeIndex = -1;
                    for (int i = 0; i < bottomList.size(); i++) {
                        FileData data = bottomList.get(i);
                        String oldPath = data.getFullPath();
                        if (TextUtils.equals(oldPath, currentSelectedItem.getFullPath())) {
                            removeIndex = i;
                            bottomList.remove(data);
                            break;
                        }
                    }
                    if (removeIndex >= 0 && removeIndex <= bottomList.size() - 1) {
                        //释放选中按钮
                        FileData fileData = bottomList.get(removeIndex);
                        fileData.setShowHighLighted(true);
                        updateSelectState(true);

                        FileData firstItem = bottomList.get(removeIndex);
                        int index = findIndexByPath(firstItem, selectedList);
                        if (index != -1) {
                            currentIndex = index;
                            selectLayoutManager.scrollToPosition(index);
                        }
                    } else {
                        updateSelectState(false);
                    }
                } else {
                    //重新组装的数据不用做任何排序操作
                    FileData data = new FileData();
                    data.setItemType(2105860);
                    data.setFullPath(currentSelectedItem.getFullPath());
                    data.setThumbnail(currentSelectedItem.getThumbnail());
                    data.setSelectIdx(currentSelectedItem.getSelectIdx());
                    data.setShowHighLighted(true);
                    for (FileData item : bottomList) {
                        item.setShowHighLighted(false);
                    }
                    bottomList.add(data);
                    updateSelectState(true);
                }

                /* 没有选中图片时，bottom bar 移除掉*/
                imgList.setVisibility(bottomList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                imgAdapter.updateItems(bottomList);
                imgAdapter.notifyDataSetChanged();

                /* 选中了图片 确保滚动到最后*/
                if (currentSelectedItem.isSelected() && imgList != null) {
                    if (bottomList.size() > 1) {
                        imgList.smoothScrollToPosition(bottomList.size() - 1);
                    }
                }
            }
        });

        // The inflated layout replaces whatever the layer container held and fills it.
        getLayerContainer().removeAllViews();
        getLayerContainer().addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        View leftTopButton = findViewById(R.id.photo_pre_import_exit);
        leftTopButton.setOnClickListener(view -> {
            getUICallbacks().onWindowExitEvent(false);
        });
        // Non-checkable mode hides the thumbnail strip and its bottom bar and shows the top-left
        // exit button instead.
        if (!this.viewModel.isCheckable()) {
            imgList.setVisibility(View.GONE);
            findViewById(R.id.photo_pre_img_bottom_bar).setVisibility(View.GONE);
            leftTopButton.setVisibility(View.VISIBLE);
        }

        onLayoutReady();
        RaldeTecTracker.reportLookPageShow(viewModel.getPath(), viewModel.getSourceTag(), viewModel.getTabId());
    }

    /**
     * The "ai_pic" path switches the styling of the import and select buttons.
     */
    private boolean isMellaZo() {
        return "ai_pic".equals(this.viewModel.getPath());
    }

    public static void onBottomItemClick(PhotoPreWindow pphWindow, int position, FileData fileData) {
        pphWindow.handleBottomItemClick(position, fileData);
    }

    /**
     * position indexes bottomList. Strip entries are only ever selected items, so the select
     * button is set to selected even when the path is not found in selectedList.
     */
    private void handleBottomItemClick(int position, FileData fileData) {
        //当经底部图片栏滚动到position的位置
        int foundIndex = findIndexByPath(bottomList.get(position), selectedList);
        if (foundIndex != -1) {
            selectLayoutManager.scrollToPosition(foundIndex);
            currentIndex = foundIndex;
            indexText.setText(String.format("%d/%d", foundIndex + 1, selectedList.size()));
        }
        updateSelectState(true);
    }

    /**
     * Highlights the strip entry whose path matches the new page and clears every other, scrolls
     * the strip to it, and updates the index text and select button. Out-of-range positions update
     * only currentIndex.
     */
    private void handlePageChanged(int position) {
        currentIndex = position;
        if (position < 0 || position >= selectedList.size()) {
            return;
        }
        int foundIndex = -1;
        //更改中间图片栏状态
        for (int i = 0; i < bottomList.size(); i++) {
            FileData data = bottomList.get(i);
            String path = selectedList.get(position).getFullPath();
            if (TextUtils.equals(path, data.getFullPath())) {
                data.setShowHighLighted(true);
                foundIndex = i;
            } else {
                data.setShowHighLighted(false);
            }
        }
        if (imgLayoutManager != null && foundIndex != -1) {
            imgLayoutManager.scrollToPosition(foundIndex);
        }
        imgAdapter.notifyDataSetChanged();
        indexText.setText(String.format("%d/%d", position + 1, selectedList.size()));
        updateSelectState(selectedList.get(position).isSelected());
    }

    /**
     * Counts selected items in the view model's data list, not in selectedList, iterating a copy;
     * a null data list counts as zero.
     */
    private int getSelectedCount() {
        int selectedCount = 0;
        List<FileData> dataList = viewModel.getDataList();
        if (dataList != null) {
            List<FileData> cloneList = new ArrayList<>(viewModel.getDataList());
            for (FileData item : cloneList) {
                if (item != null && item.isSelected()) {
                    selectedCount++;
                }
            }
        }
        return selectedCount;
    }

    public static void onPageChanged(PhotoPreWindow pphWindow, int position) {
        pphWindow.handlePageChanged(position);
    }

    /**
     * Same as onPageChanged; both end in handlePageChanged.
     */
    public static void updateCurrentPosition(PhotoPreWindow pphWindow, int position) {
        onPageChanged(pphWindow, position);
    }

    static void performImport(PhotoPreWindow pphWindow) {
        pphWindow.importSelected();
    }

    /**
     * Matches by full path with TextUtils.equals, so two null paths count as equal. Returns the
     * first match, or -1 when nothing matches or the target is null or the list is null or empty.
     */
    private int findIndexByPath(FileData target, List<FileData> list) {
        if (target == null || list == null || list.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            FileData item = list.get(i);
            if (TextUtils.equals(item.getFullPath(), target.getFullPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Does nothing with no selection. When isAllSelected() holds and the account is unlogged, it
     * raises the selection live data, registers a PhotoPreLoginCallback and requests the login
     * page instead of proceeding. Otherwise the listener gets onNextStepClick and the capture is
     * reported with the count.
     */
    private void importSelected() {
        int count = getSelectedCount();
        if (count > 0) {
            if (viewModel.isAllSelected() && CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
                viewModel.getSelectionLiveData().setValue(true);
                LoginManager.getInstance().registerCallback(new PhotoPreLoginCallback(this));
                // The login message carries three arguments in this order: false, the account
                // entry description and "2".
                ArrayList<Object> args = new ArrayList<Object>();
                args.add(false);
                AccountDefine account = new AccountDefine(AccountDefine.Style.DEFAULT,AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.CAMERA_ALBUM, AccountDefine.BindEntry.OTHERS);
                args.add(account);
                args.add("2");
                message.EventDispatcher.getInstance().sendMessage(message.MessageIds.SHOW_LOGIN, 0, 0, args);
                return;
            }
            if (listener != null) {
                listener.onNextStepClick();
            }
            RaldeTecTracker.reportPictureCapture(viewModel.getPath(), viewModel.getSourceTag(), viewModel.getTabId(), "look_page", count);
        }
    }

    protected void updateImportButton(int sel) {
        if (importButton != null) {
            importButton.setText(String.format(ResourceUtil.getString(R.string.PhotoPreWindow_d1d61323), sel, viewModel.getIndex()));
            // With import enabled the count must equal getIndex() exactly; otherwise any non-zero
            // count works. For example, with getIndex() 3, two selected is clickable only when
            // import is disabled.
            boolean canImport = sel > 0 && (!viewModel.isImportEnabled() || (viewModel.isImportEnabled() && sel == viewModel.getIndex()));
            importButton.setClickable(canImport);
            if (isMellaZo()) {
                int dimens = DimenUtil.dpToPx(12.0F);
                // A 12 dp rounded rectangle in dark grey, at full alpha when clickable and half
                // alpha when not.
                importButton.setBackground(ResourceUtil.getRoundRectShapeDrawable(dimens, dimens, dimens, dimens, ResourceUtil.getColorWithAlpha(0xff222222, canImport ? 1.0f : 0.5f)));
            } else {
                importButton.setBackground(canImport ? ResourceUtil.getDrawable(R.drawable.camera_photo_pre_select_bg) : ResourceUtil.getDrawable(R.drawable.camera_photo_pre_unselect_bg));
            }
        }
    }

    /* 更新选中栏状态 */
    protected void updateSelectState(boolean selected) {
        // The "ai_pic" path loads icons by file name instead of by resource id; the title text and
        // colour are the same for both styles.
        if (selected) {
            if (isMellaZo()) {
                selectIcon.setImageDrawable(ResourceUtil.getDrawableByName("mellazo_image_picker_selected.png"));
            } else {
                selectIcon.setImageResource(R.drawable.camera_photo_selected);
            }
            selectTitle.setText(ResourceUtil.getString(R.string.PhotoPreWindow_1e88d328));
            selectTitle.setTextColor(Color.parseColor("#222222"));
        } else {
            if (isMellaZo()) {
                selectIcon.setImageDrawable(ResourceUtil.getDrawableByName("mellazo_image_picker_unselected.png"));
            } else {
                selectIcon.setImageResource(R.drawable.camera_photo_unselected);
            }
            selectTitle.setText(ResourceUtil.getString(R.string.PhotoPreWindow_1519ab19));
            selectTitle.setTextColor(Color.parseColor("#db000000"));
        }
    }

    protected void onLayoutReady() {}

    @Override
    public Map<String, String> getExtras() {
        // No extra statistics parameters.
        return null;
    }

    @Override
    public String getSpm() {
        return "visual.PhotoPreWindow";
    }

    @Override
    public String getPageName() {
        return "PhotoPreWindow";
    }

    /**
     * Spacing rules: the first item gets a 20 dp left inset, the last item gets no right inset,
     * and every inner edge gets half the spacing. With 8 dp spacing, neighbours sit 4 + 4 = 8 dp
     * apart. The last item is found from the current item count of the layout state.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Pixels; the window passes 8 dp converted.
         */
        private final float itemSpacing;
        private final int itemCount;

        public SpacingItemDecoration(float spacing, int itemCount) {
            this.itemSpacing = spacing;
            this.itemCount = itemCount;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // NO_POSITION (-1) falls to the middle branch unless the state's item count is 0.
            int position = parent.getChildAdapterPosition(view);
            float spacing = itemSpacing;
            // A lone item takes this branch, because position 0 is tested before the last-item
            // check, so it gets 20 dp on the left and half the spacing on the right.
            if (position == 0) {
                //第一个
                outRect.left = DimenUtil.dpToPx(20.0F);
                outRect.right = (int)(spacing / 2);
            } else if (position == state.getItemCount() - 1) {
                //最后一个
                outRect.right = 0;
                outRect.left = (int)(spacing / 2);
            } else {
                outRect.left = (int)(spacing / 2);
                outRect.right = (int)(spacing / 2);
            }
        }
    }
}
