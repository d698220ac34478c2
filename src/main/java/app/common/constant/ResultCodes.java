/*
 * Caches ViewUtils.dpToPx(34), computed once at class load, returned by getCode.
 */
package app.common.constant;

import viewutil.ViewUtils;

public final class ResultCodes {

    private static final int code = ViewUtils.dpToPx(34);

    public static final int getCode() {
        return code;
    }
}
