/*
 * Int constants telling how a crop border was set; automatic sources take the range
 * AUTO_SOURCE_START to AUTO_SOURCE_END, 100 to 199.
 */
package com.alrivik.feature.study.edit.result;

public @interface CROP_TYPE {
    /**
     * 0 - 人为修改边框
     */
    int FIX = 0;

    /**
     * 1 - 自动来源
     */
    int AUTO = 1;

    /**
     * 100 - 自动来源
     */
    int AUTO_SOURCE_START = 100;

    int AUTO_SOURCE_START_1 = AUTO_SOURCE_START + 1;

    int AUTO_SOURCE_END = 199;

    /**
     * 4 - 拆分图片后，每段修改为原始边框裁剪
     */
    int FIX_SPLIT = 4;
}
