package com.renvino.media.benchmark;

/**
 * 视频工具集默认反馈, 暂未使用
 */
public interface BenchmarkServiceFeedback {
    /**
     * 工具信息, 暂未使用
     * @param info 工具信息
     */
    void onFeedback(String info);
}
