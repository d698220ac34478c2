/*
 * Startup task that does not set up the voice SDK itself; it sends INIT_VOICE_RECOGNITION_SDK
 * through the event dispatcher, and whatever handles that message does the work.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;

import message.EventDispatcher;
import message.MessageIds;

/**
 * 初始化语音识别sdk
 */

public class InitVoiceRecognitionSdkTask extends StartUpTask {

    public InitVoiceRecognitionSdkTask(int priority) {
        super(priority, "InitVoiceRecognitionSdk");
    }

    @Override
    public Void execute() {
        Log.e("dev", this.getClass().getName());
        EventDispatcher.getInstance().sendMessage(MessageIds.INIT_VOICE_RECOGNITION_SDK);
        return null;
    }
}
