package com.alrivik.feature.clouddrive.projection;

/**
 * Each result code carries a fixed integer from code(); OK is 0 and the error kinds run from 1 to
 * 5.
 */
public enum CloudDriveProjectionHelper$ResultCode {
        OK(0),
        USER_NOT_LOGIN(1),
        REQUEST_HTTP_ERROR(2),
        RESPONSE_STATUS_ERROR(3),
        RESPONSE_PARSE_ERROR(4),
        FID_INVALID(5);

        private final int mCode;

        CloudDriveProjectionHelper$ResultCode(int code) {
            this.mCode = code;
        }

        public int code() {
            return this.mCode;
        }
    }
