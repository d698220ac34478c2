package com.renvino.media.stat;

import java.util.HashMap;

/**
 * 数据统计接口
 */
public interface LLVOStatistic {

    /**
     * 统计回调
     * @param statisticMap 统计内容
     */
    void uploadStatistic(HashMap<String, String> statisticMap);

}
