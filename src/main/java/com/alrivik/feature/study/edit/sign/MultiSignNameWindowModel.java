/*
 * Turns a MultiSignNameContext into one MultiSignEditItem per page and keeps a sign count and a
 * change flag in step with edits. The constructor builds the items, then registers shared
 * observers on each item's action, state and sign-object streams and on the selected sign. Every
 * one of those observers recomputes countSigns and posts the result to the inherited signCount.
 * hasChanges, and so isSignMode, turns true on any item action or state event or on a non-null
 * selection. resetSignItems removes those registrations and may recycle bitmaps, while
 * commitAllItems commits each page and then signals finish.
 */
package com.alrivik.feature.study.edit.sign;

import android.graphics.Rect;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.sign.edit.SignPageData;
import com.alrivik.feature.study.edit.sign.edit.SignItem;
import com.alrivik.feature.study.edit.sign.edit.SignEditViewModel;
import com.alrivik.feature.study.edit.sign.edit.multi.MultiSignEditItem;
import com.alrivik.feature.study.livedata.EventLiveData;

import java.util.ArrayList;
import java.util.List;

import app.remover.SignObject;
import util.Triple2;

public class MultiSignNameWindowModel extends SignEditViewModel {

    private final EventLiveData<Boolean> finishLiveData;

    private final EventLiveData<SignItem> signSelectLiveData;

    private final MutableLiveData<SignItem> selectedSignLiveData;

    private final MutableLiveData<Boolean> hasChanges = new MutableLiveData<>(false);

    private final MutableLiveData<Integer> signCountLiveData;

    private MultiSignNameContext nameContext;

    public MultiSignNameWindowModel(MultiSignNameContext context) {
        super();
        this.nameContext = context;
        signSelectLiveData = new EventLiveData<>();
        itemsLiveData = new MutableLiveData<>();
        List<SignPageData> list = context.getItems();
        ArrayList<MultiSignEditItem> items = new ArrayList<>();
        // Pages are numbered in list order from zero, so three pages get indices 0, 1 and 2.
        int pageIndex = 0;
        for (SignPageData data : list) {
            MultiSignEditItem item = new MultiSignEditItem();
            item.setPageData(data);
            item.setPageIndex(pageIndex++);
            List<SignObject> objects = data.getStrokes();
            if (objects != null) {
                // The item gets its own list, so adding or removing objects leaves the page data's
                // stroke list as it was, though both lists hold the same SignObject instances; a
                // null stroke list stays null.
                item.setSignObjects(new ArrayList<>(objects));
            } else {
                item.setSignObjects(null);
            }
            items.add(item);
        }
        itemsLiveData.setValue(items);
        maskRectLiveData = new EventLiveData<>();
        selectedSignLiveData = new MutableLiveData<>();
        // Starts at the context's initial count; the observers below post to signCount, not to
        // this field.
        signCountLiveData = new MutableLiveData<>(context.getInitialSignCount());
        List<MultiSignEditItem> itemList = itemsLiveData.getValue();
        if (itemList != null) {
            for (MultiSignEditItem item : itemList) {
                // The observer fields are declared further down, but as instance initializers they
                // are set before this constructor body runs, so they are non-null here; removing
                // before adding leaves each observer registered once per item.
                item.getActionLiveData().removeActionObserver(itemActionObserver);
                item.getStateLiveData().removeActionObserver(itemStateObserver);
                item.getSignObjectsLiveData().removeObserver(itemListObserver);
                item.getActionLiveData().addActionObserver(itemActionObserver);
                item.getStateLiveData().addActionObserver(itemStateObserver);
                item.getSignObjectsLiveData().observeForever(itemListObserver);
            }
        }
        // observeForever needs no lifecycle owner, so this observer stays attached until
        // resetSignItems removes it.
        selectedSignLiveData.observeForever(selectedSignObserver);
        finishLiveData = new EventLiveData<>();
        this.nameContext = context;
    }

