/*
 * A bridge between native code and JavaScript that adds two invoke forms and release to IJSRoute's
 * callJS and dispatchEvent, with nested views of call arguments and JavaScript callbacks.
 */
package com.uc.compass.export.module.message;

import java.util.List;

/**
 * 路由模块<br>
 * EventTarget:参考DOM Event 接口<br>
 * <a href="https://developer.mozilla.org/zh-CN/docs/Web/API/EventTarget">mozilla.org/zh-CN/docs/Web/API/EventTarget</a><br>
 */
public interface IJSBridge extends IJSRoute {

    Object invoke(Object... args);

    void invoke(String method, String args, String callback);

    /**
     * 注销接口
     */
    void release();

    interface IParams {
        int getCount();
        Object getObject(int index);
        String getString(int index);
        Integer getInteger(int index);
        IFunction getFunction(int index);
        List<Object> getParams();
    }

    /**
     * A handle to a JavaScript callback: call and repeatableCall pass an argument list, and
     * release lets go of the handle.
     */
    interface IFunction {
        void call(List<Object> args);
        void repeatableCall(List<Object> args);
        void release();
    }
}
