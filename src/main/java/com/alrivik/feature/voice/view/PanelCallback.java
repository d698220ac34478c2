/*
 * Passes a button's onComplete on to the panel's listener as onPanelStop, cast to
 * VoiceAssistantPage, and does nothing while the panel has no listener.
 */
package com.alrivik.feature.voice.view;

import app.listener2.Listener;

class PanelCallback implements Listener {
        final VoiceAssistantPanel panel;
        PanelCallback(VoiceAssistantPanel panel) {
            this.panel = panel;
        }
        @Override
        public void onComplete() {
            if (VoiceAssistantPanel.getListener(panel) != null)
            {
                ((VoiceAssistantPage) VoiceAssistantPanel.getListener(panel)).onPanelStop();
            }
        }
    }
