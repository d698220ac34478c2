/*
 * Binds date-grouped browsing history to an expandable list, with one group per entry of
 * dataProvider.mDates and one SearchListItemView per history item. Child rows highlight the first
 * case-insensitive match of the search keyword, show checkboxes in edit mode, and may show a
 * deep-think tag depending on modality and a switch. Selection state lives on the HistoryItem
 * objects, so select-all, unselect-all, isSelectAll and getSelectItem each walk every group, and
 * rows read the state back when rebound. getGroupView and getHeader both build their views through
 * the base class's getHistoryGroupView.
 */
package app.historysearch;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import pelreto.PelreTo;
import app.history.HistoryItem;
import history.search.SearchHistoryManager.DateGroupedList;
import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.history.search.SearchListItemView;
import com.alrivik.feature.bookmarkhis.history.search.model.SearchHistoryViewData;
import com.alrivik.feature.bookmarkhis.history.view.BaseHistoryAdapter;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史记录adapter
 */
public class SearchHistoryExpandableAdapter extends BaseHistoryAdapter {

    /**
     * getChildrenCount and the selection helpers allow a null provider; the other accessors
     * require one.
     */
    public DateGroupedList<HistoryItem> dataProvider;
    private final Context context;
    /**
     * Handed to each row together with its position flattened across groups.
     */
    private final ImageHistoryMarker callback;
    /**
     * A null or empty keyword turns highlighting off.
     */
    private String searchKeyword;
    /**
     * When false, no row shows the deep tag.
     */
    private boolean markEnabled = true;

