/*
 * Forwards this controller's lifecycle and message callbacks to the shared VoiceAssistantService
 * instance.
 */
package com.alrivik.feature.voice;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;

public class VoiceAssistantController extends BaseController {
    @Override
    protected void onCreate(Environment2 environment) {
        // The base setup runs before init, which reads the context, environment and window manager
        // from this controller.
        super.onCreate(environment);
        VoiceAssistantService.InstanceHolder.getInstance().init(getContext(), getEnv(), getWindowManager());
    }

    @Override
    public void onDestroy() {
        VoiceAssistantService.InstanceHolder.getInstance().release4();
    }

    @Override
    public void onMessage(int messageId, Message message) {
        // Regular messages go to the voice handler.
        VoiceAssistantService.InstanceHolder.getInstance().handleVoiceMessage(messageId, message);
    }

    @Override
    public void onNotification(int messageId, Message message) {
        // Notifications go to the UI handler.
        VoiceAssistantService.InstanceHolder.getInstance().handleUiMessage(messageId, message);
    }

    @Override
    public void onPause() {
        // Pausing cancels any speech in progress; resume hands control back to the service.
        VoiceAssistantService.InstanceHolder.getInstance().notifySpeechCancel();
    }

    @Override
    public void onResume() {
        VoiceAssistantService.InstanceHolder.getInstance().resume();
    }
}
