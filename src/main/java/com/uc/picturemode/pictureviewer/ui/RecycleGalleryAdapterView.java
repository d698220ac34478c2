package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Adapter;

/**
 * Base of the thumbnail galleries: a ViewGroup whose children show a window of an adapter's items.
 * Child 0 shows adapter position firstPosition; selectedPosition is the adapter position of the
 * selected item, INVALID_POSITION while nothing is selected.
 */
public abstract class RecycleGalleryAdapterView<T extends Adapter> extends ViewGroup {

    public static final int INVALID_POSITION = -1;

    public static final long INVALID_ROW_ID = Long.MIN_VALUE;

    /**
     * Called when an item of the gallery is clicked.
     */
    public interface OnItemClickListener {
        void onItemClick(RecycleGalleryAdapterView<?> parent, View view, int position, long id);
    }

    /** Adapter position shown by child 0. */
    int firstPosition = 0;

    /** Adapter position of the selected item. */
    int selectedPosition = INVALID_POSITION;

    /** Item count of the adapter as last read. */
    int itemCount = 0;

    OnItemClickListener onItemClickListener;

    public RecycleGalleryAdapterView(Context context) {
        super(context);
    }

    public RecycleGalleryAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleGalleryAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract T getAdapter();

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return this.onItemClickListener;
    }

    /**
     * Calls the click listener, if one is set. Returns true when a listener was called.
     */
    public boolean performItemClick(View view, int position, long id) {
        if (this.onItemClickListener == null) {
            return false;
        }
        playSoundEffect(android.view.SoundEffectConstants.CLICK);
        if (view != null) {
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        }
        this.onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    public int getCount() {
        return this.itemCount;
    }

    public int getFirstVisiblePosition() {
        return this.firstPosition;
    }

    public int getLastVisiblePosition() {
        return this.firstPosition + getChildCount() - 1;
    }

    public int getSelectedItemPosition() {
        return this.selectedPosition;
    }

    public long getSelectedItemId() {
        return getItemIdAtPosition(this.selectedPosition);
    }

    public View getSelectedView() {
        if (this.selectedPosition < 0) {
            return null;
        }
        return getChildAt(this.selectedPosition - this.firstPosition);
    }

    public Object getItemAtPosition(int position) {
        T adapter = getAdapter();
        return (adapter == null || position < 0 || position >= adapter.getCount()) ? null : adapter.getItem(position);
    }

    public long getItemIdAtPosition(int position) {
        T adapter = getAdapter();
        return (adapter == null || position < 0 || position >= adapter.getCount()) ? INVALID_ROW_ID : adapter.getItemId(position);
    }

    /**
     * Adapter position of a child of this view, INVALID_POSITION when it is not one of them.
     */
    public int getPositionForView(View view) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) == view) {
                return this.firstPosition + i;
            }
        }
        return INVALID_POSITION;
    }

    /**
     * Called after selectedPosition changed; reports the new selection for accessibility.
     */
    protected void selectionChanged() {
        if (this.selectedPosition >= 0) {
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        }
    }
}
