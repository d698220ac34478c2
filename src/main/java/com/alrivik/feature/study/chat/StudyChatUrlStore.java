package com.alrivik.feature.study.chat;

import com.alrivik.model.SettingFlags;

/**
 * Keeps the address of the last study-agent entry, so that the teacher entry opens the same agent page
 * again; WebController falls back to the CMS agent config and then to its default page when none is kept.
 */
public class StudyChatUrlStore {

    private static final String KEY_URL = "study_chat_agent_entry_url";

    private StudyChatUrlStore() {
    }

    public static String getUrl() {
        return SettingFlags.getString(KEY_URL, null);
    }

    public static void setUrl(String url) {
        SettingFlags.setString(KEY_URL, url);
    }
}
