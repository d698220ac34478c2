/*
 * Adapter for the expandable document history list: each child row is a DocumentListItemView,
 * reused from convertView when the list offers one. Group rows and header rows both come from the
 * inherited getHistoryGroupView helper, called with the same context. The context and row listener
 * are fixed at construction, and the search keyword is replaced later through setSearchKeyword.
 */
package com.alrivik.feature.bookmarkhis.history.document;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alrivik.feature.bookmarkhis.history.view.BaseHistoryAdapter;

import dochistory.DocSettingsManager;

public class DocumentAdapter extends BaseHistoryAdapter
{
    private final Context context;

    /**
     * Row listener; DocumentView passes itself here when it builds this adapter.
     */
    private final DocumentItemListener listener;

    /**
     * Set through setSearchKeyword; DocumentView resets it to null each time it repopulates the
     * list.
     */
    private String searchKeyword;

    public DocumentAdapter(Context context, DocSettingsManager.HistoryData data, DocumentItemListener historyItemListener)
    {
        this.context = context;
        this.listener = historyItemListener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        throw null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // These position-based ids identify a slot in the list, not a particular record, so
        // hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as is. The cast assumes every child row this list hands back
        // was created here as a DocumentListItemView.
        DocumentListItemView listItemView = convertView == null ? new DocumentListItemView(context) : (DocumentListItemView) convertView;
        throw null;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        throw null;
    }

    @Override
    public int getGroupCount()
    {
        throw null;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // As with child ids, the group id is just the position, so it follows the slot rather than
        // the group's content.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        return getHistoryGroupView(context, null, convertView, groupPosition);
    }

    @Override
    public View getHeader(View convertView, int position)
    {
        // Header rows are built by the same helper and arguments as group rows, so the header for
        // position p looks the same as group p.
        return getHistoryGroupView(context, null, convertView, position);
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Every child row accepts selection. Taps themselves are handled by DocumentListItemView's
        // own click listener.
        return true;
    }

    public boolean isSelectAll()
    {
        // Reports false whatever the rows' selection state; DocumentView.isSelectAll returns this
        // value.
        return false;
    }

    public void setSearchKeyword(String searchKeyword)
    {
        this.searchKeyword = searchKeyword;
    }
}
