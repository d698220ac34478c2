/*
 * Routes log calls to ServiceVerifyLogger when the adaptor class can be loaded, and otherwise to
 * Android's Log. Availability is checked once, when the singleton is built. Without the adaptor,
 * errors still go to Log, but info and warning messages are dropped.
 */
package servicelog;

import android.util.Log;

import com.huawei.appgallery.log.LogAdaptor;

public class LogProxy {

    public static final LogProxy instance = new LogProxy();
    private boolean available = false;

    private LogProxy(){
        try {
            // Class.forName throws ClassNotFoundException when the class is absent, and the catch
            // below then leaves logging on Log.
            Class.forName("com.huawei.appgallery.log.LogAdaptor");
            this.available = true;
        } catch (ClassNotFoundException e) {
            this.available = false;
        }
    }

    public void logError(String tag, String message) {
        if(available){
            ServiceVerifyLogger.instance.e(tag, message);
        } else {
            Log.e(tag, message);
        }
    }

    public void logErrorWithThrowable(String tag, String message, Throwable throwable) {
        if(available){
            ServiceVerifyLogger.instance.e(tag, message, throwable);
        } else {
            Log.e(tag, message, throwable);
        }
    }

    /**
     * With the adaptor absent, this message is discarded, not sent to Log.
     */
    public void logInfo(String tag, String message) {
        if(available){
            ServiceVerifyLogger.instance.i(tag, message);
        }
    }


    public void logWarn(String tag, String message) {
        if(available){
            ServiceVerifyLogger.instance.w(tag, message);
        }
    }

}
