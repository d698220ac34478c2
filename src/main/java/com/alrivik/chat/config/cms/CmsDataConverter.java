/*
 * Declares a converter from a CMS data holder of AgentConfigCMS to an AgentConfig, which may be
 * null. Each of the three default methods forwards its argument to resolveAgentConfig, so an
 * implementer writes only that one.
 */
package com.alrivik.chat.config.cms;

import com.alrivik.chat.config.AgentConfig;
import com.uc.sdk.cms.data.CMSData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CmsDataConverter {

    /**
     * The only method an implementer must supply; each alias below returns exactly what this
     * returns.
     */
    @Nullable
    AgentConfig resolveAgentConfig(@NotNull CMSData<AgentConfigCMS> cmsData);

    // Other names of resolveAgentConfig.
    @Nullable
    default AgentConfig toConfig(@NotNull CMSData<AgentConfigCMS> cmsData) {
        return resolveAgentConfig(cmsData);
    }

    @Nullable
    default AgentConfig buildConfig(@NotNull CMSData<AgentConfigCMS> cmsData) {
        return resolveAgentConfig(cmsData);
    }

    /** Same as {@link #resolveAgentConfig}. */
    @Nullable
    default AgentConfig convert(@NotNull CMSData<AgentConfigCMS> cmsData) {
        return resolveAgentConfig(cmsData);
    }
}
