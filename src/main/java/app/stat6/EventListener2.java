package app.stat6;

import androidx.annotation.NonNull;

/**
 * 事件监听类
 */
public interface EventListener2 {

    /**
     * 上报事件
     *
     * @param event 事件
     */
    void reportEvent(@NonNull String event);

    /**
     * 上报事件及其附带的值
     *
     * @param event     事件
     * @param jsonValue 附带的值
     */
    void reportEventWithValue(@NonNull String event, String jsonValue);
}
