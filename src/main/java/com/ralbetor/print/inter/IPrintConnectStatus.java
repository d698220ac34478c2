/*
 * Callback contract for printer connection outcomes, with two code enums. CONNECT_CODE reports
 * request results, and CONNECT_ERROR_CODE holds numeric device errors mapped through toErrorCode.
 */
package com.ralbetor.print.inter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 打印机连接状态
 */
public interface IPrintConnectStatus {

    enum CONNECT_CODE {
        SUCCESS,
        NOT_INIT,
        INVALID_PARAM,
        CONNECT_EXIST
    }


    @interface ConnectErrorCode {
    }


    /**
     * Each constant wraps a negative integer, and UNKNOWN (-999) doubles as the fallback for
     * unmatched values.
     */
    enum CONNECT_ERROR_CODE {
        CONNECT_TIME_OUT(-1),
        MAC_ERROR(-2),
        CRC_VERIFY_ERROR(-3),
        DEVICE_VERIFY_ERROR(-4),
        UNKNOWN(-999);

        CONNECT_ERROR_CODE(int code) {
            this.code = code;
        }

        public final int code;

        /**
         * Linear search over values(): -3 yields CRC_VERIFY_ERROR, while an unlisted value such as
         * 5 yields UNKNOWN, so the result is never null.
         */
        @NonNull
        public static CONNECT_ERROR_CODE toErrorCode(int code){
            for(CONNECT_ERROR_CODE type : values()){
                if(type.code == code){
                    return  type;
                }
            }
            return UNKNOWN;
        }
    }


    /**
     * 正在连接
     */
    @Deprecated
    void onConnecting();

    /**
     * 已连接状态
     */
    void onConnected();

    /**
     * 断开连接
     */

    @Deprecated
    void onDisconnected();

    /**
     * 连接失败
     *
     * @param code
     */
    void onConnectFailed(@NonNull CONNECT_CODE code, @Nullable Throwable e);

    /**
     * 连接错误
     */
    void onConnectError(@NonNull CONNECT_ERROR_CODE errorCode);

}
