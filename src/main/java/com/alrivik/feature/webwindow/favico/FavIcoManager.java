package com.alrivik.feature.webwindow.favico;

import android.content.Context;
import android.text.TextUtils;

import com.alrivik.config.PathConfig;
import com.ucweb.common.util.network.URLUtil;

import java.io.File;

import app.context2.AppContextHolder;

/**
 * Web page icons kept on disk, one file per host under the app's data dir
 * (main/favicos, the directory the cache cleaners empty). Answers the stored icon file of a URL's
 * host, or null when none is stored.
 */
public class FavIcoManager {

    private static final class Holder {
        static final FavIcoManager INSTANCE = new FavIcoManager();
    }

    public static FavIcoManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Directory of the stored icons, or null before the app context is set. */
    public String getIconDir() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        return context.getApplicationInfo().dataDir + File.separator + PathConfig.MAIN_DIRECTORY_NAME
                + File.separator + PathConfig.FAV_ICO_DIRECTOR_NAME;
    }

    /** Path of the icon file stored for the url's host (a bare host is taken as is), or null. */
    public String getIconFilePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String host = URLUtil.getHost(url);
        if (TextUtils.isEmpty(host)) {
            host = url;
        }
        String dir = getIconDir();
        if (dir == null) {
            return null;
        }
        File file = new File(dir, host);
        return file.isFile() ? file.getPath() : null;
    }

    /** Same as getIconFilePath. */
    public String getIconPath(String url) {
        return getIconFilePath(url);
    }
}
