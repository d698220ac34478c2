/*
 * Shows picker items in a ListView through a FileListAdapter and keeps the count text and tool bar
 * in step with the selection. The adapter reports changes to a listener that recounts the selected
 * items each time. The tool bar is enabled only while at least one item is selected. refreshView
 * redraws the list and reruns that recount.
 */
package com.alrivik.feature.filepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.ListViewEx;

import java.util.List;

import app.util7.ViewUtils;

public class NormalFilePickerWindow extends BaseFilePickerWindow {
    private ListView listView;
    private BaseAdapter adapter;
    private List<FileData> dataList;

    /**
     * Initialized only after the base constructor returns, so it exists by the time setData or
     * refreshView run but not during createContentView.
     */
    private SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void onSelectionChanged() {
            // Before setData there is nothing to count.
            if (dataList == null) {
                return;
            }
            // Example: 5 items with 2 selected gives a count of 2 and an enabled tool bar; none
            // selected disables it and shows the zero-count text.
            int checkedCount = 0;
            boolean selected = false;
            for (FileData fileData : dataList) {
                if (fileData.isSelected()) {
                    checkedCount++;
                    selected = true;
                }
            }
            setToolBarEnabled(selected);
            updateCountText(checkedCount);
        }

        @Override
        public void onItemsChecked(List checkedItems, boolean check) {

        }
    };

    public NormalFilePickerWindow(Context context, FilePickerActions pickerCallback) {
        super(context, pickerCallback);
        setWindowNickName("NormalFilePickerWindow");
        // Starts disabled because nothing can be selected before data arrives.
        setToolBarEnabled(false);
    }

    @Override
    protected View createContentView() {
        listView = new ListViewEx(getContext());
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setDivider(null);
        ViewUtils.setScrollBarThumb(listView, ResourceUtil.getDrawable("scrollbar_thumb.9.png"));
        return listView;
    }

    @Override
    public void refreshView() {
        // Nothing to refresh before the first setData.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // 更新一次选择状态，防止选中都变为未选中之后没有变灰
        selectionListener.onSelectionChanged();
    }

    @Override
    public void setData(List<FileData> dataList) {
        boolean listChanged = this.dataList != dataList;
        this.dataList = dataList;
        // The adapter is rebuilt whenever a different list is passed, so the rows shown and the
        // selection count read the same list.
        if (adapter == null || listChanged) {
            adapter = new FileListAdapter(dataList, isSupportMultiPick(), selectionListener);
        }
        // The adapter is set on every call, even when the same list is passed again and the old
        // adapter is kept.
        listView.setAdapter(adapter);
    }
}
