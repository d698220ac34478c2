package com.uc.ucache.dataprefetch;

import com.uc.ucache.base.UCacheResponse;

/**
 * Description: request 请求获取数据，如果没有，则加入队列，拉取好后，通过该接口回调
 */
public interface IDataPrefetchResultCallback {
    /**
     * @param response 返回结果，如果返回空，则走原有的网络请求逻辑
     */
    void onResult(UCacheResponse response);
}
