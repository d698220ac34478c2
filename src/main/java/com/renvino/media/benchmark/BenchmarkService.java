/*
 * Runs a native hardware-acceleration benchmark and keeps its outcome through FileUtils. Callers
 * set the context, paths and config, then call init, which creates the native service from those
 * values, then run, then stop, which reads the result and preset from the native handle and saves
 * them. getPreset and getResult read the saved values back from FileUtils instead of asking the
 * native side, so they work without init.
 */
package com.renvino.media.benchmark;

import android.content.Context;

import com.renvino.media.SoLoader;
import com.renvino.media.utils.FileUtils;

/**
 * 硬件加速能力测试服务接口
 * 通过{@link #setInputPath(String)}/{@link #setOutputPath(String)}设置输入输出路径
 * 在开始或停止测试前调用{@link #init()}初始化, 调用{@link #getPreset()}/{@link #getResult()}获取测试结果
 */
public class BenchmarkService implements BenchmarkServiceFeedback {
    private BenchmarkServiceNative mServiceNative;
    private Context mContext;
    private String mInputPath = "", mOutputPath = "";
    private String mConfig;

    /**
     * 获取硬件加速能力参数
     * @return 硬件加速能力参数
     */
    public int getPreset() {
        if (mContext != null) {
            return FileUtils.getBenchmarkPreset(mContext);
        }
        return 0;
    }

    /**
     * 获取硬件能力测试结果
     * @return 硬件能力测试结果
     */
    public int getResult() {
        if (mContext != null) {
            return FileUtils.getBenchmarkResult(mContext);
        }
        // Without a context this returns 1, unlike the fallback of 0 in getPreset.
        return 1;
    }

    /**
     *  初始化硬件能力测试
     */
    public void init() {
        // If the native library is not valid, mServiceNative stays null and run and stop do
        // nothing. The paths and config are read only here, so setters called after init do not
        // reach the native service.
        SoLoader.tryLoadResources();
        if (SoLoader.isValid()) {
            mServiceNative = new BenchmarkServiceNative();
            long handle = mServiceNative.nativeInit(mInputPath, mOutputPath, mConfig);
            mServiceNative.setNativeHandle(handle);
        }
    }

    @Override
    public void onFeedback(String message) {

    }

    /**
     * 开始测试运行
     */
    public void run() {
        if (mServiceNative != null) {
            mServiceNative.nativeRun(mServiceNative.getNativeHandle());
        }
    }

    /**
     * 设置测试参数
     * @param param 测试参数
     */
    public void setConfig(String param) {
        mConfig = param;
    }

    /**
     * 设置当前上下文
     * @param context 当前上下文
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * 设置测试图片路径
     * @param path 测试图片路径
     */
    public void setInputPath(String path) {
        mInputPath = path;
    }

    /**
     * 设置测试结果路径
     * @param path 测试结果路径
     */
    public void setOutputPath(String path) {
        mOutputPath = path;
    }

    /**
     * 结束测试
     * 用于保存测试结果/配置
     */
    public void stop() {
        // Result and preset are read from the handle before nativeStop is called on it; with no
        // context they are not saved, but the native service is still stopped.
        if (mContext != null && mServiceNative != null) {
            FileUtils.setBenchmarkResult(mContext, mServiceNative.nativeResult(mServiceNative.getNativeHandle()));
        }
        if (mContext != null && mServiceNative != null) {
            int preset = mServiceNative.nativePreset(mServiceNative.getNativeHandle());
            FileUtils.setBenchmarkPreset(mContext, preset);
        }
        if (mServiceNative != null) {
            mServiceNative.nativeStop(mServiceNative.getNativeHandle());
        }
    }
}
