/*
 * Base for expandable history adapters that also serve a pinned-header list. It keeps an edit-mode
 * flag for subclasses, set by enterEditMode and cleared by quitEditMode. It also builds a group
 * header row, turning a HistoryDates day offset into either a "today" label or a formatted past
 * date.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;

import app.history2.HistoryDates;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.PinnedHeaderListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import collection.CollectionUtils;

public abstract class BaseHistoryAdapter extends BaseExpandableListAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {
    protected boolean mIsEditMode = false;

    public void enterEditMode() {
        mIsEditMode = true;
    }

    /**
     * Returns null when there are no dates. Otherwise it reuses the passed-in view, which must
     * then be a HistoryGroupView or the cast fails. The row is sized to full width and the
     * resource group height.
     */
    protected View getHistoryGroupView(Context context, HistoryDates groupList, View v, int groupPosition) {
        String groupDesc;
        if (groupList == null || CollectionUtils.isEmpty(groupList.mDates)) {
            return null;
        }
        HistoryGroupView groupView = null;
        if (v == null) {
            v = new HistoryGroupView(context);
        }
        groupView = (HistoryGroupView) v;
        // The stored value is a number of days before today. 0 gives the today label; 3 moves the
        // calendar back three days and formats that date with the resource pattern.
        int groupItemCount = groupList.mDates.get(groupPosition);
        if (groupItemCount == 0) {
            groupDesc = ResourceUtil.getString(R.string.today_group);
        } else {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -groupItemCount);
            SimpleDateFormat sdf = new SimpleDateFormat(ResourceUtil.getString(R.string.history_data_format));
            groupDesc = sdf.format(c.getTime());
        }
        groupView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) ResourceUtil.getDimension(R.dimen.history_group_height)));
        groupView.setTitle(groupDesc);
        return groupView;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    public void quitEditMode() {
        mIsEditMode = false;
    }

}
