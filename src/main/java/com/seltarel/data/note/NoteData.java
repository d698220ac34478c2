package com.seltarel.data.note;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * One page of a planet's note list, as the note list request returns it.
 */
public class NoteData {
    @JSONField(name = "items")
    private List<NoteItem> items; // 笔记列表

    public List<NoteItem> getItems() {
        return items;
    }

    public void setItems(List<NoteItem> items) {
        this.items = items;
    }
}
