/*
 * Declares access to an ad's source key and raw interaction material.
 */
package com.bravadex.android.ad.data;

public interface IInteractionInfo {
    /**
     * 获取广告来源
     */
    int getAdSourceKey();

    /**
     * 获取广告原始物料，用于事件触发
     */
    Object getInteractionInfo();
}
