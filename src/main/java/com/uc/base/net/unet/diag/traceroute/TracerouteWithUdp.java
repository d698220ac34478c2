package com.uc.base.net.unet.diag.traceroute;

/**
 * 
 * traceroute scan(UDP protocal) with native trace
 * 
 */
public class TracerouteWithUdp {
    /**
     * May be null; the callback and end methods then do nothing.
     */
    private Callback mCallback;

    /**
     * callback interface
     * 
     */
    public interface Callback {
        public void onUpdate(String result);

        public void onEnd();
    }

    /**
     * constructor
     * 
     * @param cb instance of the callback interface
     */
    public TracerouteWithUdp(Callback cb) {
        mCallback = cb;
    }

    /**
     * native traceroute call
     * 
     * @param host the target host name
     */
    public native void beginTrace(String host);

    /**
     * native will callback this to convey test data
     * 
     * @param data actually it's a traceroute info data line 
     */
    public void callback(String data) {
        if (null != mCallback) {
            mCallback.onUpdate(data);
        }
    }

    /**
     * native will call this when traceroute ends
     */
    public void end() {
        if (null != mCallback) {
            mCallback.onEnd();
        }
    }

    static {
        // Load failures are swallowed, so the class still loads; beginTrace then fails when it is
        // called.
        try {
            System.loadLibrary("tracert");
        } catch (Throwable throwable) {
            // no implementation
        }
    }
}
