/*
 * Shows files in a grid grouped under date headers, with a custom title bar and a bottom toolbar
 * that is hidden until something is selected. The first setData wraps fileDataList in a
 * FileListAdapter and a SectionedAdapter built on the grid layout manager; later calls only swap
 * the items. Every call rebuilds the sections from runs of adjacent same-day files. Taps on cells
 * and headers reach one selection listener, which counts selected files, updates the toolbar, and
 * either opens the preview or renumbers selection order. A preview model gets its own select
 * callback that mirrors choices made there back into the grid.
 */
package com.alrivik.feature.filepicker.section;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.BasePagingAlbumPickerWindow;
import com.alrivik.feature.filepicker.RaldeTecTracker;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.feature.filepicker.FilePickerActions;
import com.alrivik.feature.filepicker.FilePickerDateUtils;
import com.alrivik.feature.filepicker.PickToolBar;
import com.alrivik.feature.filepicker.SectionFilePickToolBar;
import com.alrivik.feature.filepicker.SelectionListener;
import com.alrivik.feature.filepicker.camera.image.PhotoPreViewModel;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.ucweb.common.util.thread.ThreadManager;
import app.sysinfo.DimenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SectionGridFilePickerWindow extends BasePagingAlbumPickerWindow {

    private FileListAdapter gridAdapter;
    private SectionedAdapter sectionAdapter;
    private SectionLayoutConfig layoutConfig;
    private SectionFilePickToolBar toolBar3;

    private GridLayoutManager layoutManager;

    public SectionGridFilePickerWindow(Context context, FilePickerActions controller, SectionLayoutConfig layoutConfig) {
        super(context, controller);
        setWindowNickName("SectionGridFilePickerWindow");
        this.layoutConfig = layoutConfig;
        recyclerView.setHasFixedSize(true);
        // The column count comes from the layout config, so the same window can host different
        // cell types.
        layoutManager = new GridLayoutManager(context, this.layoutConfig.getSpanCount());
        recyclerView.setLayoutManager(layoutManager);
        // The toolbar starts disabled; onItemsChecked enables it once a selection exists.
        setToolBarEnabled(false);
    }

    @Override
    protected FrameLayout.LayoutParams createContentLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 56);
        // The 62dp bottom padding matches the toolbar height in createToolBarLayoutParams. With
        // clipToPadding off, the last row can scroll out from behind the toolbar.
        recyclerView.setPadding(0,0,0, DimenUtil.dpToPxInt(62));
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        return params;
    }

    @Override
    protected View createTitleBar() {
        ViewGroup root = new FrameLayout(getContext());
        ImageView cancelIcon = new ImageView(getContext());
        cancelIcon.setScaleType(ImageView.ScaleType.CENTER);
        cancelIcon.setPadding(DimenUtil.dpToPxInt(20), 0, DimenUtil.dpToPxInt(20), 0);
        cancelIcon.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimenUtil.dpToPxInt(64), DimenUtil.dpToPxInt(60));
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        cancelIcon.setOnClickListener(v -> pickerCallback.onCancelClick());
        root.addView(cancelIcon, lp);
        TextView title = new TextView(getContext());
        title.setText(ResourceUtil.getString(R.string.SectionGridFilePickerWindow_dc5c4473));
        title.setTextColor(ResourceUtil.getColor("default_gray"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        root.addView(title, titleParams);
        View dividerView = new View(getContext());
        dividerView.setBackgroundColor(ResourceUtil.getColor("default_gray10"));
        FrameLayout.LayoutParams dividerViewLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ResourceUtil.convertDipToPixels(getContext(), 1));
        dividerViewLp.gravity = Gravity.BOTTOM;
        root.addView(dividerView, dividerViewLp);

        return root;
    }

    @Override
    protected PickToolBar createToolBar() {
        toolBar3 = new SectionFilePickToolBar(getContext());
        toolBar3.setBackgroundColor(Color.WHITE);
        // Kept INVISIBLE rather than GONE, and shown only when a selection count above zero is
        // seen.
        toolBar3.setVisibility(View.INVISIBLE);
        toolBar3.setOnNextClickListener(v -> {
            // Disables the button and re-enables it after 1000 ms, so repeated taps within that
            // second are ignored.
            v.setClickable(false);
            ThreadManager.postDelayed(2, () -> v.setClickable(true), 1000L);
            pickerCallback.onNextStepClick();
        });
        toolBar3.setOnPreClickListener(v -> {
            v.setClickable(false);
            ThreadManager.postDelayed(2, () -> v.setClickable(true), 1000L);
            // The toolbar opens the preview at position 0 with false, while a cell tap passes its
            // own position and true.
            pickerCallback.onPreClick(0, false);
            RaldeTecTracker.reportToolbarLookClick(currentPath, currentTitle, norsaNixId);
        });
        return toolBar3;
    }

    @Override
    protected FrameLayout.LayoutParams createToolBarLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ResourceUtil.convertDipToPixels(getContext(), 62));
        layoutParams.gravity = Gravity.BOTTOM;
        return layoutParams;
    }

    @Override
    public void refreshView() {
        // Does nothing until setData has created both adapters.
        if (gridAdapter == null || sectionAdapter == null) {
            return;
        }
        // Sections are rebuilt because their all-selected flags depend on the current selection.
        sectionAdapter.setSections(buildSections(gridAdapter.getItems()));
        sectionAdapter.notifyDataSetChanged();
        selectionListener.onSelectionChanged();
    }

    @Override
    public void setData(List<FileData> data) {
        super.setData(data);
        if (sectionAdapter != null && gridAdapter != null) {
            // Reuses the existing adapters so the RecyclerView keeps its adapter instance.
            gridAdapter.setItems(fileDataList);
        } else {
            gridAdapter = new FileListAdapter(fileDataList, isSupportMultiPick(), layoutConfig);
            gridAdapter.setMaxSelect(getMaxPickCount());
            gridAdapter.setListener(selectionListener);
            sectionAdapter = new SectionedAdapter(layoutManager, gridAdapter, isSupportMultiPick(), isSupportMultiPick());
            sectionAdapter.setListener(selectionListener);
            recyclerView.setAdapter(sectionAdapter);
        }
        // Rebuilt on every call, whether the adapters are new or reused.
        sectionAdapter.setSections(buildSections(fileDataList));
    }

    private final SelectionListener selectionListener = new SelectionListener() {

        // Left empty, so the call at the end of refreshView has no effect here.
        @Override
        public void onSelectionChanged() {

        }

        @Override
        public void onItemsChecked(List<Integer> positions, boolean fromClickBtn) {
            // Ignores callbacks that arrive before any data is set.
            if (fileDataList == null) {
                return;
            }
            int count = 0;
            boolean isSelected = false;
            for (FileData fileData : fileDataList) {
                if (fileData.isSelected()) {
                    count++;
                    isSelected = true;
                }
            }
            toolBar3.setVisibility(count>0?View.VISIBLE:View.INVISIBLE);
            // With forceMaxCount set, the toolbar is enabled only at exactly the maximum; for
            // example, max 9 with 5 selected leaves it disabled.
            setToolBarEnabled(isSelected && (!forceMaxCount || count == getMaxPickCount()));
            // Math.max keeps the shown limit at least 1 when getMaxPickCount returns 0 or less.
            toolBar3.updateCount(count, Math.max(getMaxPickCount(), 1));
            if (fromClickBtn) {
                // Only the first reported position is used to open the preview.
                pickerCallback.onPreClick(positions.get(0), true);
                RaldeTecTracker.reportPictureLookClick(currentPath, currentTitle, norsaNixId);
            } else {
                refreshSelection(SectionGridFilePickerWindow.this, positions, count);
                ThreadManager.post(0, new SectionWindowTask(SectionGridFilePickerWindow.this));
            }
        }
    };

    private String formatSectionTitle(long timeMs) {
        // Chooses between two pattern strings depending on whether FilePickerDateUtils places the
        // time in the same year.
        if (FilePickerDateUtils.isSameYear(timeMs)) {
            SimpleDateFormat dateFormat = DateFormatUtil.getFormatter(ResourceUtil.getString(R.string.sk_file_pick_data));
            return dateFormat.format(new Date(timeMs));
        }
        SimpleDateFormat dateFormat = DateFormatUtil.getFormatter(ResourceUtil.getString(R.string.sk_file_pick_data_with_year));
        return dateFormat.format(new Date(timeMs));
    }

    /**
     * Expects files of one day to sit next to each other; a new section starts wherever two
     * neighbours fall on different days. For days A, A, B: i=0 opens section (0, A), i=1 is
     * appended to its list, and i=2 opens section (2, B). A day that reappears later, not
     * adjacent, forms a separate section. The first argument of each SectionData is the flat index
     * of its first file.
     */
    private List<SectionData> buildSections(List<FileData> data) {
        List<SectionData> sections = new ArrayList<>();
        if (data == null || data.size() == 0) {
            return sections;
        }
        String key;
        List<FileData> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // The first file always opens a section.
            if (i == 0) {
                key = formatSectionTitle(data.get(i).getModifyTime());
            } else if (FilePickerDateUtils.isSameDay(data.get(i - 1).getModifyTime(), data.get(i).getModifyTime())) {
                list.add(data.get(i));
                // Skips creating a new SectionData for a file that continues the current day.
                continue;
            } else {
                key = formatSectionTitle(data.get(i).getModifyTime());
                list = new ArrayList<>();
            }
            list.add(data.get(i));
            // the section keeps the list, so later items of the same day end up in it
            sections.add(new SectionData(i, key, list, isDayAllSelected(data, i)));
        }
        return sections;
    }

    /**
     * Walks forward while neighbours share a day; for days A, A, B and start 0, end becomes 2 and
     * subList(0, 2) is checked.
     */
    private boolean isDayAllSelected(List<FileData> data, int start) {
        int end = start + 1;
        while (end < data.size() && FilePickerDateUtils.isSameDay(data.get(end - 1).getModifyTime(), data.get(end).getModifyTime())) {
            end++;
        }
        return isAllSelected(data.subList(start, end));
    }

    private boolean isAllSelected(List<FileData> list) {
        // An empty run counts as not selected.
        if (list.size() == 0) {
            return false;
        }
        for (FileData data : list) {
            if (!data.isSelected()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setPhotoPreViewModel(PhotoPreViewModel photoPreViewModel) {
        super.setPhotoPreViewModel(photoPreViewModel);
        // Without a model, no select callback is installed.
        if (this.photoPreViewModel == null) {
            return;
        }
        this.photoPreViewModel.selectListener = (fileData, isCheck) -> {
            if (this.photoPreViewModel.getDataList() == null) {
                return;
            }
            // The path set tracks the full paths of checked files.
            if (isCheck) {
                this.photoPreViewModel.getPathSet().add(fileData.getFullPath());
            } else {
                this.photoPreViewModel.getPathSet().remove(fileData.getFullPath());
            }
            boolean isSelected = false;
            int count = 0;
            int selectIdx = 0;
            // One pass updates the matching item and counts the selection; selectIdx stays 0 if no
            // path matches.
            for (int i = 0; i < this.photoPreViewModel.getDataList().size(); i++) {
                FileData data = this.photoPreViewModel.getDataList().get(i);
                if (TextUtils.equals(fileData.getFullPath(), data.getFullPath())) {
                    selectIdx = i;
                    data.setSelected(isCheck);
                }
                if (data.isSelected()) {
                    count++;
                    isSelected = true;
                }
            }
            toolBar3.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            setToolBarEnabled(isSelected);
            toolBar3.updateCount(count, Math.max(getMaxPickCount(), 1));
            // In single pick, the checked item gets select index 1 (0 when unchecked). While
            // something is checked, every other item is deselected and made unselectable.
            if (!isSupportMultiPick()) {
                for (int i = 0; i < this.photoPreViewModel.getDataList().size(); i++) {
                    FileData data = this.photoPreViewModel.getDataList().get(i);
                    if (i == selectIdx) {
                        data.setSelectIdx(isCheck ? 1 : 0);
                    } else {
                        data.setSelected(false);
                        data.setSelectable(!isCheck);
                    }
                }
                // Refreshes the grid directly, because updateSelectable is not used in this
                // branch.
                gridAdapter.notifyDataSetChanged();
            } else {
                ArrayList<Integer> indexes = new ArrayList<>();
                indexes.add(selectIdx);
                // The index is a position in the preview list, and updateSelectable applies it to
                // fileDataList. Both lists therefore need the same order for the right file to be
                // renumbered.
                updateSelectable(indexes, count);
            }
        };
    }

    /**
     * Static bridge used by the selection listener; it passes a raw List straight through.
     */
    static void refreshSelection(SectionGridFilePickerWindow win, List positions, int count) {
        win.updateSelectable(positions, count);
    }

    private void updateSelectable(List<Integer> positions, int count) {
        // In single pick, or with no positions, only the final notify runs.
        if (isSupportMultiPick() && !positions.isEmpty()) {
            // Once the count reaches the maximum, every unselected item is made unselectable;
            // below it, they are unlocked again.
            boolean selectable = count < getMaxPickCount();
            if (forceMaxCount) {
                if (count == getMaxPickCount()) {
                    toolBar3.setEnabled(true);
                } else {
                    toolBar3.setEnabled(false);
                }
            }

            int baseIdx = 0;
            for (int i = 0; i < fileDataList.size(); i++) {
                FileData data = fileDataList.get(i);
                if (!data.isSelected()) {
                    data.setSelectable(selectable);
                }
                if (positions.contains(i)) {
                    if (data.isSelected()) {
                        // Newly selected files are numbered after the existing ones: with count 5
                        // and two positions, the first gets 5-2+1+0 = 4 and the second gets 5.
                        data.setSelectIdx(count - positions.size() + 1 + baseIdx);
                        baseIdx++;
                    } else {
                        // On deselection, the remaining selected files are sorted by their old
                        // index and renumbered from 1 to close the gap; for example, 1, 3, 4
                        // becomes 1, 2, 3.
                        List<FileData> temp = new ArrayList<>();
                        for (int j = 0; j < fileDataList.size(); j++) {
                            FileData fileData = fileDataList.get(j);
                            if (fileData.isSelected()) {
                                temp.add(fileData);
                            }
                        }
                        Collections.sort(temp, (o1, o2) -> o1.getSelectIdx() - o2.getSelectIdx());
                        int idx = 1;
                        for (FileData d : temp) {
                            d.setSelectIdx(idx);
                            idx++;
                        }
                    }
                }
            }
        }
        // Runs on every path, so the grid always redraws selection icons and numbers.
        gridAdapter.notifyDataSetChanged();
    }
}
