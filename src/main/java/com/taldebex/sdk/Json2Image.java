/*
 * Declares the JNI entry points of the json2image native library, which the static initializer
 * loads when the class is first used, so a missing library fails at that point. Most methods take
 * the long context handle returned by initContext; initContext, initLogger and asyncReplaceText
 * take none. The class is package-private, so code outside this package reaches it through Engine.
 */
package com.taldebex.sdk;

class Json2Image {
    // 初始化引擎上下文，返回底层上下文句柄
    public static native long initContext();

    // 设置日志打印
    public static native void initLogger();

    // 渲染指定元素
    public static native float[] asyncExecElement(long pCtx, String json,String elementId,String assetsDir, String fontsDir,String outDir);

    // 渲染整张画布
    public static native void asyncExec(long pCtx, String json,String elementId,
                                 String assetsDir,
                                 String fontsDir,
                                 String fileName,
                                 String saveDir,
                                 int quality);

    // 获得字体列表
    public static native void getFontList(long pCtx, String json, String jsonFullPath);

    // 释放上下文
    public static native void contextDestroy(long pCtx);

    // 获取页面源数据
    public static native String getPageSource(long pCtx, String json, String assetsDir);

    /***************************** 异步方法 ************************/

    public static native String asyncReplaceImage(
            long pCtx,
            String json,
            String elementId,
            String url,
            int isSvg,
            String savePath,
            float w, float h,
            String fontsDir
            );

    public static native String asyncReplaceText(
            String json,
            String elementId,
            String fonts,
            float w,
            float h);

    static {
        System.loadLibrary("json2image");
    }
}
