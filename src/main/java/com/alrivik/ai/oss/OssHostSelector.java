/*
 * Chooses the upload base host from a fixed three-entry table, using an environment index kept in
 * settings.
 */
package com.alrivik.ai.oss;

import settings.SettingsManager;

public class OssHostSelector {

    private static final String[] hosts = {
            "https://workspace-m.service.example",
            "http://pre-workspacec.service.example",
            "http://workspace.internal.example",
    };

    /**
     * 0:生产
     * 1:预发
     * 2:开发
     */
    public static int getEnvIndex() {
        // The index falls back to 0 when the stored value is not an integer or lies outside 0..2;
        // for example "5" and "abc" both give 0. This keeps hosts[index] in bounds.
        int index = 0;
        String strIndex = SettingsManager.getInstance().getString("qk_ai_pic_gen_oss_upload_env_index", "0");
        try {
            int tmpIndex = Integer.parseInt(strIndex);
            if (tmpIndex  >= 0 && tmpIndex <= 2) {
                index = tmpIndex;
            }
        } catch (Throwable e) {
        }
        return index;
    }

    public static String getBaseHost() {
        int index = getEnvIndex();
        return hosts[index];
    }

}
