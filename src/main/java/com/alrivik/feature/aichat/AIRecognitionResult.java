/*
 * Mutable holder for one recognition result, filled field by field through setters and read back
 * through matching getters. The setters do no validation or copying, so any field can be replaced
 * at any time, and every reference field may be null.
 */
package com.alrivik.feature.aichat;

import app.chat.core.FileData2;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class AIRecognitionResult {
    @Nullable
    private Map<Object, Integer> labelMap;

    @Nullable
    private String label;

    @Nullable
    private FileData2 payload;

    @Nullable
    private int[] indices;

    @Nullable
    private String title;

    /**
     * Stays 0 until setCount is called, because an int field cannot be null.
     */
    private int count;

    @Nullable
    private String summary;


    public @Nullable Map<Object, Integer> getLabelMap() {
        return this.labelMap;
    }

    public @Nullable String getLabel() {
        return this.label;
    }

    public @Nullable FileData2 getPayload() {
        return this.payload;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that writes to it changes the value
     * this holder returns.
     */
    public @Nullable int[] getIndices() {
        return this.indices;
    }

    public @Nullable String getTitle() {
        return this.title;
    }

    public int getCount() {
        return this.count;
    }

    public @Nullable String getSummary() {
        return this.summary;
    }


    public void setLabelMap( @Nullable Map<Object, Integer> labelMap) {
        this.labelMap = labelMap;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }

    public void setPayload(@Nullable FileData2 payload) {
        this.payload = payload;
    }

    public void setIndices(@Nullable int[] indices) {
        this.indices = indices;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSummary(@Nullable String summary) {
        this.summary = summary;
    }


}
