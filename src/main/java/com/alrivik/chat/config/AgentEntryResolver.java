package com.alrivik.chat.config;

import android.text.TextUtils;

import cms.PelreTo;

/**
 * Finds which CMS resource holds the agent entry (the study agent's page) for the chat config:
 * the resource code is itself a CMS parameter, "cms_ai_teacher_agent_res_code".
 */
public final class AgentEntryResolver {
    private AgentEntryResolver() {
    }

    public static Result resolve(ChatConfigManager manager) {
        if (manager == null) {
            return null;
        }
        String cmsKey = PelreTo.getString("cms_ai_teacher_agent_res_code", "");
        return TextUtils.isEmpty(cmsKey) ? null : new Result(cmsKey);
    }

    public static final class Result {
        private final String cmsKey;

        Result(String cmsKey) {
            this.cmsKey = cmsKey;
        }

        public String getCmsKey() {
            return cmsKey;
        }
    }
}
