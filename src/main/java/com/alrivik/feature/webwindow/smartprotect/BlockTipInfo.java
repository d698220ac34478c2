/*
 * Holds a JSON-mapped list of tip records, each pairing a URL with the time it was recorded; @Keep
 * preserves the names the mapping relies on.
 */
package com.alrivik.feature.webwindow.smartprotect;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public class BlockTipInfo {

    @JSONField(name = "itemList")
    public List<BlockTipItem> itemList;

    @Keep
    public static class BlockTipItem {
        //记录日期
        @JSONField(name = "recordTime")
        public long recordTime;

        @JSONField(name = "url")
        public String url;
    }
}
