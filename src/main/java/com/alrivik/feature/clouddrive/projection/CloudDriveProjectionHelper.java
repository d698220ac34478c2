package com.alrivik.feature.clouddrive.projection;

/**
 * Groups the nested types that callers name as CloudDriveProjectionHelper.*.
 */
public final class CloudDriveProjectionHelper {

    /**
     * API versions in declaration order: V1, then V2.
     */
    public enum ApiVersion {
            V1,
            V2
        }

    /**
     * Each result code carries a fixed integer from code(); OK is 0 and the error kinds run from 1 to
     * 5.
     */
    public enum ResultCode {
            OK(0),
            USER_NOT_LOGIN(1),
            REQUEST_HTTP_ERROR(2),
            RESPONSE_STATUS_ERROR(3),
            RESPONSE_PARSE_ERROR(4),
            FID_INVALID(5);

            private final int mCode;

            ResultCode(int code) {
                this.mCode = code;
            }

            public int code() {
                return this.mCode;
            }
        }
}
