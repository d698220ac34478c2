/*
 * Wraps a ListAdapter so a list shows fixed header views first, then the wrapped adapter's rows,
 * then fixed footer views, all in one position range. Each position-based method subtracts the
 * header count and sends positions below the wrapped count to the wrapped adapter. Whatever
 * remains maps to a footer index. Header and footer entries supply their own view, data and
 * enabled flag, while ids fall back to -1 and view types to -2. Data set observers go straight to
 * the wrapped adapter, and filtering is passed through only when that adapter is Filterable.
 */
package com.uc.picturemode.pictureviewer.ui.pla;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

public class HeaderFooterListAdapter implements WrapperListAdapter, Filterable {
    /**
     * Shared empty list used in place of a null header or footer list, so later code can call
     * size() and get() without null checks.
     */
    static final ArrayList<PLA_ListView.FixedViewInfo> emptyItems;
    private final ListAdapter wrappedAdapter;
    private final boolean isFilterable;

    ArrayList<PLA_ListView.FixedViewInfo> headerItems;
    ArrayList<PLA_ListView.FixedViewInfo> footerItems;
    /**
     * True only if every header and footer entry was enabled when the constructor ran; later
     * changes to the lists do not update it.
     */
    boolean allEnabled;

    static {
        emptyItems = new ArrayList<PLA_ListView.FixedViewInfo>();
    }

    /**
     * The header and footer lists are stored as passed in, not copied, so entries added to them
     * afterwards change getCount and the position mapping.
     */
    public HeaderFooterListAdapter(ArrayList<PLA_ListView.FixedViewInfo> headerItems, ArrayList<PLA_ListView.FixedViewInfo> footerItems, ListAdapter adapter) {
        this.wrappedAdapter = adapter;
        this.isFilterable = adapter instanceof Filterable;

        if (headerItems == null) {
            this.headerItems = emptyItems;
        } else {
            this.headerItems = headerItems;
        }

        if (footerItems == null) {
            this.footerItems = emptyItems;
        } else {
            this.footerItems = footerItems;
        }

        // A null list counts as all enabled; otherwise the loop stops at the first disabled entry.
        boolean headersAllEnabled;
        if (headerItems == null) {
            headersAllEnabled = true;
        } else {
            headersAllEnabled = true;
            for (PLA_ListView.FixedViewInfo headerInfo : headerItems) {
                if (!headerInfo.enabled) {
                    headersAllEnabled = false;
                    break;
                }
            }
        }

        boolean footersAllEnabled;
        if (footerItems == null) {
            footersAllEnabled = true;
        } else {
            footersAllEnabled = true;
            for (PLA_ListView.FixedViewInfo footerInfo : footerItems) {
                if (!footerInfo.enabled) {
                    footersAllEnabled = false;
                    break;
                }
            }
        }

        this.allEnabled = headersAllEnabled && footersAllEnabled;
    }

    public int getHeaderCount() {
        return headerItems.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        if (wrappedAdapter == null)
            return true;
        // With no wrapped adapter the header and footer flags are not consulted, and every item is
        // reported enabled.
        return allEnabled && wrappedAdapter.areAllItemsEnabled();
    }

    @Override
    public int getCount() {
        // For example, 2 headers, 5 wrapped rows and 1 footer give a count of 8.
        if (wrappedAdapter != null)
            return getHeaderCount() + footerItems.size() + wrappedAdapter.getCount();
        else
            return getHeaderCount() + footerItems.size();
    }

    @Override
    public Filter getFilter() {
        if (isFilterable)
            return ((Filterable) wrappedAdapter).getFilter();
        return null;
    }

    @Override
    public Object getItem(int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount)
            return headerItems.get(position).data;

        // With 2 headers, 5 wrapped rows and 1 footer, position 6 gives adjusted 4, which is
        // wrapped item 4; position 7 gives adjusted 5, which is footer 0.
        int adjustedPosition = position - headerCount;
        int wrappedCount = 0;
        if (wrappedAdapter != null)
            wrappedCount = wrappedAdapter.getCount();
        if (adjustedPosition < wrappedCount)
            return wrappedAdapter.getItem(adjustedPosition);

        // A position at or beyond getCount() reaches ArrayList.get with an index past the footers
        // and throws IndexOutOfBoundsException.
        return footerItems.get(adjustedPosition - wrappedCount).data;
    }

    @Override
    public long getItemId(int position) {
        ListAdapter result = wrappedAdapter;

        int headerCount = getHeaderCount();
        if (result != null && position >= headerCount) {
            int i = position - headerCount;
            if (i < wrappedAdapter.getCount()) {
                return wrappedAdapter.getItemId(i);
            }
        }
        // Headers, footers and a missing wrapped adapter all give id -1.
        return -1L;
    }

    @Override
    public int getItemViewType(int position) {
        // Matches AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER and is the value returned for every
        // header and footer position.
        int result = -2;

        int headerCount = getHeaderCount();
        if (wrappedAdapter != null && position >= headerCount) {
            int i = position - headerCount;
            if (i < wrappedAdapter.getCount()) {
                return wrappedAdapter.getItemViewType(i);
            }
        }

        return result;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int headerCount = getHeaderCount();
        // Header and footer views are returned as stored; the recycled view argument is only
        // passed on to the wrapped adapter.
        if (position < headerCount)
            return headerItems.get(position).view;

        int i = position - headerCount;
        int adapterCount = 0;
        if (wrappedAdapter != null) {
            adapterCount = wrappedAdapter.getCount();
            if (i < adapterCount)
                return wrappedAdapter.getView(i, view, parent);
        }

        return footerItems.get(i - adapterCount).view;
    }

    @Override
    public int getViewTypeCount() {
        // Header and footer types are negative and not counted, so the count is the wrapped
        // adapter's, or 1 when there is none.
        int count = 1;
        if (wrappedAdapter != null) {
            count = wrappedAdapter.getViewTypeCount();
        }
        return count;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter != null ? wrappedAdapter.hasStableIds() : false;
    }

    @Override
    public boolean isEmpty() {
        // Emptiness reflects only the wrapped rows; headers and footers do not make the adapter
        // non-empty.
        if (wrappedAdapter != null) {
            return wrappedAdapter.isEmpty();
        }
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount)
            return headerItems.get(position).enabled;

        int adjustedPosition = position - headerCount;
        int adapterCount = 0;
        if (wrappedAdapter != null) {
            adapterCount = wrappedAdapter.getCount();
            if (adjustedPosition < adapterCount)
                return wrappedAdapter.isEnabled(adjustedPosition);
        }

        return footerItems.get(adjustedPosition - adapterCount).enabled;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers go only to the wrapped adapter, so changes there notify the list; without a
        // wrapped adapter, registration does nothing.
        if (wrappedAdapter != null)
            wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (wrappedAdapter != null)
            wrappedAdapter.unregisterDataSetObserver(observer);
    }

}
