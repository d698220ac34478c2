package com.alrivik.ui.flowlayout;

import android.view.View;

/**
 * Supplies the item views of a {@link TagFlowLayout}; {@link #notifyDataChanged()} makes the layout
 * that uses this adapter rebuild its items.
 */
public abstract class FlowLayoutAdapter {

    /** The layout showing this adapter's items; told to rebuild when the data changes. */
    public interface OnDataChangedListener {
        void refresh();
    }

    private OnDataChangedListener onDataChangedListener;

    public abstract int getCount();

    public abstract Object getItem(int index);

    /** The view for one item; convertView is the view shown at that index before, or null. */
    public abstract View getView(FlowLayout parent, int index, Object data, View convertView);

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.refresh();
        }
    }
}
