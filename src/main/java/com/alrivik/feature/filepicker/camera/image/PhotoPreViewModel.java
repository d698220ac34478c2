/*
 * Holds the state shared between the preview controller and its windows: the full item list, an
 * optional filtered view of it, selection counters and flags, the chosen UI style, a path set and
 * callbacks. Most setters store values as given. Only setDataList copies its input, and a few
 * setters return the model for chaining.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.webkit.ValueCallback;

import androidx.annotation.StringDef;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.study.home.tab.NorsaNixID;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhotoPreViewModel {
    private List<FileData> dataList;
    private List<FileData> filteredList;
    private NorsaNixID tabId;
    private int selectCount;
    private boolean allSelected;
    private boolean multiSelect;
    private boolean nextEnabled;
    private boolean importEnabled;
    private boolean checkable = true;
    private MutableLiveData<Boolean> selectionLiveData;
    private int index;
    private float scale;
    private ValueCallback<Boolean> resultCallback;
    /**
     * Defaults to the plain style; PhotoPreCtrl opens the dedicated window only for STYLE_AIGC.
     */
    @UI_STYLE
    private String uiStyle = UI_STYLE.STYLE_DEFAULT;
    private String path;
    private String sourceTag;
    /**
     * Created once and handed out as-is by getPathSet, so callers add and remove paths directly on
     * this set.
     */
    private Set<String> pathSet = new HashSet<>();
    /**
     * Public field with no setter; callers assign it and call it directly.
     */
    public  OnSelectChangeListener selectListener;


    public interface OnSelectChangeListener {
        void onSelectChanged(FileData fileData, boolean b);
    }


    /**
     * Limits annotated uiStyle values to these three strings at lint time. setUiStyle itself is
     * unannotated, so any string can still be stored.
     */
    @StringDef({
            UI_STYLE.STYLE_DEFAULT,
            UI_STYLE.STYLE_AIGC,
            UI_STYLE.STYLE_AI_PIC
    })
    public @interface UI_STYLE {
        String STYLE_DEFAULT = "default";

        String STYLE_AIGC = "aigc";
        String STYLE_AI_PIC = "ai_pic";
    }

    public void setSelectionLiveData(MutableLiveData<Boolean> selectionLiveData) {
        this.selectionLiveData = selectionLiveData;
    }

    public void setMultiSelect(boolean select) {
        this.multiSelect = select;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns this, so it can be chained with setNextEnabled.
     */
    public PhotoPreViewModel setResultCallback(ValueCallback<Boolean> callback) {
        this.resultCallback = callback;
        return this;
    }

    public void setSourceTag(String source) {
        sourceTag = source;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setUiStyle(String uiStyle) {
        this.uiStyle = uiStyle;
    }

    public List<FileData> getDataList() {
        return dataList;
    }

    public NorsaNixID getTabId() {
        return tabId;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public String getPath() {
        return path;
    }

    /**
     * An empty filtered list still wins over dataList; only null falls back to the full list.
     */
    public List<FileData> getDisplayList() {
        return filteredList == null? dataList: filteredList;
    }

    public MutableLiveData<Boolean> getSelectionLiveData() {
        return selectionLiveData;
    }

    public int getIndex() {
        return index;
    }

    public ValueCallback<Boolean> getResultCallback() {
        return resultCallback;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public float getScale() {
        return scale;
    }

    public Set<String> getPathSet() {
        return pathSet;
    }

    public String getUiStyle() {
        return uiStyle;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public boolean isNextEnabled() {
        return nextEnabled;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isImportEnabled() {
        return importEnabled;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    /**
     * A null argument empties the existing list in place, which also empties it for anyone holding
     * the list from getDataList. A non-null argument is copied into a new list, so later edits to
     * the caller's list do not reach the model, while the FileData items themselves stay shared.
     */
    public void setDataList(List<FileData> dataList) {
        if (dataList == null && this.dataList != null) {
            this.dataList.clear();
        }
        if (dataList != null) {
            this.dataList = new ArrayList<>(dataList);
        }
    }

    public void setTabId(NorsaNixID tabId) {
        this.tabId = tabId;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public PhotoPreViewModel setNextEnabled(boolean nextEnabled) {
        this.nextEnabled = nextEnabled;
        return this;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Stored by reference, unlike setDataList, so later edits to the caller's list show up in
     * getDisplayList.
     */
    public void setFilteredList(List<FileData> filteredList) {
        this.filteredList = filteredList;
    }

    public void setImportEnabled(boolean importEnabled) {
        this.importEnabled = importEnabled;
    }
}
