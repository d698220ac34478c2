package com.bririlin.skcamera.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 相机内部状态
 **/
public abstract class SKCameraState {

    /**
     * Open and close lifecycle of the camera device.
     */
    public enum Type {
        /**
         * 准备需要打开摄像头
         */
        PENDING_OPEN,

        /**
         * 需要打开摄像头过程中
         */
        OPENING,
        /**
         * 摄像头已经打开
         */
        OPEN,

        /**
         * 摄像头关闭中
         */
        CLOSING,

        /**
         * 摄像头已经关闭
         */
        CLOSED
    }

    /**
     * Says whether an error can be recovered from or is fatal.
     */
    public enum ErrorType {
        /**
         * A possibly-recoverable error.
         */
        RECOVERABLE,

        /**
         * An unrecoverable error.
         */
        CRITICAL,
    }

    /**
     * Details of a camera error: a code and an optional cause.
     */
    public static abstract class ErrorInfo2 {
        /**
         * Provides error code for the corresponding camera error.
         */
        public abstract int getCode();


        /**
         * Returns the cause of the error.
         *
         * <p>This may return {@code null} when the error state does not relate to an underlying
         * exception.
         */
        @Nullable
        public abstract Throwable getThrowable();
    }

    /**
     * Returns the type of the state.
     */
    @NonNull
    public abstract Type getType();


    /**
     * Returns the error information associated with this state, or {@code null} if there is none.
     */
    @Nullable
    public abstract ErrorInfo2 getError();
}