    public SearchHistoryExpandableAdapter(Context context, DateGroupedList<HistoryItem> data, ImageHistoryMarker callback) {
        this.context = context;
        this.dataProvider = data;
        this.callback = callback;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No bounds or null checks here, so positions must come from the current counts.
        return dataProvider.getHistoryByGroup(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View
            convertView, ViewGroup parent) {
        SearchListItemView searchListItemView;
        // Reuses convertView when one is given, on the assumption that it is a SearchListItemView
        // this adapter created.
        if (convertView == null) {
            searchListItemView = new SearchListItemView(context);
        } else {
            searchListItemView = (SearchListItemView) convertView;
        }

        HistoryItem item = dataProvider.getHistoryByGroup(groupPosition).get(childPosition);
        // The view data records the group and child indexes so later actions can find the entry
        // again.
        SearchHistoryViewData viewData = new SearchHistoryViewData();
        viewData.setData(item);
        viewData.setChildIndex(childPosition);
        viewData.setGroupIndex(groupPosition);

        // Sets the plain title first; a highlighted copy replaces it below when the keyword
        // matches.
        searchListItemView.setTitle(item.getTitle());
        searchListItemView.setData(viewData);
        String title = item.getTitle();
        if (!TextUtils.isEmpty(searchKeyword) && !TextUtils.isEmpty(title)) {
            int start = -1;
            // Finds the first case-insensitive match and stops there; for example, "new" in
            // "Breaking News" matches at index 9, so characters 9 up to 12 are coloured.
            for (int i = 0; i + searchKeyword.length() <= title.length() && start < 0; i++) {
                if (title.regionMatches(true, i, searchKeyword, 0, searchKeyword.length())) {
                    start = i;
                }
            }
            if (start >= 0) {
                SpannableString spannableString = new SpannableString(title);
                ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtil.getColor("default_purpleblue"));
                spannableString.setSpan(span, start,
                        start + searchKeyword.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                searchListItemView.setTitle(spannableString);
            }
        }

        searchListItemView.setUrl(item.getUrl());
        searchListItemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) ResourceUtil.getDimension(R.dimen.history_item_height)));
        // position counted across all preceding groups
        int lastchildPosition = childPosition;
        // Example: groups of 3 and 5 items put child 2 of group 2 at 3 + 5 + 2 = 10; a null group
        // adds nothing.
        if (groupPosition != 0) {
            int offset = 0;
            for (int i = 0; i < groupPosition; i++) {
                if (dataProvider.getHistoryByGroup(i) != null) {
                    offset += dataProvider.getHistoryByGroup(i).size();
                }
            }
            lastchildPosition += offset;
        }
        searchListItemView.bindCallback(callback, lastchildPosition);
        // In edit mode each checkbox is ticked from the item's own selected flag.
        if (isEditMode()) {
            searchListItemView.switchToEditMode();
            searchListItemView.setCheckBoxelected(item.isSelected());
        } else {
            searchListItemView.switchToNormalMode();
        }
        if (markEnabled) {
            String modality = item.getModality();
            // The switch condition reduces to "switch on and item aggregated". With the switch on,
            // an aggregated deep-think item hides the tag and a non-aggregated one shows it; with
            // the switch off, every deep-think item shows it.
            if ("ai_deep_think".equals(modality) || "ai_deep_think_max".equals(modality)) {
                if (PelreTo.getBoolean("cms_ai_search_deep_think_to_agg_switch", true)
                        && (!PelreTo.getBoolean("cms_ai_search_deep_think_to_agg_switch", true)
                        || item.isAggregated())) {
                    searchListItemView.showDeepTag(false);
                } else {
                    searchListItemView.showDeepTag(true);
                }
            } else {
                searchListItemView.showDeepTag(false);
            }
        } else {
            searchListItemView.showDeepTag(false);
        }

        // Called on every bind, including reused views.
        searchListItemView.onThemeChanged();
        return searchListItemView;
    }

    public void setMarkEnabled(boolean markEnabled) {
        // Takes effect on the next rebind; this setter does not refresh the list.
        this.markEnabled = markEnabled;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null provider or a null group counts as zero children.
        if (dataProvider == null || dataProvider.getHistoryByGroup(groupPosition) == null) {
            return 0;
        }
        return dataProvider.getHistoryByGroup(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Each group object is the matching entry of mDates itself.
        return dataProvider.mDates.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return dataProvider.mDates.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // getGroupView 中，我们和getHeader()是用同模版样式，所以还是要两个方法复用同一个
        return getHistoryGroupView(context, dataProvider, convertView, groupPosition);
    }

    @Override
    public View getHeader(View convertView, int groupPosition) {
        return getHistoryGroupView(context, dataProvider, convertView, groupPosition);
    }

    /**
     * @return 获取选中要删除的List
     */
    public List<SearchHistoryViewData> getSelectItem() {
        if (dataProvider == null) {
            return null;
        }
        // Builds a new list in group-then-child order, each entry holding group-local indexes; it
        // is empty when nothing is selected and null only without a provider.
        List<SearchHistoryViewData> viewDataList = new ArrayList<>();
        int groupSize = dataProvider.mDates.size();
        for (int i = 0; i < groupSize; i++) {
            List<HistoryItem> groupDataList = dataProvider.getHistoryByGroup(i);
            if (groupDataList != null && groupDataList.size() > 0) {
                for (int j = 0; j < groupDataList.size(); j++) {
                    HistoryItem item = groupDataList.get(j);
                    if (item.isSelected()) {
                        SearchHistoryViewData viewData = new SearchHistoryViewData();
                        viewData.setData(item);
                        viewData.setChildIndex(j);
                        viewData.setGroupIndex(i);
                        viewDataList.add(viewData);
                    }
                }
            }
        }
        return viewDataList;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * @return 是否全选
     */
    public boolean isSelectAll() {
        if (dataProvider == null) {
            return false;
        }
        // Empty or missing groups are skipped, so a provider with no items reports true.
        int groupSize = dataProvider.mDates.size();
        for (int i = 0; i < groupSize; i++) {
            List<HistoryItem> groupItemList = dataProvider.getHistoryByGroup(i);
            if (groupItemList != null && groupItemList.size() > 0) {
                for (HistoryItem item : groupItemList) {
                    if (!item.isSelected()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void setSearchKeyword(String searchKeyword) {
        // Takes effect on the next rebind; this setter does not refresh the list.
        this.searchKeyword = searchKeyword;
    }

    /**
     * 全选
     */
    public void setSelectAll() {
        // Marks every item, then rebinds so the checkboxes update.
        changeSelectAllStatus(true);
        notifyDataSetChanged();
    }

    /**
     * Writes the flag straight onto the shared HistoryItem objects, the same flags that
     * getSelectItem and isSelectAll read.
     */
    private void changeSelectAllStatus(boolean isSelectAll) {
        if (dataProvider == null) {
            return;
        }
        int groupSize = dataProvider.mDates.size();
        for (int i = 0; i < groupSize; i++) {
            List<HistoryItem> groupItemList = dataProvider.getHistoryByGroup(i);
            if (groupItemList != null && groupItemList.size() > 0) {
                for (HistoryItem item : groupItemList) {
                    item.setSelected(isSelectAll);
                }
            }
        }
    }

    public void unSelectAll() {
        changeSelectAllStatus(false);
        notifyDataSetChanged();
    }
}
