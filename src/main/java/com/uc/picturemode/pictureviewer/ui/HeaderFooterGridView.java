package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * The recommend tab's grid: header views come first, each taking one full row (numColumns
 * positions, the first holding the header, the rest empty), then the adapter's cells at the
 * column height set here. It also tells whether it is scrolling or running a smooth scroll.
 */
public class HeaderFooterGridView extends GridView {

    private final ArrayList<View> headerViews = new ArrayList<>();
    private int columnHeight;
    private int columns = 1;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private boolean doingSmoothScroll;
    private OnScrollListener scrollListener;
    private HeaderAdapter headerAdapter;

    public HeaderFooterGridView(Context context) {
        super(context);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE) {
                    doingSmoothScroll = false;
                }
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, state);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /** Adds a view shown as a full row above the cells; call before setAdapter. */
    public void addHeaderView(View view) {
        headerViews.add(view);
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    /** Height of every adapter cell in px; 0 keeps the cell's own height. */
    public void setColumnHeight(int height) {
        columnHeight = height;
    }

    /** Position of the first adapter cell: the header rows come before it. */
    public int getFirstContentViewPosition() {
        return headerViews.size() * columns;
    }

    public boolean isScrolling() {
        return scrollState != OnScrollListener.SCROLL_STATE_IDLE;
    }

    public boolean isDoingSmoothScroll() {
        return doingSmoothScroll;
    }

    /** Changes the column count; the adapter and the scroll position are kept. */
    public void setNumColumnsWithUnResetList(int numColumns) {
        setNumColumns(numColumns);
    }

    @Override
    public void setNumColumns(int numColumns) {
        columns = Math.max(numColumns, 1);
        super.setNumColumns(numColumns);
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (headerAdapter != null) {
            headerAdapter.release();
        }
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        doingSmoothScroll = true;
        super.smoothScrollToPosition(position);
    }

    @Override
    public void smoothScrollBy(int distance, int duration) {
        doingSmoothScroll = true;
        super.smoothScrollBy(distance, duration);
    }

    /** Holds a header at the grid's full width, whatever width its cell is given. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderFooterGridView.this.getMeasuredWidth()
                    - HeaderFooterGridView.this.getPaddingLeft() - HeaderFooterGridView.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** The caller's adapter behind the header rows. */
    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        private int headerCount() {
            return headerViews.size() * columns;
        }

        @Override
        public int getCount() {
            return headerCount() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int index = position - headerCount();
            return index >= 0 ? adapter.getItem(index) : null;
        }

        @Override
        public long getItemId(int position) {
            int index = position - headerCount();
            return index >= 0 ? adapter.getItemId(index) : -1;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int index = position - headerCount();
            if (index < 0) {
                return IGNORE_ITEM_VIEW_TYPE;
            }
            int type = adapter.getItemViewType(index);
            return type == IGNORE_ITEM_VIEW_TYPE ? type : type + 1;
        }

        @Override
        public boolean isEnabled(int position) {
            int index = position - headerCount();
            return index >= 0 && adapter.isEnabled(index);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = position - headerCount();
            if (index < 0) {
                View header = headerViews.get(position / columns);
                if (position % columns != 0) {
                    // The rest of a header row: empty, as tall as the header.
                    View filler = new View(parent.getContext());
                    filler.setMinimumHeight(header.getHeight());
                    return filler;
                }
                FullWidthLayout holder = new FullWidthLayout(parent.getContext());
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                holder.addView(header);
                return holder;
            }
            View view = adapter.getView(index, convertView, parent);
            if (view != null && columnHeight > 0) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, columnHeight));
                } else {
                    params.height = columnHeight;
                }
            }
            return view;
        }
    }
}
