package com.talvovex.wellevex2.tab;

import com.alrivik.feature.videotemplate.controller.AiVideoTemplateController;
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate;

import java.util.List;

/**
 * Starts the video task of a template from the create panel: with the uploaded materials the task
 * is submitted at once, without them the image picker opens first (as the home page does).
 */
public final class PagVideoTaskRunnable implements Runnable {
    public final WelleVex2BaseTabPresenter presenter;
    public final AiVideoTemplate videoTemplate;
    public final List templates;

    public PagVideoTaskRunnable(WelleVex2BaseTabPresenter presenter, AiVideoTemplate videoTemplate, List templates) {
        this.presenter = presenter;
        this.videoTemplate = videoTemplate;
        this.templates = templates;
    }

    @Override
    public final void run() {
        if (videoTemplate == null) {
            return;
        }
        if (templates == null || templates.isEmpty()) {
            AiVideoTemplateController.OpenFromPicker(videoTemplate, "create_panel");
        } else {
            AiVideoTemplateController.OpenFromPicker(videoTemplate, templates, "create_panel");
        }
    }
}
