/*
 * Tracks a template show event on the visual result page when its tab becomes selected, with the
 * base certificate statistics parameters attached; deselection logs nothing.
 */
package com.alrivik.feature.study.main.certificate.edit;

import app.camera.stat.CertificateStats;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;

class TemplateVisualStatListener
extends CertificateEditWindow.MenuTabClickListener {

    TemplateVisualStatListener(CertificateEditWindow certificateEditWindow) {
        certificateEditWindow.super();
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        if (selected) {
            StatAgent.track(StatEvent.create("page_visual_result", "template_show", SpmUtils.build("visual", "result", "template", "show")),
                    CertificateStats.buildBaseParams());
        }
    }
}
