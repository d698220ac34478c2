/*
 * Factory for host-supplied custom pages. create builds a page from a Context, a parameter map and
 * a UIMsg.Command, and the page supplies its View, URL and Context, handles the back key, and
 * receives pause, resume and destroy callbacks as well as UIMsg events.
 */
package com.uc.compass.export.module;

import android.content.Context;
import android.view.View;

import com.uc.compass.page.singlepage.UIMsg;

import java.util.Map;

/**
 * 自定义页面工厂
 */
public interface ICustomPageFactory extends IModuleService {

    ICustomPage create(Context context, Map<String, Object> params, UIMsg.Command command);

    /**
     * 对页面的生命周期进行监听
     */
    interface ILifecycleListener {
        void onPause();

        void onResume();

        void onDestroy();
    }

    /**
     * 在这里实现您的页面逻辑
     */
    interface ICustomPage extends ILifecycleListener, UIMsg.Event {
        // 界面渲染逻辑
        View getView();

        String getUrl();

        // 处理物理 Back 键事件
        void onHandleBackEvent();

        // 获取页面的 context
        Context getContext();
    }
}
