/*
 * Holds the fields shared by the OCR responses: a success flag, an error message, action and
 * session ids, and the page size that element coordinates are normalised against.
 */
package com.alrivik.feature.study.imageocr.viewmodel;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class BaseResponseData implements Serializable {

    /**
     * Page size defaults to 0 when unset; elements built from such a response get Infinity or NaN
     * from getNormalizedBounds.
     */
    private int mPageWidth = 0;
    private int mPageHeight = 0;
    private boolean success;
    private String actionId;
    private String sessionId;
    private String errMsg;

    public String getActionId() {
        return actionId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getPageHeight() {
        return mPageHeight;
    }

    public int getPageWidth() {
        return mPageWidth;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setPageHeight(int pageHeight) {
        this.mPageHeight = pageHeight;
    }

    public void setPageWidth(int pageWidth) {
        this.mPageWidth = pageWidth;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }


}
