// Stand-in for the maker's protobuf helper (not taken from any registry): closes quietly.
package com.uc.pars.upgrade.pb.quake.util;

import java.io.Closeable;

public class QuakeUtils {
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
