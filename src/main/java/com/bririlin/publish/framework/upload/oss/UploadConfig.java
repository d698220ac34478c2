/*
 * Caches PublishHostConfig's base URL at class load, as the default token-request host.
 */
package com.bririlin.publish.framework.upload.oss;

import publishhost.PublishHostConfig;

public class UploadConfig {
    private final static String host = PublishHostConfig.getBaseUrl();
    static String getHost(){
        return host;
    }
}
