// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public class SettingKeys {
    public static final String BackupRenderWarmupStrategy = "BackupRenderWarmupStrategy";
    public static final String CORSWhiteList = "CORSWhiteList";
    public static final String CommonLibParsName = "CommonLibParsName";
    public static final String EnableDebugging = "EnableDebugging";
    public static final String EnableKLog = "EnableKLog";
    public static final String GpuProcMode = "GpuProcMode";
    public static final String IsHardwareAC = "IsHardwareAC";
    public static final String RenderPipelineType = "RenderPipelineType";
    public static final String RenderProcMode = "RenderProcMode";
    public static final String SdkLibVerifyPolicy = "SdkLibVerifyPolicy";
    public static final String ThreadWatchdogAlarmDuration = "ThreadWatchdogAlarmDuration";
    public static final String ThreadWatchdogDumpJSRate = "ThreadWatchdogDumpJSRate";
    public static final String ThreadWatchdogDumpNativeRate = "ThreadWatchdogDumpNativeRate";
    public static final String ThreadWatchdogWatchList = "ThreadWatchdogWatchList";
    public static final String ZendeLorEmbedSurfaceEnableList = "ZendeLorEmbedSurfaceEnableList";
    public static final String ZendeLorHybridRenderEnableList = "ZendeLorHybridRenderEnableList";
    public SettingKeys() {}
}
