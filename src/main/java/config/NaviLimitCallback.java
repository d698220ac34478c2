/*
 * Compares a received navigation count with the scene's navi_count_limit and forwards true when
 * the count is strictly below the limit, false otherwise.
 */
package config;

import android.webkit.ValueCallback;

import com.alrivik.perception.base.data.CustomExtra;

public final class NaviLimitCallback implements ValueCallback<Integer> {
    // 该类表示导航限制的回调接口
    // 定义用于展示场景的自定义 ShowScene 对象
    public final CustomExtra.ShowScene scene;

    // 定义内部的 ValueCallback
    public final ValueCallback<Boolean> callback;

    public NaviLimitCallback(CustomExtra.ShowScene showScene, ValueCallback<Boolean> valueCallback) {
        this.scene = showScene;
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Integer num) {
        //将接收到的整型值转换为 int 类型
        int i = num;

        int i2 = scene.navi_count_limit;
        ValueCallback<Boolean> valueCallback = callback;
        // Equal counts fail: with a limit of 5, a count of 5 forwards false.
        if (i < i2) {
            valueCallback.onReceiveValue(true);
        } else {
            valueCallback.onReceiveValue(false);
        }
    }
}
