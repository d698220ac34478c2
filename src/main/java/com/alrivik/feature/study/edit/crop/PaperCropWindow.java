/*
 * Builds a dark crop screen on the shared crop window base: a top bar with a back icon, a bottom
 * bar with cancel and confirm text buttons, and the page and tracking names used for statistics.
 * The back icon and cancel both call cancelCrop and confirm calls confirmCrop. Every drag end
 * posts a statistics report built from the crop request's extras.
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
import com.alrivik.feature.study.edit.EditStatHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import app.sysinfo.DimenUtil;

public class PaperCropWindow extends AbsImageCropWindow {

    private TextView leftButton;
    private TextView rightButton;

    public PaperCropWindow(Context context, CropRequest cropRequest) {
        super(context, cropRequest);
    }

    @Override
    public Map<String, String> getExtras() {
        // Yields null rather than an empty map when no crop request is set.
        if (cropContext != null) {
            return cropContext.getExtras();
        }
        return null;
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
    protected void initBottomBar(Context context, LinearLayout bottomContainer) {
        // Each text sits inside its own FrameLayout, and that wrapper holds the click listener, so
        // taps in the 24dp side margins and the 11dp top and 16dp bottom margins around the text
        // also count; -2 is WRAP_CONTENT here.
        FrameLayout back = new FrameLayout(context);
        leftButton = new TextView(context);
        leftButton.setText(ResourceUtil.getString(R.string.PaperCropWindow_a097e86d));
        leftButton.setTextColor(Color.WHITE);
        leftButton.setTextSize(14);
        FrameLayout button = new FrameLayout(context);
        FrameLayout.LayoutParams buttonLp = new FrameLayout.LayoutParams(-2, -2);
        FrameLayout.LayoutParams btnLp = new FrameLayout.LayoutParams(-2, -2);
        btnLp.leftMargin = DimenUtil.dpToPx(24);
        btnLp.bottomMargin = DimenUtil.dpToPx(16);
        btnLp.topMargin = DimenUtil.dpToPx(11);
        btnLp.rightMargin = DimenUtil.dpToPx(24);
        // The cancel wrapper is pinned left and the confirm wrapper right inside the shared back
        // frame.
        buttonLp.gravity = Gravity.LEFT;
        back.addView(button, buttonLp);
        button.addView(leftButton, btnLp);
        button.setOnClickListener(v -> this.cancelCrop());

        rightButton = new TextView(context);
        rightButton.setText(ResourceUtil.getString(R.string.PaperCropWindow_c2b23bdd));
        rightButton.setTextColor(Color.WHITE);
        rightButton.setTextSize(14);
        FrameLayout confirm = new FrameLayout(getContext());
        FrameLayout.LayoutParams confirmBtnLp = new FrameLayout.LayoutParams(-2, -2);
        confirmBtnLp.gravity = Gravity.RIGHT;
        FrameLayout.LayoutParams btnLp2 = new FrameLayout.LayoutParams(-2, -2);
        btnLp2.rightMargin = DimenUtil.dpToPx(24);
        btnLp2.bottomMargin = DimenUtil.dpToPx(16);
        btnLp2.topMargin = DimenUtil.dpToPx(11);
        btnLp2.leftMargin = DimenUtil.dpToPx(24);
        back.addView(confirm, confirmBtnLp);
        confirm.addView(rightButton, btnLp2);
        confirm.setOnClickListener(v -> {
            this.confirmCrop();
        });
        // -1 makes the bar span the full width, and its height is fixed at 49dp.
        bottomContainer.addView(back, new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(49f)));
    }

    @Override
    protected FrameLayout initTopView(Context context, LinearLayout topViewContainer) {
        // The returned frame is the back icon's wrapper, so its 25dp side and 18dp and 20dp
        // vertical margins widen the tappable area around the 23x22dp icon.
        ImageView back = new ImageView(context);
        back.setImageDrawable(ResourceUtil.getDrawable("white_back.svg"));
        FrameLayout backContainer = new FrameLayout(context);
        FrameLayout.LayoutParams backLp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(23f), DimenUtil.dpToPx(22f));
        backLp.leftMargin = DimenUtil.dpToPx(25f);
        backLp.topMargin = DimenUtil.dpToPx(18f);
        backLp.bottomMargin = DimenUtil.dpToPx(20f);
        backLp.rightMargin = DimenUtil.dpToPx(25f);
        backLp.gravity = Gravity.LEFT | Gravity.TOP;

        backContainer.addView(back, backLp);
        topViewContainer.addView(backContainer, new LinearLayout.LayoutParams(-2, -2));
        backContainer.setOnClickListener(v -> this.cancelCrop());
        return backContainer;
    }

    @Override
    protected void onDragEnd(boolean isEdit, boolean dragFromUser) {
        // The report runs as a posted task and reads cropContext's extras when it runs, not this
        // window's getExtras override; both drag flags are ignored.
        ThreadManager.post(() -> {
            EditStatHelper.reportCyleRio(cropContext.getExtras());
        });
    }

    @Override
    protected void onViewCreated() {
        mStatusBarParam.setStatusBarColor(Color.BLACK);
        setWindowStatusBarMode(1);
        // Opaque near-black background to go with the black status bar set above.
        this.setBackgroundColor(0xff222222);
    }
}
