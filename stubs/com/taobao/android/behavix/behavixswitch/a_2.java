// Stand-in for the maker's behaviour-tracking SDK switches (obfuscated class, not taken from any registry): c(key, def)
// is a keyed boolean switch, p() the switch for uploading saved edges; the remote switches are not reached, so they
// answer as BehaviXSwitch does (the default; node upload off).
package com.taobao.android.behavix.behavixswitch;

public class a_2 {
    public static boolean c(String key, boolean defaultValue) {
        return BehaviXSwitch.getBoolean(key, defaultValue);
    }

    public static boolean p() {
        return BehaviXSwitch.isNodeUploadEnabled();
    }
}
