/*
 * Exposes a static environment that starts as ONLINE, which the network tasks switch on to choose
 * endpoints.
 */
package com.taobao.android.jarviswe;

import com.taobao.android.jarviswe.bean.EnvType;

public class EnvConfig {
    private static EnvType env = EnvType.ONLINE;

    public static EnvType getEnv() {
        return env;
    }
}
