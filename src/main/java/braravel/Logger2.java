/*
 * Gates Android info logging behind a static flag that stays off until setEnabled(true) is called.
 * log returns the result of Log.i, or 0 when logging is disabled.
 */
package braravel;

import android.util.Log;

public class Logger2 {

    /**
     * 输出到控制台
     * @param tag tag
     * @param msg 消息
     */
    public static int log(String tag, String msg){
        if(enabled){
            return Log.i(TAG, tag + " " + "msg" + " " + msg);
        }
        return 0;
    }

    public static void setEnabled(boolean enabled) {
        Logger2.enabled = enabled;
    }

    private static boolean enabled;
    private static final String TAG = "BraraVelSDK";
}
