/*
 * Empty frame-layout host that implements VideoComponent; construction only hands the context to
 * FrameLayout.
 */
package com.bririlin.publish.business.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.uc.lamy.video.VideoComponent;

public class LamyVideoView extends FrameLayout implements VideoComponent {

    public LamyVideoView(Context context,String videoUrl) {
        super(context);
    }
}
