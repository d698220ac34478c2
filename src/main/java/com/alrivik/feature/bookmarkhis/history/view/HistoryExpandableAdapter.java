/*
 * Supplies an expandable list of history entries grouped by date from a HistoryGroupList. Its
 * mDates sets the group count, and getHistoryByGroup gives each group's items. Each child row
 * fills in its title, keyword highlight, label, URL and an icon taken from one of several sources,
 * then binds the listener with a position counted across all groups. Selection state lives on the
 * HistoryItem objects themselves, so select-all, the select-all check, getSelectItem and the
 * edit-mode checkbox all read and write the same flags.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;
import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager;
import com.alrivik.feature.navigation.model.NavigationIconManager;
import com.alrivik.feature.searchweb.SearchWebInterceptor;
import com.alrivik.services.webicon.WebIconFetcher;
import com.alrivik.services.webicon.WebIconLoader;
import com.alrivik.ui.resource.ResourceUtil;

import app.util5.StringUtils2;
import app.webicon.WebIconManager;
import peltavio.redirect.PeltaVioHostResolver;

import java.util.ArrayList;
import java.util.List;

public class HistoryExpandableAdapter extends BaseHistoryAdapter {
    private final Context context;
    private final HistoryListView listView;
    /**
     * getChildrenCount and the selection helpers tolerate a null value here, but the group count
     * and child lookups read it without a check.
     */
    HistoryModelManager.HistoryGroupList groups = null;
    /**
     * This object must also implement HistoryAdapterListener, because getChildView casts it to
     * that type when binding each row.
     */
    private final GroupHeightUpdateListener listener;
    /**
     * Loaded on first need and then reused for every row without an icon URL, and also by
     * getDefaultIcon.
     */
    private Drawable defaultIcon;
    /**
     * Read only when a child row is built, so a new keyword shows up only after the rows are bound
     * again.
     */
    private String searchKeyword;

    public HistoryExpandableAdapter(Context context, HistoryListView lv, HistoryModelManager.HistoryGroupList gp, GroupHeightUpdateListener ghu) {
        this.context = context;
        this.groups = gp;
        listView = lv;
        listener = ghu;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.getHistoryByGroup(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HistoryListItemView view;
        if (convertView == null) {
            view = new HistoryListItemView(listView.getContext());
        } else {
            // A recycled view is cast directly, so convertView must come from an earlier child
            // row.
            view = (HistoryListItemView) convertView;
        }
        HistoryItem item = groups.getHistoryByGroup(groupPosition).get(childPosition);
        // A fresh holder on every bind keeps the positions in the row data in step with this bind,
        // even when the view is recycled from another row.
        HistoryItemHolder holder = new HistoryItemHolder();
        holder.setItem(item);
        holder.setChildPosition(childPosition);
        holder.setGroupPosition(groupPosition);
        view.setTitle(item.getTitle());
        view.setData(holder);
        String title = item.getTitle();
        // Highlight the search keyword inside the title
        if (!TextUtils.isEmpty(this.searchKeyword) && !TextUtils.isEmpty(title)) {
            // The match ignores case and is found in the title itself, so the span indexes fit it.
            String kw = this.searchKeyword;
            // Scans from left to right and stops at the first match. For the title "Hello World"
            // and the keyword "world", start becomes 6 and the span covers indexes 6 to 11.
            int start = -1;
            for (int i = 0; i + kw.length() <= title.length() && start < 0; i++) {
                if (title.regionMatches(true, i, kw, 0, kw.length())) {
                    start = i;
                }
            }
            if (start >= 0) {
                SpannableString s = new SpannableString(title);
                s.setSpan(
                        new ForegroundColorSpan(ResourceUtil.getColor("default_purpleblue")),
                        start,
                        start + kw.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                view.setTitle(s);
            }
        }
        // Clearing first stops a recycled row from keeping the label of the item it showed before.
        view.clearLabel();
        if (item.getType() == 1001) {
            view.setLabel(ResourceUtil.getString(R.string.text_history_tiny_app), true);
        } else if (SearchWebInterceptor.isSearchPageUrl(item.getUrl())) {
            view.setLabel(ResourceUtil.getString(R.string.text_history_quark_search), false);
        }
        view.setUrl(item.getUrl());
        // The literal string "null" counts as a missing icon URL, just as a blank value does.
        if (StringUtils2.isBlank(item.getIconUrl())
                || StringUtils2.equalsNullSafe(item.getIconUrl(), "null")
        ) {
            if (StringUtils2.isBlank(view.getUrl())) {
                if (this.defaultIcon == null) {
                    this.defaultIcon = ResourceUtil.getDrawable("list_website.svg");
                }

                view.setIcon(this.defaultIcon);
            } else {
                String unpackedOriginalUrl = PeltaVioHostResolver.extractOriginalHost(view.getUrl());
                Drawable drawable = NavigationIconManager.getInstance().getIconDrawable(context, view.getUrl());
                if (drawable != null) {
                    view.setIcon(drawable);
                } else {
                    // One WebIconCallback is made per item view and kept in its tag, so later
                    // binds of the same view reuse it.
                    if (view.getTag() == null) {
                        view.setTag(new WebIconCallback(this));
                    }
                    String actuallyUrl = unpackedOriginalUrl;
                    // If the resolver returns an empty host, the row's own URL is used instead.
                    if (TextUtils.isEmpty(unpackedOriginalUrl)) {
                        actuallyUrl = view.getUrl();
                    }
                    WebIconFetcher.IconCallback iconCallback = (WebIconFetcher.IconCallback) view.getTag();
                    ((WebIconLoader) WebIconManager.getInstance().getWebIconLoader()).loadIcon(context, actuallyUrl, iconCallback, view);
                }
            }
        } else {
            // A stored icon URL skips the lookups above and loads the bitmap through Glide into an
            // IconLoadTarget for this view.
            Glide.with(context).asBitmap().load(item.getIconUrl()).into(new IconLoadTarget(this, view));
        }
        view.setLayoutParams(new AbsListView.LayoutParams(-1, (int) ResourceUtil.getDimension(R.dimen.history_item_height)));
        // Turn the child position into a position across all groups
        if (groupPosition != 0) {
            // Adds up the sizes of all earlier groups, with a null group counting as 0. For group
            // sizes 3 and 5, child 1 of group 2 gives 3 + 5 + 1 = 9.
            int realPos = 0;
            int i = 0;
            while (i < groupPosition) {
                i++;
                realPos = (groups.getHistoryByGroup(i - 1) == null ? 0 : groups.getHistoryByGroup(i - 1).size()) + realPos;
            }
            realPos += childPosition;
            view.bindListener((HistoryAdapterListener) listener, realPos);
        } else {
            // Group 0 has no earlier groups, so its child position is already the position across
            // all groups.
            view.bindListener((HistoryAdapterListener) listener, childPosition);
        }
        // isEditMode comes from the base adapter, and the checkbox mirrors the item's own selected
        // flag.
        if (isEditMode()) {
            view.switchToEditMode();
            view.setCheckBoxelected(item.isSelected());
        } else {
            view.switchToNormalMode();
        }
        view.onThemeChanged();
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group list or a null group gives 0 children instead of throwing.
        return (groups == null || groups.getHistoryByGroup(groupPosition) == null) ? 0 : groups.getHistoryByGroup(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Group objects and the group count both come from mDates, and the loops below call
        // getHistoryByGroup for every index in that range.
        return groups.mDates.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.mDates.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getHistoryGroupView(context, groups, convertView, groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void setSearchKeyword(String key) {
        searchKeyword = key;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void unSelectAll() {
        changeSelectAllStatus(false);
        // notifyDataSetChanged makes the visible rows bind again so their checkboxes pick up the
        // new flags.
        notifyDataSetChanged();
    }

    public void setSelectAll() {
        changeSelectAllStatus(true);
        notifyDataSetChanged();
    }

    /**
     * Writes the flag straight into each HistoryItem. Null or empty groups are skipped, and
     * nothing happens when groups is null.
     */
    private void changeSelectAllStatus(boolean selected) {
        if (groups != null) {
            for (int group = 0, groupSize = groups.mDates.size(); group < groupSize; group++) {
                List<HistoryItem> list = groups.getHistoryByGroup(group);
                if (list != null && list.size() > 0) {
                    for (HistoryItem item : list) {
                        item.setSelected(selected);
                    }
                }
            }
        }
    }

    @Override
    public View getHeader(View convertView, int groupPosition) {
        // The header is built by the same call as the group rows, so both look alike.
        return getHistoryGroupView(context, groups, convertView, groupPosition);
    }

    /**
     * Returns false when groups is null, but returns true when every group is null or empty,
     * because no unselected item is found.
     */
    public boolean isSelectAll() {
        if (groups == null) {
            return false;
        }
        for (int group = 0, groupSize = groups.mDates.size(); group < groupSize; group++) {
            List<HistoryItem> list = groups.getHistoryByGroup(group);
            if (list == null || list.size() <= 0) {
                continue;
            }
            for (HistoryItem historyItem : list) {
                if (!historyItem.isSelected()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns null when groups is null and an empty list when nothing is selected. Holders come
     * out in group order, then child order, and carry positions within each group rather than
     * positions across all groups.
     */
    public List<HistoryItemHolder> getSelectItem() {
        if (this.groups == null) {
            return null;
        }
        List<HistoryItemHolder> holderList = new ArrayList<>();
        for (int i = 0, groupSize = groups.mDates.size(); i < groupSize; i++) {
            List<HistoryItem> list = groups.getHistoryByGroup(i);
            if (list == null || list.size() <= 0) {
                continue;
            }
            for (int j = 0; j < list.size(); j++) {
                HistoryItem item = list.get(j);
                if (item.isSelected()) {
                    HistoryItemHolder holder = new HistoryItemHolder();
                    holder.setItem(item);
                    holder.setChildPosition(j);
                    holder.setGroupPosition(i);
                    holderList.add(holder);
                }
            }
        }
        return holderList;
    }

    /**
     * Shares the same lazily loaded drawable as getChildView and loads it on the first call from
     * either place.
     */
    static Drawable getDefaultIcon(HistoryExpandableAdapter adapter) {
        if (adapter.defaultIcon == null) {
            adapter.defaultIcon = ResourceUtil.getDrawable("list_website.svg");
        }
        return adapter.defaultIcon;
    }
}
