/*
 * A wrapper that fastjson parses into, turning its readingHistories array into a list of
 * NovelReadingHistory records.
 */
package com.alrivik.feature.recent.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import novel.NovelReadingHistory;

@Keep
public class NovelHistoryJsonBean {
    @JSONField(name = "readingHistories")
    public List<NovelReadingHistory> readingHistories;
}
