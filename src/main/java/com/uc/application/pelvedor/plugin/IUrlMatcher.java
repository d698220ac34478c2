package com.uc.application.pelvedor.plugin;

public interface IUrlMatcher {
    enum State {
        onGoBack,
        onGoForward,
        onUrlLoading,
        onPageStart,
        onPageFinished,
        JsApi
    }

    /**
     * 获取worker的bundle名
     */
    String getBundleName();

    /**
     * 获取网页url
     */
    String getPageUrl();

    /**
     * 匹配url是否合法
     * @param url 待匹配的url
     * @param lastUrl 上一个url
     * @return 合法标记
     */
    boolean matches(String url, String lastUrl);

    /**
     * 获取最后匹配到的url所处的阶段
     */
    IUrlMatcher.State getState();
}
