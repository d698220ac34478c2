/*
 * Offers video combining as a start and stop pair. Both calls are forwarded to a single
 * MediaCombinerWrapper created with the given context and log directory. The listener passed to
 * startCombine goes to the wrapper unchanged.
 */
package com.renvino.media.combine;

import android.content.Context;

import java.util.List;

public class LLVOMediaCombiner {
    MediaCombinerWrapper mCombinerWrapper;

    public LLVOMediaCombiner(Context context, String logDir) {
        mCombinerWrapper = new MediaCombinerWrapper(context, logDir);
    }

    /**
     * 开始合并
     * @param combineItemList 合并视频列表
     * @param listener 回调
     */
    public void startCombine(List<LVCombineItem> combineItemList,
                              final LLVOMediaCombinerListener listener) {
        mCombinerWrapper.combineVideos(combineItemList, listener);
    }

    /**
     * 停止合并
     */
    public void stopCombine() {
        mCombinerWrapper.stopCombineVideos();
    }
}
