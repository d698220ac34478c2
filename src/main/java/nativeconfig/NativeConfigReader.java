/*
 * Returns a native call's int result for the constant 3 and the context.
 */
package nativeconfig;

import android.content.Context;

import cn.cytetor.acs.Jni;

public class NativeConfigReader {
    public static int getNativeConfig(Context context) {
        return Jni.d(3, context);
    }
}
