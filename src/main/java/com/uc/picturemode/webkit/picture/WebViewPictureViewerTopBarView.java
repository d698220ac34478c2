/*
 * Title bar for the picture viewer with a back button, an optional all-pictures button and a
 * centred single-line title. The constructor builds the views once, reading night mode from
 * SettingsManager to gray the drawables and pick the title color. refresh() asks the viewer for
 * its display type and sets the title text and the all-pictures button's visibility to match.
 * Clicks go to onClick, which either calls back or sends a stat and stops the viewer.
 */
package com.uc.picturemode.webkit.picture;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.picmode.PictureModeConfig;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerListener.DisplayType;
import com.uc.picturemode.webkit.PictureViewManager;
import com.alrivik.util.DimenUtil;
import settings.SettingsManager;

public class WebViewPictureViewerTopBarView extends PictureViewerTopBarView implements View.OnClickListener {
    private WebViewPictureViewer viewer;
    private DisplayType displayType;

    private Context context;
    private ImageView backButton;
    private TextView titleView;
    private ImageView allPicsButton;

    private boolean nightMode = false;

    public WebViewPictureViewerTopBarView(Context context, PictureViewManager manager) {
        super(context);
        this.context = context;
        // Stays Unkown until the first refresh.
        this.displayType = DisplayType.Unkown;
        this.viewer = manager.getViewer();

        nightMode = SettingsManager.getInstance().getBoolean("IsNightMode", false);

        // The 9-patch background is grayed as well in night mode.
        setBackgroundDrawable((applyNightFilter(DimenUtil.getDrawable("picture_viewer_titlebarbg.9.png"))));
        if (backButton == null) {
            backButton = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewUtils.dipToPx(context, 66), LinearLayout.LayoutParams.MATCH_PARENT);
            backButton.setPadding(0, 0, ViewUtils.dipToPx(context, 22), 0);
            backButton.setLayoutParams(params);
            backButton.setOnClickListener(this);
            backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDensity = 320;
            opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            opts.inScaled = true;

            backButton.setBackgroundDrawable(createButtonBackground(opts));
            backButton.setImageDrawable(applyNightFilter(DimenUtil.getDrawable("picture_viewer_return_icon.png")));
            addView(backButton);


        }

        // The button exists only when this config switch is on. Otherwise allPicsButton stays
        // null, visibility changes are skipped, and no click can match it.
        if (PictureModeConfig.getInstance().isEnabled("u4xr_enable_pic_allpic")) {
            if (allPicsButton == null) {
                allPicsButton = new ImageView(context);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inDensity = 320;
                opts.inTargetDensity = this.context.getResources().getDisplayMetrics().densityDpi;
                opts.inScaled = true;

                Drawable pressedDrawable = applyNightFilter(DimenUtil.getDrawable("picture_viewer_all_pics.png"));
                allPicsButton.setImageDrawable((pressedDrawable));

                allPicsButton.setBackgroundDrawable(createButtonBackground(opts));

                allPicsButton.setScaleType(ImageView.ScaleType.CENTER);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewUtils.dipToPx(context, 66), LinearLayout.LayoutParams.MATCH_PARENT);

                // END gravity places the button at the right edge of the bar.
                params.gravity = Gravity.END;
                allPicsButton.setOnClickListener(this);
                addView(allPicsButton, params);
            }
        }

        if (titleView == null) {
            titleView = new TextView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The 50dp left and 38dp right margins keep the title off the edges, and it is centred
            // in the remaining width.
            params.leftMargin = ViewUtils.dipToPx(context, 50);
            params.rightMargin = ViewUtils.dipToPx(context, 38);
            titleView.setLayoutParams(params);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setSingleLine(true);
            // The size is converted to pixels first, so 16dp at density 2 becomes 32px.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dipToPx(context, 16));
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(getTextColor());
            addView(titleView);
        }
    }

    /**
     * A new StateListDrawable is built on each call, so the two buttons do not share one instance.
     */
    private Drawable createButtonBackground(BitmapFactory.Options opts) {
        Drawable pressedDrawable = applyNightFilter(DimenUtil.getDrawable("picture_viewer_button_pressed.png"));

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET, pressedDrawable);
        stateListDrawable.addState(View.FOCUSED_STATE_SET, pressedDrawable);
        stateListDrawable.addState(View.SELECTED_STATE_SET, pressedDrawable);
        return stateListDrawable;
    }

    /**
     * Null passes through unchanged. In night mode, the same drawable is returned with a gray,
     * darkening filter applied.
     */
    private Drawable applyNightFilter(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (nightMode) {
            Drawable d = ViewUtils.toGrayscale(drawable);
            return d;
        }
        return drawable;
    }

    private int getTextColor() {
        if (nightMode) {
            return Color.parseColor("#ff536270");
        }
        return Color.parseColor("#ffffffff");
    }

    private void setShowAllButtonVisibility(int visibility) {
        if (allPicsButton == null) {
            return;
        }
        allPicsButton.setVisibility(visibility);
    }

    private void setTitle(String title) {
        // titleView is always created in the constructor, so it is non-null here.
        titleView.setText(title);
    }

    @Override
    public void refresh() {
        displayType = viewer.getDisplayType();
        // Display types other than the three handled, such as Unkown, leave the title and button
        // unchanged.
        switch (displayType) {
            case Navigation: {
                setTitle(viewer.getTitle());
                setShowAllButtonVisibility(View.INVISIBLE);
                break;
            }
            case MainPicture: {
                int currIndex = viewer.getCurrentTabIndex();
                // This check is always true inside this case.
                if (displayType == DisplayType.MainPicture) {
                    int index = currIndex + 1;
                    int cnt = viewer.getTabCount();
                    // Shows a 1-based position clamped to the count. For example, currIndex 4 with
                    // cnt 3 shows "3/3", currIndex -1 with cnt 5 shows "1/5", and cnt 0 shows
                    // "0/0".
                    if (index > cnt) {
                        index = cnt;
                    }
                    if (cnt <= 0 || index > 0) {
                        setTitle(String.valueOf(index) + "/" + String.valueOf(cnt));
                    } else {
                        setTitle(String.valueOf(1) + "/" + String.valueOf(cnt));
                    }
                }
                // The all-pictures button is shown only when there is at least one tab.
                if (viewer.getTabCount() <= 0) {
                    setShowAllButtonVisibility(View.INVISIBLE);
                } else {
                    setShowAllButtonVisibility(View.VISIBLE);
                }
                break;
            }
            case AllPicture: {
                // In the all-pictures view, the title is the current loader's page URL.
                setTitle(viewer.getCurrentLoader().getPageUrl());
                setShowAllButtonVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            viewer.handleBackPress();
        } else if (v == allPicsButton) {
            // The stat is sent before the viewer is stopped.
            WebPictureViewerStat.sendStatBasic();
            viewer.stopViewer();
        }
    }

    @Override
    public void setTypeface(Typeface typeface) {
        super.setTypeface(typeface);
        // The typeface is applied to the base bar and also to the title text.
        titleView.setTypeface(typeface);
    }
}
