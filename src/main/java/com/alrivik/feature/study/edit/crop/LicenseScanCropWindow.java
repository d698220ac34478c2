/*
 * Sets up a white crop page with a back button and bold title on top and a cancel action and
 * submit button in a bottom row, reporting statistics on show, edit, exit and confirm. The back
 * button and cancel both call cancelCrop and report an exit. Submit stores the edit type as the
 * context's save path, reports a confirm and calls confirmCrop. getExtras reads that same save
 * path back as edit_type, so after a submit the extras carry the edit type.
 */
package com.alrivik.feature.study.edit.crop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.sysinfo.DimenUtil;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.Button;
import com.alrivik.ui.widget.TextView;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

public class LicenseScanCropWindow extends AbsImageCropWindow {
    private Button submitButton;

    /**
     * The show event is reported once for each window created.
     */
    protected LicenseScanCropWindow(Context context, CropRequest param) {
        super(context, param);
        setWindowNickName("license_crop");
        CropStatistics.reportDuguangShow(param);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * This value is written into the save path on submit and later reported as edit_type by
     * getExtras.
     */
    protected String getEditType() {
        return "user_defined";
    }

    @Override
    public Map<String, String> getExtras() {
        // "ev_ct" is present even without a context; with one, edit_type is put after the common
        // params, so it replaces any edit_type key they contain.
        Map<String, String> extras = new HashMap<>();
        extras.put("ev_ct", "visual");
        if (cropContext != null) {
            extras.putAll(CropStatistics.buildCommonParams(cropContext));
            extras.put("edit_type", cropContext.getSavePath());
        }
        return extras;
    }

    @Override
    protected float[] getModifiedCropRect() {
        return super.getModifiedCropRect();
    }

    @Override
    public String getPageName() {
        return "page_duguang_edit";
    }

    @Override
    public String getSpm() {
        return "visual.duguang_edit";
    }

    @Override
    protected FrameLayout initTopView(Context context, LinearLayout detailContent) {
        ImageView close = new ImageView(context);
        close.setImageDrawable(ResourceUtil.getSvgDrawable("back.svg"));
        FrameLayout topTitleBox = new FrameLayout(context);
        detailContent.addView(topTitleBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout leftContainer = new FrameLayout(context);
        // The click listener sits on the wrapping container, so these margins around the 23x22dp
        // icon widen the tappable area.
        FrameLayout.LayoutParams originViewParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(23), DimenUtil.dpToPx(22));
        originViewParams.leftMargin = DimenUtil.dpToPx(25);
        originViewParams.topMargin = DimenUtil.dpToPx(18);
        originViewParams.bottomMargin = DimenUtil.dpToPx(20);
        originViewParams.rightMargin = DimenUtil.dpToPx(25);
        originViewParams.gravity = Gravity.TOP | Gravity.LEFT;
        leftContainer.addView(close, originViewParams);
        topTitleBox.addView(leftContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView textView = new TextView(context);
        textView.setTextColor(0xDD000000);
        textView.setText(ResourceUtil.getString(R.string.LicenseScanCropWindow_44390f02));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(16));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER);
        // Centered within the full-width title box, independent of the left container's width.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        topTitleBox.addView(textView, layoutParams);
        leftContainer.setOnClickListener(v -> {
            cancelCrop();
            CropStatistics.reportExit(cropContext);
        });
        return topTitleBox;
    }

    @Override
    protected void initBottomBar(Context context, LinearLayout detailContent) {
        FrameLayout templateContainer = new FrameLayout(context);
        // Fixed 70dp row holding cancel on the left and submit on the right.
        LinearLayout.LayoutParams containerTemplateLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(70));
        containerTemplateLP.gravity = Gravity.CENTER_VERTICAL;
        detailContent.addView(templateContainer, containerTemplateLP);

        TextView cancel = new TextView(context);
        cancel.setText(ResourceUtil.getString(R.string.LicenseScanCropWindow_2a2cc57a));
        cancel.setTypeface(Typeface.DEFAULT_BOLD);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(14));
        cancel.setTextColor(Color.parseColor("#222222"));
        cancel.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams cancelLP = new FrameLayout.LayoutParams(DimenUtil.dpToPx(78), ViewGroup.LayoutParams.MATCH_PARENT);
        cancelLP.leftMargin = DimenUtil.dpToPx(32);
        cancelLP.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        cancel.setOnClickListener(v -> {
            cancelCrop();
            CropStatistics.reportExit(cropContext);
        });
        templateContainer.addView(cancel, cancelLP);

        submitButton = new Button(context);
        submitButton.setText(ResourceUtil.getString(R.string.LicenseScanCropWindow_0e048b59));
        submitButton.setTypeface(Typeface.DEFAULT_BOLD);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setBackground(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(10), DimenUtil.dpToPx(10), DimenUtil.dpToPx(10), DimenUtil.dpToPx(10), Color.parseColor("#3B45EF")));
        FrameLayout.LayoutParams templateLP = new FrameLayout.LayoutParams(DimenUtil.dpToPx(78), DimenUtil.dpToPx(46));
        templateLP.rightMargin = DimenUtil.dpToPx(20);
        templateLP.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        templateContainer.addView(submitButton, templateLP);
        submitButton.setOnClickListener(v -> {
            // The button is disabled and re-enabled after 1000ms, so a quick second tap does not
            // confirm twice.
            submitButton.setClickable(false);
            ThreadManager.postDelayed(2, () -> submitButton.setClickable(true), 1000L);
            String editType = getEditType();
            // Set before reporting, so the confirm event and later getExtras calls see the edit
            // type.
            cropContext.setSavePath(editType);
            CropStatistics.reportPicConfirm(cropContext);
            confirmCrop();
        });

    }

    @Override
    protected void onDragEnd(boolean isChangeOrigin, boolean isChangeRotation) {
        // Forwards both change flags to the edit statistics.
        CropStatistics.reportPicEdit(cropContext, isChangeOrigin, isChangeRotation);
    }

    @Override
    protected void onViewCreated() {
        // Checked because the container may not exist when this hook runs.
        if (cropContainer != null) {
            cropContainer.setBackgroundColor(0xfff2f2f2);
        }
    }
}
