/*
 * Camera preview used for heart rate detection. It clips its GL surface to a rounded rectangle and
 * centres two single-line white text overlays on it: a tip line and a bold countdown. The
 * countdown and the tip line are shown one at a time, because each setter hides the other overlay
 * before showing its own. Pause and resume calls from the bar-state listener are passed on to the
 * base preview, while start and stop do nothing.
 */
package com.alrivik.feature.heartrate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririlin.skcamera.core.preview.SKCameraPreviewView;
import com.bririlin.skcamera.render.view.RenderStrategy;

import app.camera.brightness.BarStateListener;

public class HeartRatePreviewView extends SKCameraPreviewView implements BarStateListener {
    private final TextView tipsView;
    private final TextView timeView;

    public HeartRatePreviewView(Context context, boolean enableContinuousAF, RenderStrategy renderStrategy) {
        super(context, enableContinuousAF, renderStrategy);
        // ViewGroups skip their own drawing by default, so this is needed for this view's draw
        // callbacks to run.
        setWillNotDraw(false);
        getGLSurfaceView().setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is half of this preview view's measured height, so a 300 px tall
                // preview gets a 150 px radius and pill-shaped ends.
                float radius = (float) getMeasuredHeight() / 2;
                outline.setRoundRect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight(),radius);
            }
        });
        // Without clipping, the outline would only shape the shadow and the camera frame would
        // keep square corners.
        getGLSurfaceView().setClipToOutline(true);
        tipsView = new TextView(context);
        tipsView.setGravity(Gravity.CENTER);
        tipsView.setTextColor(Color.WHITE);
        tipsView.setTextSize(18);
        tipsView.setLines(1);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(tipsView,layoutParams);
        timeView = new TextView(context);
        timeView.setGravity(Gravity.CENTER);
        timeView.setTextColor(Color.WHITE);
        timeView.setTextSize(36);
        timeView.setLines(1);
        timeView.setTypeface(Typeface.DEFAULT_BOLD);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(timeView,layoutParams);
        // The countdown starts hidden, so only the tip line can appear until setTimeCountDown
        // receives a value other than -1.
        timeView.setVisibility(GONE);
    }

    @Override
    public void onPreviewStart() {
    }

    @Override
    public void onPreviewStop() {
    }

    @Override
    public void onPreviewResume() {
        resumePreview();
    }

    @Override
    public void onPreviewPause() {
        pausePreview();
    }

    /**
     * -1 hides the countdown without touching the tip line. Any other value hides the tips and
     * shows the seconds with an "s" suffix, so 5 shows as "5s".
     */
    public void setTimeCountDown(int s) {
        if (s == -1) {
            timeView.setVisibility(GONE);
        } else {
            tipsView.setVisibility(GONE);
            timeView.setVisibility(VISIBLE);
            timeView.setText(s + "s");
        }
    }

    /**
     * Null or empty text hides the tip line. Otherwise the countdown is hidden and the text is
     * shown.
     */
    public void setTips(String tips) {
        if (TextUtils.isEmpty(tips)) {
            tipsView.setVisibility(GONE);
        } else {
            timeView.setVisibility(GONE);
            tipsView.setVisibility(VISIBLE);
            tipsView.setText(tips);
        }
    }
}
