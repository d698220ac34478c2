/*
 * Holds the outcome of a print request: a success flag, a status code from the Status set, and a
 * free-text message. Each is set through its own setter, with nothing tying them together.
 */
package com.alrivik.feature.study.print;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PrintResult {

    /**
     * Zero and one are the success codes; each negative value is a distinct failure. With source
     * retention the IntDef is checked by lint only, so any int still compiles.
     */
    @IntDef({Status.OK, Status.OK_DUPLICATE, Status.FAIL_NOT_SELECT_PRINTER,
            Status.FAIL_NOT_CONNECT, Status.FAIL_INVALID_CONTENT, Status.FAIL_NOT_SUPPORT_OS, Status.FAIL_PRINT, Status.FAIL_NOT_SUPPORT_DEVICE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        int OK = 0;
        int OK_DUPLICATE = 1;
        int FAIL_NOT_SELECT_PRINTER = -1;
        int FAIL_NOT_CONNECT = -2;
        int FAIL_INVALID_CONTENT = -3;
        int FAIL_NOT_SUPPORT_OS = -4;
        int FAIL_PRINT = -5;
        int FAIL_NOT_SUPPORT_DEVICE = -6;
    }

    boolean success;
    @Status
    int status;
    String message;

    public String getMessage() {
        return message;
    }

    @Status
    public int getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(@Status int status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @NonNull
    @Override
    public String toString() {
        // For example, status 0 with success and no message prints as
        // success:true,status:0,message:null.
        return "success:" + success + ",status:" + status + ",message:" + message;
    }
}
