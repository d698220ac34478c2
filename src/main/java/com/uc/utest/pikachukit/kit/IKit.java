package com.uc.utest.pikachukit.kit;

import android.content.Context;

/**
 * PikachuKit 接口，控制面板展示按钮需要实现的接口
 *
 */
public interface IKit {

    /**
     *
     * @param context getContext
     */
    void onClick(Context context);

    /**
     *
     * @return icon resource
     */
    int getIcon();

    /**
     *
     * @return resource of name
     */
    int getName();

    /**
     * app初始化时调用，可在这里实现一些初始化数据或者注册一些回调方法等
     *
     * @param context getContext
     */
    void onAppInit(Context context);

    /**
     *  内置的有{@link Category}
     * @return item's category
     */
    int getCategory();
}
