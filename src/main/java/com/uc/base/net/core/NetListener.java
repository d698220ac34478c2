package com.uc.base.net.core;

/**
 * 该类主要描述网络请求各种状态的回调，使用方式相对{@link Observer}而言比较冗余，但比{@link Observer}
 * 更底层
 *
 * @param <R> 网络请求返回的数据类型
 */
public interface NetListener<R> {

    /**
     * 网络请求被触发时调用
     *
     * @param tag {@link Builder#setTag(Object)} 时设置的tag
     */
    void onStart(Object tag);

    /**
     * 网络请求成功时调用
     *
     * @param tag    {@link Builder#setTag(Object)} 时设置的tag
     * @param result 返回的结果
     */
    void onSuccess(Object tag, R result);

    /**
     * 网络请求失败时调用
     *
     * @param tag   {@link Builder#setTag(Object)} 时设置的tag
     * @param error 错误信息
     */
    void onError(Object tag, ErrorResponse error);

    /**
     * 网络请求Http状态回调
     *
     * @param httpStatus HTTP状态码
     */
    void onHttpStatus(int httpStatus);
}
