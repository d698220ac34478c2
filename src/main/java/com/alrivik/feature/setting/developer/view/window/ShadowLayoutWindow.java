package com.alrivik.feature.setting.developer.view.window;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.ShadowLayout;
import com.alrivik.ui.widget.TitleBar;

/**
 * Developer page "阴影样式": the app's ShadowLayout with a few corner radii and shadow offsets, one
 * sample card each, so the shadow drawing can be checked by eye.
 */
public class ShadowLayoutWindow extends DefaultWindow {

    public ShadowLayoutWindow(Context context) {
        super(context);
        mTitleBar.setTitle("ShadowLayout");
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int[][] samples = {
                // corner radius dp, shadow radius dp, dx dp, dy dp
                {0, 8, 0, 0},
                {8, 8, 0, 2},
                {16, 12, 0, 4},
                {24, 16, 4, 4},
        };
        for (int[] sample : samples) {
            content.addView(createSample(context, sample[0], sample[1], sample[2], sample[3]));
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);
        scrollView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        setContentView(scrollView);
    }

    private static View createSample(Context context, int corner, int shadow, int dx, int dy) {
        ShadowLayout shadowLayout = new ShadowLayout(context);
        shadowLayout.setCornerRadius(ResourceUtil.dpToPxI(corner))
                .setShadowLimit(ResourceUtil.dpToPxI(shadow))
                .setShadowDx(ResourceUtil.dpToPxI(dx))
                .setShadowDy(ResourceUtil.dpToPxI(dy))
                .setShadowColor(Color.parseColor("#33000000"))
                .setLayoutBackgroundColor(Color.WHITE);
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setText("radius " + corner + "dp, shadow " + shadow + "dp, dx " + dx + "dp, dy " + dy + "dp");
        shadowLayout.addView(label, new ShadowLayout.LayoutParams(
                ShadowLayout.LayoutParams.MATCH_PARENT, ResourceUtil.dpToPxI(80)));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = ResourceUtil.dpToPxI(16);
        params.setMargins(margin, margin, margin, 0);
        shadowLayout.setLayoutParams(params);
        return shadowLayout;
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem item) {
        if (getUICallbacks() != null) {
            getUICallbacks().onWindowExitEvent(true);
        }
    }
}
