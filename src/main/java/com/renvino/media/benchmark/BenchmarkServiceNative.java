package com.renvino.media.benchmark;

/**
 * 硬件加速能力测试服务接口
 * 通过{@link #nativeInit(String, String, String)}初始化
 */
public class BenchmarkServiceNative {
    /**
     * These fields are never read or written here; the paths go to nativeInit as arguments.
     */
    private String mInputPath = "", mOutputPath = "";
    /**
     * Zero until setNativeHandle is called with the value returned by nativeInit.
     */
    private long mNativeHandle;

    public long getNativeHandle() {
        return mNativeHandle;
    }

    public void setNativeHandle(long nativeHandle) {
        this.mNativeHandle = nativeHandle;
    }

    /**
     * 初始化硬件能力测试
     * @param inputPath 输入路径
     * @param outputPath 输出路径
     * @param param 配置参数
     * @return 服务指针
     */
    public native long nativeInit(String inputPath, String outputPath, String param);
    /**
     * 获取硬件加速能力参数
     * @return 硬件加速能力参数
     */
    public native int nativePreset(long serviceHandle);
    /**
     * 获取硬件能力测试结果
     * @return 硬件能力测试结果
     */
    public native int nativeResult(long serviceHandle);
    /**
     * 开始测试运行
     */
    public native int nativeRun(long serviceHandle);
    /**
     * 结束测试
     */
    public native int nativeStop(long serviceHandle);
}
