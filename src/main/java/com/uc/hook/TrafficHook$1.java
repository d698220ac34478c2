/*
 * Its one method loads uc_bhook_jni through System.loadLibrary, whatever name is passed in.
 */
package com.uc.hook;

final class TrafficHook$1 {
    public void loadLibrary(String so) {
        System.loadLibrary("uc_bhook_jni");
    }
}
