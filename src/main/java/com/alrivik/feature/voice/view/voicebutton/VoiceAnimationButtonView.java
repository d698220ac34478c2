/*
 * A frame that, when it acts as a click listener, calls the registered Listener's onComplete and
 * ignores the click if none is set. The constructor does not register it for its own clicks.
 */
package com.alrivik.feature.voice.view.voicebutton;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

import app.listener2.Listener;
import app.listener2.ListenerHolder;

public class VoiceAnimationButtonView extends FrameLayout implements View.OnClickListener, ListenerHolder {

    private Listener listener;

    public VoiceAnimationButtonView(@NonNull Context context) {
        super(context);
        new ConcurrentHashMap<>();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
