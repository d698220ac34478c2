// Stand-in for the maker's TV casting share library (not taken from any registry): holds the context.
package com.tmalltv.tv.lib.ali_tvsharelib;

import android.content.Context;

public class SharelibCtx {
    private static Context ctx;

    public static void setCtx(Context context) {
        ctx = context.getApplicationContext();
    }

    public static Context ctx() {
        return ctx;
    }
}
