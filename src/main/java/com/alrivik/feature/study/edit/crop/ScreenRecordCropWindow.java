/*
 * Builds a light crop screen on the shared crop window base: a white window with a light gray crop
 * area, a top bar with a back icon and a centered title, and a bottom bar with a cancel text on
 * the left and a rounded confirm button on the right. The back icon and cancel both call
 * cancelCrop and confirm calls confirmCrop. Unlike the other two crop windows in this package
 * shown here, it reports nothing when a drag ends.
 */
package com.alrivik.feature.study.edit.crop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class ScreenRecordCropWindow extends AbsImageCropWindow {

    protected ScreenRecordCropWindow(Context context, CropRequest cropRequest) {
        super(context, cropRequest);
        // Groups the window under "camera" with the nickname "screen_crop"; its page name and SPM
        // below are the same strings the paper crop window returns.
        setWindowGroup("camera");
        setWindowNickName("screen_crop");
        this.setBackgroundColor(0xffffffff);
    }

    @Override
    public String getPageName() {
        return "paper_visual_papercrop";
    }

    @Override
    public String getSpm() {
        return "visual.papercrop";
    }

    @Override
    protected void onViewCreated() {
        // Skips the tint when the base has no crop container.
        if (cropContainer != null) {
            cropContainer.setBackgroundColor(0xfff2f2f2);
        }
    }

    @Override
    protected void initBottomBar(Context context, LinearLayout bottomContainer) {
        FrameLayout back = new FrameLayout(context);
        // The cancel text gets only a 24dp left and 20dp top margin, and its wrapper holds the
        // click listener, so that margin area is tappable too.
        TextView leftButton = new com.alrivik.ui.widget.TextView(context);
        leftButton.setText(ResourceUtil.getString(R.string.ScreenRecordCropWindow_b2fd483f));
        leftButton.setTextColor(Color.BLACK);
        leftButton.setTextSize(14);
        FrameLayout button = new FrameLayout(context);
        FrameLayout.LayoutParams buttonLp = new FrameLayout.LayoutParams(-2, -2);
        FrameLayout.LayoutParams btnLp = new FrameLayout.LayoutParams(-2, -2);
        btnLp.leftMargin = DimenUtil.dpToPx(24);
        btnLp.topMargin = DimenUtil.dpToPx(20);
        buttonLp.gravity = Gravity.LEFT;
        back.addView(button, buttonLp);
        button.addView(leftButton, btnLp);
        button.setOnClickListener(v -> this.cancelCrop());

        // Confirm is a fixed 78x46dp button whose click goes straight to confirmCrop with no extra
        // reporting.
        com.alrivik.ui.widget.TextView confirmButton = new com.alrivik.ui.widget.TextView(context);
        confirmButton.setText(ResourceUtil.getString(R.string.ScreenRecordCropWindow_be34c358));
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setTextSize(14.0f);
        confirmButton.setGravity(Gravity.CENTER);
        int radius = DimenUtil.dpToPx(10.0f);
        confirmButton.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, context.getResources().getColor(R.color.color_btn_background)));
        // The 46dp height plus the 8dp top and 8dp bottom margins fills the 62dp bar exactly.
        FrameLayout.LayoutParams confirmLP = new FrameLayout.LayoutParams(DimenUtil.dpToPx(78.0f), DimenUtil.dpToPx(46.0f));
        confirmLP.rightMargin = DimenUtil.dpToPx(20);
        confirmLP.bottomMargin = DimenUtil.dpToPx(8);
        confirmLP.topMargin = DimenUtil.dpToPx(8);
        confirmLP.gravity = Gravity.RIGHT;
        back.addView(confirmButton, confirmLP);
        bottomContainer.addView(back, new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(62.0F)));
        confirmButton.setOnClickListener(view -> this.confirmCrop());
    }

    @Override
    protected FrameLayout initTopView(Context context, LinearLayout topViewContainer) {
        ImageView back = new ImageView(context);
        back.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        FrameLayout parent = new FrameLayout(context);
        // A full-width parent frame lets the back icon sit at the left while the title centers
        // across the whole width.
        topViewContainer.addView(parent, new FrameLayout.LayoutParams(-1, -2));
        FrameLayout backContainer = new FrameLayout(context);
        FrameLayout.LayoutParams backLp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(23f), DimenUtil.dpToPx(22f));
        backLp.leftMargin = DimenUtil.dpToPx(25f);
        backLp.topMargin = DimenUtil.dpToPx(18f);
        backLp.bottomMargin = DimenUtil.dpToPx(20f);
        backLp.rightMargin = DimenUtil.dpToPx(25f);
        backLp.gravity = Gravity.LEFT | Gravity.TOP;

        backContainer.addView(back, backLp);
        parent.addView(backContainer, new FrameLayout.LayoutParams(-2, -2));

        TextView title = new com.alrivik.ui.widget.TextView(context);
        title.setTextColor(0xdd000000);
        title.setText(ResourceUtil.getString(R.string.ScreenRecordCropWindow_92df6ad1));
        title.setTextSize(16.0f);
        title.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(-2, -2);
        contentLp.gravity = Gravity.CENTER;
        parent.addView(title, contentLp);

        backContainer.setOnClickListener(view -> this.cancelCrop());
        // Returns the whole parent frame, back icon and title together, rather than only the back
        // wrapper.
        return parent;
    }

    /**
     * Does nothing, so drags send no statistics from this window.
     */
    @Override
    protected void onDragEnd(boolean isEdit, boolean dragFromUser) {
    }
}
