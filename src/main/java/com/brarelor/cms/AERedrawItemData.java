package com.brarelor.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One redraw suggestion: the text shown as a tip and filled into the prompt when picked.
 */
@Keep
public class AERedrawItemData {
    @JSONField(name = "title")
    public String title;

    public AERedrawItemData() {
    }

    public AERedrawItemData(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
