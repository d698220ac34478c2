package com.uc.ubox.delegate;

/**
 * 渲染结果的回调
 */
public interface IUBoxRenderListener {
    /**
     * bundle渲染解析rml或者layout布局出错了&&底层挂掉
     * @param errorInfo 错误信息
     */
    void onRenderError(String errorInfo);
    /**
     * bundle渲染成功或者解析rml/layout布局完成
     */
    void onRenderFinish();
}
