/*
 * Base frame for one pickable file item that holds a FileData and passes clicks on. The
 * constructor attaches an internal handler to the frame itself. That handler disables the view for
 * a second, drops the click when the data is not selectable, and only then calls the listener
 * stored by the overridden setOnClickListener. setData stores the data and calls updateView, so
 * subclasses redraw from the data field.
 */
package com.alrivik.feature.filepicker;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrivik.feature.filepicker.model.FileData;
import com.ucweb.common.util.thread.ThreadManager;
import com.alrivik.feature.searchpage.mellazo.imagepicker.album.ViewClickableRunnable;

public abstract class SelectableItemView extends FrameLayout {


    protected FileData data;
    protected OnClickListener clickListener;

    public SelectableItemView(@NonNull Context context) {
        super(context);
        // super is called on purpose, because this class's own setOnClickListener only stores the
        // listener and would attach nothing.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view stays unclickable until the runnable posted below runs 1000 ms later,
                // so repeated taps inside that window are not delivered.
                v.setClickable(false);
                //防快点
                ThreadManager.postDelayed(2, new ViewClickableRunnable(v), 1000L);
                // Assumes setData has run before the first click, since data is read without a
                // null check.
                if (!data.isSelectable()) {
                    return;
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public FileData getData() {
        return this.data;
    }

    public ImageView getImageView() {
        // The base returns null, so callers must handle items that have no image view.
        return null;
    }

    public void setData(FileData data) {
        this.data = data;
        updateView();
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public abstract void updateView();

    /** Told how many items are selected out of the most allowed; views that toggle their own selection override it. */
    public void onSizeChanged(int selectedCount, int maxSelectCount) {
    }

    public boolean isSelectItemView() {
        // Null-safe form of the selectable check; the adapter uses it to ignore taps on disabled
        // or unbound items.
        return data != null && data.isSelectable();
    }
}
