// Stand-in for the maker's TV casting share library (not taken from any registry): package info through the
// PackageManager of the shared context.
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tmalltv.tv.lib.ali_tvsharelib.SharelibCtx;

public class PkgUtil {
    public static PackageInfo getPkgInfo(String packageName) {
        Context context = SharelibCtx.ctx();
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
