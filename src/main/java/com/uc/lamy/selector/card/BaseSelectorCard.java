/*
 * Grid cells for a media selector are built on this base. A card forwards taps on itself to a
 * CardListener with its item type and bound Image. Subclasses draw each Image and CardState in
 * onBind. Callers go through bind, which runs onBind before storing the new Image, so during
 * onBind the data field still holds the previously bound item.
 */
package com.uc.lamy.selector.card;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.image.ResourceUtils;
import com.uc.lamy.selector.bean.Image;

abstract public class BaseSelectorCard extends FrameLayout {
    protected final CardListener listener;
    /**
     * Last bound item, replaced at the end of each bind; it is null if null was bound.
     */
    protected Image data;
    protected final int        itemType;

    public BaseSelectorCard(Context context, int itemCode, CardListener listener){
        super(context);
        this.listener = listener;
        this.itemType = itemCode;
        // The tap reads data when it happens, so it reports the most recent bind, or null before
        // the first one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(itemType, data);
                }
            }
        });
    }

    /**
     * Order matters: subclasses compare the old data field with the incoming item in onBind to
     * skip reloading an unchanged image, which would fail if the field were assigned first.
     */
    final public void bind(int index, Image data, @NonNull CardState state) {
        onBind(index, data, state);
        this.data = data;
    }

    /**
     * Does nothing by default; cards that load images override it to cancel pending loads.
     */
    public void recycle() {
    }

    public Image getData() {
        return data;
    }

    public int getItemType() {
        return itemType;
    }

    protected int getItemWidth() {
        // A quarter of the screen width after three 1-dip gaps; with 1080 px and dipToPx(1)
        // returning 3, (1080 - 9) / 4 = 267.75, truncated to 267.
        int itemWidth = (int) (1F * (getResources().getDisplayMetrics().widthPixels - ResourceUtils.dipToPx(1) * 3) / 4);
        return itemWidth;
    }

    public abstract void onBind(int index, Image data, @NonNull CardState state);


    /**
     * Mutable per-item display flags handed to onBind; the default is no check box, unselected and
     * enabled, with selectIndex -1 for no position.
     */
    static public class CardState {
        public boolean showCheckBox;
        public boolean selected;
        public boolean showDisable;
        public int     selectIndex;

        public CardState() {
            this.showCheckBox = false;
            this.selected = false;
            this.showDisable = false;
            this.selectIndex = -1;
        }

        @Override
        public boolean equals(@Nullable Object o) {
            // Equal only to another CardState whose four fields all match; null or any other type
            // gives false.
            if (o instanceof CardState) {
                CardState info = (CardState) o;
                return  info.showCheckBox == showCheckBox
                        && info.selected == selected
                        && info.showDisable == showDisable
                        && info.selectIndex == selectIndex;
            }
            return false;
        }

        @Override
        public String toString() {
            return "StateInfo{" + "showCheckBox=" + showCheckBox + ", isSelect=" + selected + ", showDisable="
                    + showDisable + ", selectIndex=" + selectIndex + '}';
        }
    }
}
