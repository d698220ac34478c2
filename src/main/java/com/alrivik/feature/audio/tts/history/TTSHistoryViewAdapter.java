/*
 * Feeds TTS history to the expandable list through BaseHistoryAdapter. Groups come from
 * mHistoryData.mDates, and each group's children come from getHistoryByGroup with the same index.
 * TTSHistoryView replaces and edits mHistoryData directly, then calls notifyDataSetChanged.
 * Selection is a flag on each TTSHistoryItemData, so the select helpers walk every group. Each
 * child bind creates a new TTSHistoryViewData that carries the row's group and child indices for
 * later deletion, and colours the first case-insensitive keyword match in the title.
 */
package com.alrivik.feature.audio.tts.history;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.alrivik.feature.audio.tts.history.model.TTSHistoryItemData;
import com.alrivik.feature.audio.tts.history.model.TTSHistoryModelManager;
import com.alrivik.feature.audio.tts.history.model.TTSHistoryViewData;
import com.alrivik.feature.bookmarkhis.history.view.BaseHistoryAdapter;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class TTSHistoryViewAdapter extends BaseHistoryAdapter {

    private final Context mContext;
    /**
     * Public so TTSHistoryView can read it and replace it; every getter indexes mDates and
     * getHistoryByGroup in parallel by group position.
     */
    public TTSHistoryModelManager.TTSHistoryHistoriesClassifyByDate mHistoryData;
    private final ITTSHistoryItemClickListener mHistoryItemClickListener;
    private String mSearchWord;

    public TTSHistoryViewAdapter(Context context, TTSHistoryModelManager.TTSHistoryHistoriesClassifyByDate historyData, ITTSHistoryItemClickListener historyItemClickListener) {
        mContext = context;
        mHistoryData = historyData;
        mHistoryItemClickListener = historyItemClickListener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mHistoryData.getHistoryByGroup(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions; with hasStableIds returning true, an id follows its position
        // rather than its item.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled convertView is reused; the cast expects every child row to be a
        // TTSHistoryListItemView.
        TTSHistoryListItemView itemView = convertView == null ? new TTSHistoryListItemView(mContext) : (TTSHistoryListItemView) convertView;
        TTSHistoryItemData itemData = mHistoryData.getHistoryByGroup(groupPosition).get(childPosition);
        // A new view data object is made on each bind, so its indices always match the row's
        // current place for deleteItemInView.
        TTSHistoryViewData viewData = new TTSHistoryViewData();
        viewData.setData(itemData);
        viewData.setChildIndex(childPosition);
        viewData.setGroupIndex(groupPosition);

        // The plain title is set first and is replaced below only when the keyword matches.
        itemView.setTitle(itemData.getName());
        itemView.setData(viewData);
        String title = itemData.getName();
        if (!TextUtils.isEmpty(mSearchWord) && !TextUtils.isEmpty(title)) {
            int start = -1;
            // Scans start offsets until the first case-insensitive match; the start < 0 condition
            // ends the loop once one is found. Example: title "Daily News" with keyword "news"
            // matches at offset 6, giving a span from 6 to 10.
            for (int i = 0; i + mSearchWord.length() <= title.length() && start < 0; i++) {
                if (title.regionMatches(true, i, mSearchWord, 0, mSearchWord.length())) {
                    start = i;
                }
            }
            if (start >= 0) {
                SpannableString ss = new SpannableString(title);
                // Only the first match is coloured, with a colour taken from the resource table;
                // the span is exclusive at both ends.
                ss.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("default_purpleblue")), start, start + mSearchWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                itemView.setTitle(ss);
            }
        }
        itemView.setUrl(itemData.getUrl());
        itemView.config();
        // The listener gets a flat position counted across all groups, not the child index within
        // one group.
        itemView.setListener(mHistoryItemClickListener, getIndexByPosition(groupPosition, childPosition));
        if (isEditMode()) {
            itemView.switchToEditMode();
            // In edit mode the checkbox shows the selected flag stored on the item itself, so
            // checked state survives view recycling.
            itemView.setCheckBoxelected(itemData.isSelected());
        } else {
            itemView.switchToNormalMode();
        }
        // Called on every bind so that recycled rows pick up the current theme.
        itemView.onThemeChanged();
        return itemView;
    }

    /**
     * Adds up the sizes of all earlier groups, counting null groups as 0, then adds the child
     * index. Example: with group sizes 3 and 2, group 1 child 1 maps to 3 + 1 = 4.
     */
    private int getIndexByPosition(int groupIndex, int childIndex) {
        if (groupIndex == 0) return childIndex;
        int index = 0;
        for (int i = 0; i < groupIndex; i++) {
            if (mHistoryData.getHistoryByGroup(i) != null) {
                index += mHistoryData.getHistoryByGroup(i).size();
            }
        }
        return index + childIndex;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when there is no data or the group has no list.
        if (mHistoryData != null && mHistoryData.getHistoryByGroup(groupPosition) != null) {
            return mHistoryData.getHistoryByGroup(groupPosition).size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mHistoryData.mDates.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // The group count is the number of date labels, and getHistoryByGroup is expected to have
        // an entry for each of them.
        return mHistoryData.mDates.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows and the sticky header from getHeader are both built by the same base-class
        // helper.
        return getHistoryGroupView(mContext, mHistoryData, convertView, groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 判断是否全选了
    public boolean isSelectAll() {
        // Groups that are empty or null are skipped, so data with no items at all counts as fully
        // selected; only a null mHistoryData returns false.
        if (null != mHistoryData) {
            int groupSize = mHistoryData.mDates.size();

            for (int i = 0; i < groupSize; i++) {
                List<TTSHistoryItemData> historyLists = mHistoryData.getHistoryByGroup(i);
                if (historyLists != null && historyLists.size() > 0) {
                    for (TTSHistoryItemData historyItem : historyLists) {
                        if (!historyItem.isSelected()) {
                            return false;
                        }
                    }
                }
            }

            return true;
        }

        return false;
    }

    // 设置全选
    public void setSelectAll() {
        // Refreshes the list after changing the flags so the checkboxes redraw.
        changeSelectAllStatus(true);
        notifyDataSetChanged();
    }

    // 设置不选
    public void unSelectAll() {
        changeSelectAllStatus(false);
        notifyDataSetChanged();
    }

    /**
     * Sets the selected flag on every item in every non-empty group; it does nothing when there is
     * no data.
     */
    private void changeSelectAllStatus(boolean doSelect) {
        if (null != mHistoryData) {
            int groupSize = mHistoryData.mDates.size();

            for (int i = 0; i < groupSize; i++) {
                List<TTSHistoryItemData> historyLists = mHistoryData.getHistoryByGroup(i);
                if (historyLists != null && historyLists.size() > 0) {
                    for (TTSHistoryItemData historyItem : historyLists) {
                        historyItem.setSelected(doSelect);
                    }
                }
            }
        }
    }

    //返回选中的列表数据，如果没有选中任何数据就阿湖返回一个空列表
    public List<TTSHistoryViewData> getSelectItem() {

        // Returns null when there is no data; otherwise it returns a list, which is empty if
        // nothing is selected.
        if (null == mHistoryData) {
            return null;
        }

        List<TTSHistoryViewData> selectHistoryList = new ArrayList<TTSHistoryViewData>();
        int groupSize = mHistoryData.mDates.size();

        for (int i = 0; i < groupSize; i++) {
            List<TTSHistoryItemData> historyLists = mHistoryData.getHistoryByGroup(i);
            if (historyLists != null && historyLists.size() > 0) {
                for (int j = 0; j < historyLists.size(); ++j) {
                    TTSHistoryItemData historyItem = historyLists.get(j);
                    if (historyItem.isSelected()) {
                        TTSHistoryViewData viewData = new TTSHistoryViewData();
                        viewData.setData(historyItem);
                        // These i and j values match the indices getChildView would give the same
                        // row, so deleteItemInView can use them.
                        viewData.setChildIndex(j);
                        viewData.setGroupIndex(i);
                        selectHistoryList.add(viewData);
                    }
                }
            }
        }

        return selectHistoryList;
    }

    // 判断是否至少选择了一个
    public boolean isSelect() {
        // Returns as soon as it finds one selected item.
        if (null != mHistoryData) {
            int groupSize = mHistoryData.mDates.size();

            for (int i = 0; i < groupSize; i++) {
                List<TTSHistoryItemData> historyLists = mHistoryData.getHistoryByGroup(i);
                if (historyLists != null && historyLists.size() > 0) {
                    for (TTSHistoryItemData historyItem : historyLists) {
                        if (historyItem.isSelected()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public View getHeader(View convertView, int position) {
        // The header position is used directly as a group position.
        return getHistoryGroupView(mContext, mHistoryData, convertView, position);
    }

    public void setSearchKeyword(String string) {
        mSearchWord = string;
    }
}
