package com.alrivik.feature.study.edit.sign.edit.multi;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.edit.sign.edit.SignPageData;
import com.alrivik.feature.study.livedata.EventLiveData;

import java.util.ArrayList;
import java.util.List;

import app.remover.SignObject;
import app.study.grid.ItemSlot;

/**
 * One page in the multi-page signing window: the page, the signatures placed on it while editing,
 * and events for sign edits (action) and state changes. commit() writes the signatures back into
 * the page data. The page is the slot's item, so a SignPreviewItemView can load and lay it out.
 */
public class MultiSignEditItem extends ItemSlot<SignPageData> {

    private int pageIndex;
    private int x;
    private int y;
    private final MutableLiveData<List<SignObject>> signObjects = new MutableLiveData<>();
    private final EventLiveData<Boolean> actionLiveData = new EventLiveData<>();
    private final EventLiveData<Boolean> stateLiveData = new EventLiveData<>();

    public SignPageData getPageData() {
        return getItem();
    }

    public void setPageData(SignPageData pageData) {
        setItem(pageData);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /** Scroll position of the page in the preview list. */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        stateLiveData.postEvent(true);
    }

    public MutableLiveData<List<SignObject>> getSignObjectsLiveData() {
        return signObjects;
    }

    public MutableLiveData<List<SignObject>> getSignsLiveData() {
        return getSignObjectsLiveData();
    }

    public void setSignObjects(List<SignObject> objects) {
        signObjects.setValue(objects);
    }

    public void addSignObject(SignObject object) {
        List<SignObject> list = signObjects.getValue();
        List<SignObject> next = list != null ? new ArrayList<>(list) : new ArrayList<>();
        next.add(object);
        signObjects.setValue(next);
        actionLiveData.postEvent(true);
    }

    public void removeSignObject(SignObject object) {
        List<SignObject> list = signObjects.getValue();
        if (list == null || !list.contains(object)) {
            return;
        }
        List<SignObject> next = new ArrayList<>(list);
        next.remove(object);
        signObjects.setValue(next);
        actionLiveData.postEvent(true);
    }

    public EventLiveData<Boolean> getActionLiveData() {
        return actionLiveData;
    }

    public EventLiveData<Boolean> getStateLiveData() {
        return stateLiveData;
    }

    /** Writes the signatures placed on this page into its page data. */
    public void commit() {
        SignPageData pageData = getItem();
        if (pageData == null) {
            return;
        }
        List<SignObject> list = signObjects.getValue();
        pageData.setStrokes(list != null ? new ArrayList<>(list) : null);
    }
}
