package com.alrivik.feature.integration.evrano.bean;

/**
 * The locally stored record of the last pre-words update; updateStr is sent once with the next
 * homepage request as its pre-words action.
 */
public class EvraNoLocalRecordData {
    private String updateStr;
    private String taskId;
    private String wordId;
    private String action;

    public String getUpdateStr() {
        return updateStr;
    }

    public void setUpdateStr(String updateStr) {
        this.updateStr = updateStr;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
