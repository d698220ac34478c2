/*
 * Wraps a loaded value with one of the int status codes declared in STATUS;
 * ScreenShotShareController acts on a snapshot only when its status is SUCCESS.
 */
package com.alrivik.feature.share.sharepreview.data;

public class Resource<T> {

    /**
     * Annotation that holds the status constants; marking an int with it records which values are
     * meant, but Java does not enforce the range.
     */
    public @interface STATUS {
        int INIT = 0;
        int START = 1;
        int PROGRESS = 2;
        int SUCCESS = 3;
        int FAIL = 4;
        int UPDATE = 5;
    }

    @STATUS
    private int status;
    private T data;

    public Resource(@STATUS int status, T data, String msg) {
        this.status = status;
        this.data = data;
    }

    public static <T> Resource<T> fail(T data, String msg) {
        return new Resource<T>(STATUS.FAIL, data, msg);
    }

    public T getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    /**
     * FAIL and SUCCESS are the two terminal states; INIT, START, PROGRESS and UPDATE all count as
     * not done.
     */
    public boolean isDone() {
        return status == STATUS.FAIL || status == STATUS.SUCCESS;
    }

    /** The same as isDone (ResourceStateObserver's name). */
    public boolean isFinished() {
        return isDone();
    }

    /** The same as getStatus. */
    public int getState() {
        return getStatus();
    }

    public boolean isSuccess() {
        return status == STATUS.SUCCESS;
    }
}
