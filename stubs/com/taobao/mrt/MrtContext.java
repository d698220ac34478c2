// Stand-in for the maker's on-device model runtime context (com.taobao.mrt, not served by any registry): holds the
// resource downloader the host installs; none is installed by default.
package com.taobao.mrt;

import download.ResourceDownloader;

public class MrtContext {

    private static final MrtContext INSTANCE = new MrtContext();

    /** Set by the host; null when it installed none. */
    public volatile ResourceDownloader resourceDownloader;

    public static MrtContext getInstance() {
        return INSTANCE;
    }
}
