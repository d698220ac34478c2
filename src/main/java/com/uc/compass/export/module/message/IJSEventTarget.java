package com.uc.compass.export.module.message;

/**
 * 路由模块<br>
 * EventTarget:参考DOM Event 接口<br>
 * <a href="https://developer.mozilla.org/zh-CN/docs/Web/API/EventTarget">mozilla.org/zh-CN/docs/Web/API/EventTarget</a><br>
 */
// 注意：接口方式，考虑多继承问题
public interface IJSEventTarget {

    /**
     * 在 {@link com.uc.compass.export.module.IJSService}调用时需要在前面指定目标globalThis、document、Framebridge等
     * id
     */
    @interface EventTarget {
        /**
         * These strings name the script object the event is dispatched on.
         */
        String GLOBAL = "globalThis";
        String DOCUMENT = "document";
    }

    /**
     * Bit-free enum of targets: NONE keeps first-version behaviour with no dispatchEvent or
     * callJS, GLOBAL and DOCUMENT pick one target.
     */
    @interface EventTargetOption {
        // 该兼容为第一版api 不需要dispatchEvent 或 callJS
        int NONE = 0;
        // 只dispatchEvent到globalThis
        int GLOBAL = 1;
        // 只dispatchEvent到document
        int DOCUMENT = 2;
    }

    /**
     * 注入内核事件
     * @param eventId 事件id
     * @param params 参数
     * @param option 选项 {@link IJSEventTarget.EventTargetOption}
     */
    void dispatchEvent(String eventId, Object params, @IJSEventTarget.EventTargetOption int option);
}
