package com.uc.compass.export.module.message;

/**
 * 路由模块<br>
 * EventTarget:参考DOM Event 接口<br>
 * <a href="https://developer.mozilla.org/zh-CN/docs/Web/API/EventTarget">mozilla.org/zh-CN/docs/Web/API/EventTarget</a><br>
 */
// 注意：接口方式，考虑多继承问题
public interface IJSRoute extends IJSEventTarget {

    /**
     * 调用JS侧方法
     * @param args 调用JS参数
     */
    void callJS(Object... args);
}
