/*
 * Chooses how to open the creation flow for the given URL query parameters, returning whether it
 * was handled.
 */
package com.alrivik.feature.mellazo2.tools;

import com.alrivik.feature.mellazo2.bean.MellaZoUrlQueryParams;
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger;

import cms.PelreTo;
import app.hostapi.EnvironmentApi;
import message.EventDispatcher;
import message.MessageIds;
import app.host.HostApi;
import app.host.HostProvider;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.Nullable;

public final class MellaZoNavigationKt {

    @JvmStatic
    public static final boolean navigateToCreate(@Nullable MellaZoUrlQueryParams params) {
        if (params != null) {
            MellaZoPanelNavigateManger manager = MellaZoPanelNavigateManger.INSTANCE;
            // A config value of 1, also the default when unset, routes to a host-opened panel
            // typed for video or image generation.
            if (PelreTo.getInt("cms_ai_pic_gen_use_new_panel", 1) == 1) {
                String type = params.isAi2Video() ? "txt_image_to_video" : "txt_to_image";
                HostApi host;
                if ((host = HostProvider.INSTANCE.getHost()) != null) {
                    EnvironmentApi environment;
                    if ((environment = host.getEnvironment()) != null) {
                        environment.openPanel(type, params.toGenerateParams(), params.getFpFrom());
                    }
                }

                // Reports true even when no host or environment is available to open the panel.
                return true;
            } else if (params.isAi2Video() || PelreTo.getBoolean("cms_search_page_mellazo_create_jump_native", false)) {
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_AI_PIC_CREATE, 0, 0, params);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
