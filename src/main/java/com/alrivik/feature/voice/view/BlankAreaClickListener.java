/*
 * Handles a click on the page's blank area: it aborts speech recognition through the page's host,
 * then dismisses the page with the reason "click_blank".
 */
package com.alrivik.feature.voice.view;

import android.view.View;

import com.alrivik.feature.voice.VoiceAssistantState;

class BlankAreaClickListener implements View.OnClickListener {
        final VoiceAssistantPage page;
        BlankAreaClickListener(VoiceAssistantPage page) {
            this.page = page;
        }
        @Override
        public void onClick(View v) {
            ((VoiceAssistantState) VoiceAssistantPage.getHost(page)).abortRecognition();
            page.dismiss("click_blank", true);
        }
    }
