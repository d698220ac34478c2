/*
 * Holds a channel's banner models, its item models, and a combined list of banners followed by
 * items that the list widget binds to by position. Callers fill banners and items with setBanners
 * and setItems, then call refreshData to drop invalid and duplicate entries and rebuild the
 * combined list. Until that call, the combined list still shows the previous refresh. Position
 * lookups return null outside the range instead of throwing.
 */
package com.talvovex.xchannel;

import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class XChannelListResponse {
    private final List<app.card.factory.ItemModel> mBanners = new LinkedList<>();
    private final List<app.card.factory.ItemModel> mItems = new LinkedList<>();
    private final List<app.card.factory.ItemModel> mWholeList = new LinkedList<>();
    private boolean needNotifyAll;

    public void clear() {
        mBanners.clear();
        mItems.clear();
        mWholeList.clear();
    }

    public boolean contains(String title) {
        return get(title) != null;
    }

    public app.card.factory.ItemModel get(int position) {
        if (position >= 0 && position < mWholeList.size()) {
            return mWholeList.get(position);
        }
        return null;
    }

    /**
     * Returns the first model in the combined list whose title matches under
     * StringUtils2.equalsNullSafe. Banners are searched before items.
     */
    public app.card.factory.ItemModel get(String title) {
        for (app.card.factory.ItemModel model : mWholeList) {
            if (StringUtils2.equalsNullSafe(model.getTitle(), title)) {
                return model;
            }
        }
        return null;
    }

    public app.card.factory.ItemModel getBannerAt(int position) {
        if (position >= 0 && position < mBanners.size()) {
            return mBanners.get(position);
        }
        return null;
    }

    /**
     * Returns the backing list itself, so a caller that edits it changes this response directly.
     */
    public List<app.card.factory.ItemModel> getBanners() {
        return mBanners;
    }

    public app.card.factory.ItemModel getItemAt(int position) {
        if (position >= 0 && position < mItems.size()) {
            return mItems.get(position);
        }
        return null;
    }

    public List<app.card.factory.ItemModel> getItems() {
        return mItems;
    }

    public List<app.card.factory.ItemModel> getWholeList() {
        return mWholeList;
    }

    public int indexOf(app.card.factory.ItemModel itemModel) {
        return mWholeList.indexOf(itemModel);
    }

    public boolean needNotifyAll() {
        return needNotifyAll;
    }

    public void refreshData() {
        refreshData(false);
    }

    /**
     * Keeps a model only if its progress is non-zero and its title has not already been kept. A
     * repeated title is still kept when getEnabled() is Boolean.FALSE. Banners are filtered first,
     * so a title seen among banners also removes matching items. Example: banners [A] and items
     * [B, A, C with progress 0] give banners [A], items [B] and combined [A, B].
     */
    public void refreshData(boolean inverseOrder) {
        needNotifyAll = false;
        HashSet hashSet = new HashSet();
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        for (app.card.factory.ItemModel itemModel : this.mBanners) {
            if ((hashSet.contains(itemModel.getTitle()) && itemModel.getEnabled() != Boolean.FALSE) || (itemModel.getProgress() == 0 ? 0 : itemModel.getProgress()) == 0) {
                continue;
            }
            arrayList.add(itemModel);
            hashSet.add(itemModel.getTitle());
        }
        // Items are walked from the end and inserted at the front, so their order is kept but the
        // last copy of a repeated title wins. For example, items [X1, Y, X2] become [Y, X2]
        // instead of [X1, Y].
        if (inverseOrder) {
            for (int i = this.mItems.size() - 1; i >= 0; i--) {
                app.card.factory.ItemModel itemModel2 = this.mItems.get(i);
                boolean contains = hashSet.contains(itemModel2.getTitle());
                // Only the inverse walk sets needNotifyAll, and it does so on any repeated title,
                // even one kept because it is disabled.
                if (contains) {
                    needNotifyAll = true;
                }
                if ((contains && itemModel2.getEnabled() != Boolean.FALSE) || (itemModel2.getProgress() == 0 ? 0 : itemModel2.getProgress()) == 0) {
                    continue;
                }
                arrayList2.add(0, itemModel2);
                hashSet.add(itemModel2.getTitle());
            }
        } else {
            for (app.card.factory.ItemModel itemModel3 : this.mItems) {
                if ((hashSet.contains(itemModel3.getTitle()) && itemModel3.getEnabled() != Boolean.FALSE) || (itemModel3.getProgress() == 0 ? 0 : itemModel3.getProgress()) == 0) {
                    continue;
                }
                arrayList2.add(itemModel3);
                hashSet.add(itemModel3.getTitle());
            }
        }
        this.mBanners.clear();
        this.mBanners.addAll(arrayList);
        this.mItems.clear();
        this.mItems.addAll(arrayList2);
        // The combined list is rebuilt in place, because XChannelWidget hands this same list
        // object to its adapter.
        this.mWholeList.clear();
        this.mWholeList.addAll(this.mBanners);
        this.mWholeList.addAll(this.mItems);
        for (app.card.factory.ItemModel itemModel4 : this.mWholeList) {
            int parseInt = itemModel4 == null ? 0 : itemModel4.getProgress() == 0 ? 0 : itemModel4.getProgress() == 0 ? 0 : itemModel4.getProgress();
            if (parseInt != 0) {
                itemModel4.setProgress(parseInt);
            }
        }
    }

    public void remove(app.card.factory.ItemModel itemModel) {
        this.mBanners.remove(itemModel);
        this.mItems.remove(itemModel);
        this.mWholeList.remove(itemModel);
    }

    /**
     * Copies the elements into the existing list, so later changes to the argument do not reach
     * this response. A null argument just empties it.
     */
    public void setBanners(List<app.card.factory.ItemModel> list) {
        this.mBanners.clear();
        if (list != null) {
            this.mBanners.addAll(list);
        }
    }

    public void setItems(List<app.card.factory.ItemModel> list) {
        this.mItems.clear();
        if (list != null) {
            this.mItems.addAll(list);
        }
    }

    public int size() {
        return this.mWholeList.size();
    }

    /** size() as a property for Kotlin callers. */
    public int getSize() {
        return size();
    }
}
