package com.alrivik.feature.saveform;

/**
 * Groups the nested types that callers name as SaveFormConstants.*.
 */
public final class SaveFormConstants {

    /**
     * Authentication error kinds, each pairing a user-facing message with a numeric code; the codes
     * are not contiguous.
     */
    public enum AuthenticationErrorType {

        ERROR_HW_UNAVAILABLE("手机系统生物识别硬件不可用,稍后再试",
                1),
        ERROR_UNABLE_TO_PROCESS("手机系统无法处理当前图像", 2),
        ERROR_CANCELED("手机系统生物识别硬件不可用,操作被取消,稍后再试", 5),
        ERROR_LOCKOUT("锁屏密码已被锁定，稍后再试", 7),
        ERROR_USER_CANCELED("设备密码校验已取消", 10),
        ERROR_HW_NOT_PRESENT("手机系统生物识别硬件无法使用", 12);;

        private final String mDesc;

        private final int mCode;

        AuthenticationErrorType(String desc, int code) {
            mDesc = desc;
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        public String getDesc() {
            return mDesc;
        }
    }
}