    // the selected sign counts as one, plus all signs placed on the pages
    private int countSigns() {
        int count = 0;
        if (selectedSignLiveData.getValue() != null) {
            count = 1;
        }
        // Example: with a sign selected and pages holding 2, null and 1 objects, the count is 1 +
        // 2 + 0 + 1 = 4.
        List<MultiSignEditItem> itemList = itemsLiveData.getValue();
        if (itemList == null) {
            return count;
        }
        for (MultiSignEditItem item : itemList) {
            List<SignObject> objects = item.getSignObjectsLiveData().getValue();
            if (objects != null) {
                count += objects.size();
            }
        }
        return count;
    }

    public MutableLiveData<Integer> getSignCountLiveData() {
        return signCountLiveData;
    }

    @Override
    public void bindLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.bindLifecycleOwner(lifecycleOwner);
    }

    @Override
    public int getMaxSignCount() {
        // One sign slot per page; with no item list the maximum is 0.
        List<?> list = itemsLiveData.getValue();
        return list != null ? list.size() : 0;
    }

    @Override
    public boolean isSignMode() {
        // Comparing with Boolean.TRUE also treats a null value as false.
        return hasChanges.getValue() == Boolean.TRUE;
    }

    @Override
    public void resetSignItems() {
        super.resetSignItems();
        // These observers were added with observeForever, so they have to be removed by hand or
        // they keep updating the count.
        selectedSignLiveData.removeObserver(selectedSignObserver);
        List<MultiSignEditItem> itemList = itemsLiveData.getValue();
        if (itemList != null) {
            for (MultiSignEditItem item : itemList) {
                item.getActionLiveData().removeActionObserver(itemActionObserver);
                item.getStateLiveData().removeActionObserver(itemStateObserver);
                item.getSignObjectsLiveData().removeObserver(itemListObserver);
                // Unless the context asks to keep bitmaps, each bitmap is recycled and its
                // reference set to null, so later code finds null instead of a recycled bitmap.
                if (!nameContext.shouldKeepBitmaps()) {
                    List<SignObject> objects = item.getSignObjectsLiveData().getValue();
                    if (objects != null) {
                        for (SignObject object : objects) {
                            if (object.getBitmap() != null) {
                                object.getBitmap().recycle();
                                object.setBitmap(null);
                            }
                        }
                    }
                }
            }
        }
    }

    public void commitAllItems() {
        // Items are committed before the finish event is posted; with no item list nothing is
        // committed and no finish event is sent.
        List<MultiSignEditItem> items = itemsLiveData.getValue();
        if (items == null) {
            return;
        }
        for (MultiSignEditItem item : items) {
            item.commit();
        }
        finishLiveData.postEvent(true);
    }

    private final Observer<Boolean> itemActionObserver = val -> {
        // postValue hands the new count to the main thread, so a read right after this call may
        // still return the old value.
        hasChanges.setValue(true);
        signCount.postValue(countSigns());
    };

    private final Observer<Boolean> itemStateObserver = val -> {
        hasChanges.setValue(true);
        signCount.postValue(countSigns());
    };

    private final Observer<List<SignObject>> itemListObserver = list -> signCount.postValue(countSigns());

    private final Observer<SignItem> selectedSignObserver = signItem -> {
        // Clearing the selection only recounts; only a non-null selection marks a change.
        if (signItem != null)
            hasChanges.setValue(true);
        signCount.postValue(countSigns());
    };

    private final EventLiveData<Triple2<MultiSignEditItem, SignObject, Rect>> maskRectLiveData;

    private final MutableLiveData<List<MultiSignEditItem>> itemsLiveData;

    public EventLiveData<Triple2<MultiSignEditItem, SignObject, Rect>> getMaskRectLiveData() {
        return maskRectLiveData;
    }

    public EventLiveData<SignItem> getSignSelectLiveData() {
        return signSelectLiveData;
    }

    public EventLiveData<Boolean> getFinishLiveData() {
        return finishLiveData;
    }

    public MutableLiveData<SignItem> getSelectedSignLiveData() {
        return selectedSignLiveData;
    }

    public MutableLiveData<List<MultiSignEditItem>> getItemsLiveData() {
        return itemsLiveData;
    }
}
