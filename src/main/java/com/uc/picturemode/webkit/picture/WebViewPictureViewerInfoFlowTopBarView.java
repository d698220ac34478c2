/*
 * Minimal top bar holding a back button on a top-to-bottom dark-to-transparent gradient. Night
 * mode is read once from SettingsManager at construction, and when it is on the button drawables
 * are passed through ViewUtils.toGrayscale. A tap on the back button calls handleBackPress on the
 * viewer captured from the PictureViewManager at construction.
 */
package com.uc.picturemode.webkit.picture;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.uc.picturemode.webkit.PictureViewManager;
import com.alrivik.util.DimenUtil;
import settings.SettingsManager;

public class WebViewPictureViewerInfoFlowTopBarView extends PictureViewerTopBarView implements
        View.OnClickListener {
    private WebViewPictureViewer viewer;

    private ImageView backButton;

    private boolean nightMode = false;

    public WebViewPictureViewerInfoFlowTopBarView(Context context, PictureViewManager manager) {
        super(context);
        // The viewer is captured once, so a viewer the manager returns later is not seen here.
        viewer = manager.getViewer();

        // Read only here, so a later night-mode change does not repaint this bar.
        nightMode = SettingsManager.getInstance().getBoolean("IsNightMode", false);

        // backButton is always null at this point in the constructor, so the button is always
        // built.
        if (backButton == null) {
            backButton = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewUtils.dipToPx(context, 66), LinearLayout.LayoutParams.MATCH_PARENT);
            backButton.setPadding(0, 0, ViewUtils.dipToPx(context, 22), 0);
            params.gravity = Gravity.END;
            backButton.setLayoutParams(params);
            backButton.setOnClickListener(this);
            backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDensity = 320;
            opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            opts.inScaled = true;

            Drawable pressedDrawable = DimenUtil.getDrawable("picture_viewer_button_pressed.png");
            if (pressedDrawable != null) {
                if (nightMode) {
                    pressedDrawable = ViewUtils.toGrayscale(pressedDrawable);
                }
            }
            StateListDrawable stateListDrawable = new StateListDrawable();
            // One pressed drawable serves the pressed, focused and selected states. Any other
            // state has no background.
            stateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET, pressedDrawable);
            stateListDrawable.addState(View.FOCUSED_STATE_SET, pressedDrawable);
            stateListDrawable.addState(View.SELECTED_STATE_SET, pressedDrawable);
            backButton.setBackgroundDrawable(stateListDrawable);
            Drawable d = DimenUtil.getDrawable("picture_viewer_return_icon.png");
            if (d != null) {
                if (nightMode) {
                    d = ViewUtils.toGrayscale(d);
                }
            }
            backButton.setImageDrawable(d);
            addView(backButton);
        }
        int[] rgbs = new int[2];
        // Runs from a half-transparent dark gray at the top to fully transparent at the bottom.
        rgbs[0] = Color.parseColor("#7f1c1c1c");
        rgbs[1] = Color.parseColor("#00000000");
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, rgbs);
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.setBackgroundDrawable(gd);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and other views are ignored.
        if (v == backButton) {
            viewer.handleBackPress();
        }
    }
}
