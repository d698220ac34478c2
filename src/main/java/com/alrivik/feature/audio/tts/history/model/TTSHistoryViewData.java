package com.alrivik.feature.audio.tts.history.model;

/** A history row as bound in the list: the entry plus its group and child position. */
public class TTSHistoryViewData {
    private TTSHistoryItemData data;
    private int groupIndex;
    private int childIndex;

    public TTSHistoryItemData getData() {
        return data;
    }

    public void setData(TTSHistoryItemData data) {
        this.data = data;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getChildIndex() {
        return childIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }
}
