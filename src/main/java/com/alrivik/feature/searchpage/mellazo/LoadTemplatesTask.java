/*
 * Runnable that sends the IMAGE_PICKER message through EventDispatcher. It attaches an
 * ImagePickerResultListener bound to the stored presenter and template, so the picking result is
 * delivered back to them.
 */
package com.alrivik.feature.searchpage.mellazo;

import com.alrivik.feature.searchpage.cms.MellaZoTemplateData;

import message.EventDispatcher;
import message.MessageIds;

public final class LoadTemplatesTask implements Runnable {
    public final QkEvoMellaZoPresenter presenter;
    public final MellaZoTemplateData template;

    public LoadTemplatesTask(QkEvoMellaZoPresenter qkEvoMellaZoPresenter, MellaZoTemplateData mellaZoTemplateData) {
        this.presenter = qkEvoMellaZoPresenter;
        this.template = mellaZoTemplateData;
    }

    @Override
    public final void run() {
        QkEvoMellaZoPresenter qkEvoMellaZoPresenter = this.presenter;
        // getClass throws NullPointerException on a null presenter, so nothing is sent in that
        // case.
        qkEvoMellaZoPresenter.getClass();
        EventDispatcher.getInstance().sendMessageWithListener(MessageIds.IMAGE_PICKER, 0, 0, new ImagePickerResultListener(qkEvoMellaZoPresenter, this.template));
    }
}
