/*
 * A frame holding one ImageView whose clicks call the registered Listener's onComplete. Clicks
 * before setListener, or after it is given null, are ignored. No image is set here.
 */
package com.alrivik.feature.voice.view.voicebutton;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.listener2.Listener;
import app.listener2.ListenerHolder;

public class VoiceStaticButton extends FrameLayout implements ListenerHolder {
    private Listener listener;
    private ImageView imageView;
    public VoiceStaticButton(@NonNull Context context) {
        super(context);
        imageView = new ImageView(getContext());
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        // Added without layout params, so FrameLayout's defaults make the image fill the frame and
        // the whole frame area clickable.
        addView(imageView);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
