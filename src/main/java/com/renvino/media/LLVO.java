/*
 * A static entry point for the media library. bindService records the application context and then
 * asks LLVOInternal to bind the media service. The other setters forward configuration to
 * SoLoader, TechnologyStatHelper and LLVOInternal. setSoFilePath must run before the first filter
 * is created, because the library is loaded only once.
 */
package com.renvino.media;

import android.app.Service;
import android.content.Context;

import com.renvino.media.service.LLVOIMediaConnectListener;
import com.renvino.media.stat.LLVOStatistic;
import com.renvino.media.stat.TechnologyStatHelper;

public class LLVO {


    /**
     * 核心接口，绑定媒体服务
     */
    public static void bindService(Context context, Class<? extends Service> serviceClass, LLVOIMediaConnectListener listener) {
        // The application context is stored rather than the caller's context, so a short-lived
        // component does not end up in the static field.
        initAppContext(context.getApplicationContext());//初始化AppContext:重要
        LLVOInternal.bindService(context, serviceClass, listener);  //绑定服务器
    }


    public static void initAppContext(Context context) {
        LLVOInternal.setAppContext(context);
    }


    /**
     * 设置外部so文件路径，为空时加载内置库
     */
    public static void setSoFilePath(String path) {
        // This only has an effect before the first successful load. Once SoLoader has loaded the
        // library, later paths are ignored.
        SoLoader.setSoFilePath(path);
    }

    /**
     * 设置技术数据统计相关的方法
     */
    public static void initLLVOStatistic(LLVOStatistic llvoStatistic) {
        TechnologyStatHelper.getInstance().setLLVOIStatistic(llvoStatistic, false);
    }

    public static void initFilterGenerator(LLVOFilterGenerateAdapter filterGenerator) {
        // This replaces any earlier generator, and passing null clears it.
        LLVOInternal.setFilterGenerator(filterGenerator);
    }
}
