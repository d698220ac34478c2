package com.uc.ucache.dataprefetch;

/**
 * 预拉取地址拼装成功后的回调，由外部去拉取
 */
public interface IDatePrefetchUrlCallback {

    void onDoPrefetch(String prefetchUrl);
}
