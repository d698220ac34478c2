/*
 * Declares the integer codes for checking a user's remove-mark rights: 0 for success, 1 when free
 * uses are used up, and -1 when the check itself failed.
 */
package com.alrivik.feature.study.edit.watermark;

import androidx.annotation.IntDef;

public interface IRemoveMarkPayManager {

    /**
     * 检测用户权益的结果
     */
    @IntDef({UserRightResult.OK, UserRightResult.NOT_FREE_COUNT, UserRightResult.CHECK_ERROR})
    @interface UserRightResult {
        /**
         * 正常
         */
        int OK = 0;

        /**
         * 免费次数耗尽
         */
        int NOT_FREE_COUNT = OK + 1;

        /**
         * 校验用户权益时发生错误
         */
        int CHECK_ERROR = -1;
    }
}
