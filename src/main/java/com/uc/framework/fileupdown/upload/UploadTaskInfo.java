/*
 * Plain holder for an upload task's status, error code, message, name and JSON extras; its setters
 * store values unchecked and its getters return them as stored.
 */
package com.uc.framework.fileupdown.upload;

import org.json.JSONObject;

public class UploadTaskInfo {
    /**
     * Stays null until setExtras is called, and the extras object is kept by reference rather than
     * copied; status and errorCode start at 0.
     */
    private JSONObject extras;
    private int status;
    private String message;
    private int errorCode;
    private String taskName;

    public JSONObject getExtras() {
        return extras;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
