/*
 * A single shared listener that writes each failed assertion message to the Android error log
 * under the tag UsAssertUtil.
 */
package util.log;

import android.util.Log;

import assertion.AssertFailListener;

public class LogAssertListener implements AssertFailListener {

    public static final LogAssertListener instance = new LogAssertListener();

    /**
     * The private constructor leaves the static instance as the only one.
     */
    private LogAssertListener() {
    }

    @Override
    public void onAssertFail(String s) {
        Log.e("UsAssertUtil", "fail:" + s);
    }
}
