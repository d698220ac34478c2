package com.bririlin.publish.framework.upload.oss;

import serverconfig.ServerHosts;

public class UploadConfig {
    /**
     * Resolved once when the class loads. Later host changes are picked up only through CMS in
     * OssTokenRequester.
     */
    private final static String host = ServerHosts.getDefaultHost();
    static String getHost(){
        return host;
    }
}
