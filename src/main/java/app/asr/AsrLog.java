package app.asr;

import com.uc.sdk.ulog.ULog;

/**
 * ASR日志工具类
 * 封装ULog接口，日志格式为 模块名:日志内容
 */
public class AsrLog {

    private static final String TAG = "QkAsrULog";

    /**
     * 输出INFO级日志
     * @param module 日志所属模块
     * @param content 日志内容
     */
    public static void logInfo(String module, String content) {
        ULog.i(TAG, module + ":" + content);
    }

    /**
     * 输出ERROR级日志
     * @param module 日志所属模块
     * @param content 日志内容
     */
    public static void logError(String module, String content) {
        ULog.e(TAG, module + ":" + content);
    }
}
