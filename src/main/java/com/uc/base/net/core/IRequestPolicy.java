package com.uc.base.net.core;

/**
 * 请求策略接口
 */
public interface IRequestPolicy {

    /**
     * 当请求失败时调用
     *
     * @param error   错误信息
     * @param request 请求
     */
    void notifyError(ErrorResponse error, Request request);

    /**
     * 当请求成功时调用
     *
     * @param request 请求对象
     */
    void notifySuccess(Request request);

    /**
     * 是否重试当前请求
     *
     * @param response   错误信息
     * @param retryCount 当前请求的重试次数
     */
    boolean shouldRetry(ErrorResponse response, int retryCount);

    /**
     * 提交请求
     *
     * @param request 请求对象
     */
    void submit(Request request);

}
