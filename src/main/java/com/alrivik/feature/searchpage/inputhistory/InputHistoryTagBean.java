package com.alrivik.feature.searchpage.inputhistory;

import android.graphics.drawable.Drawable;

import app.history.HistoryItem;

/**
 * One tag of the input history panel: the history entry it shows, its bubble background and its
 * word type (pinned novel, pinned hot word or plain history).
 */
public class InputHistoryTagBean {

    public enum WordType {
        NORMAL,
        HOT,
        NOVEL
    }

    private HistoryItem historyItem;
    private Drawable background;
    private WordType wordType = WordType.NORMAL;

    public HistoryItem getHistoryItem() {
        return historyItem;
    }

    public void setHistoryItem(HistoryItem historyItem) {
        this.historyItem = historyItem;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public WordType getWordType() {
        return wordType;
    }

    public void setWordType(WordType wordType) {
        this.wordType = wordType;
    }
}
