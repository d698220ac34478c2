package com.uc.base.net.core;

import java.util.List;

/**
 * 网络请求观察者接口
 *
 * @param <T> 请求返回的数据类型
 */
public interface Observer<T> {

    /**
     * 当请求成功时调用
     *
     * @param result 请求返回结果
     * @param params 扩展参数
     */
    void onSuccess(T result, List<Object> params);

    /**
     * 当请求失败时调用
     *
     * @param error  错误信息
     * @param params 扩展参数
     */
    void onError(ErrorResponse error, List<Object> params);

}
