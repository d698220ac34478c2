/*
 * Draws the book-scan overlay: a rounded, translucent switch between single and double page at the
 * top, and a full-size guide with two page images that can be swapped. Clicks on the switch and on
 * the swap area write into ScanBookVModel. LiveData observers on that model and on
 * CameraMainViewModel redraw the switch highlight, show or hide the guide and the switch, and move
 * the switch once the camera is ready. The two guide images are attached to toastService in the
 * constructor and detached again in onDestroy.
 */
package com.alrivik.feature.study.main.book;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.resource.ResourceUtil;

import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import app.sysinfo.DimenUtil;
import app.keyboard.StatusBarHelper;

import java.util.Map;

public class ScanBookEffect extends AbsFrameTabEffect {

    private final LinearLayout container;
    private final TextView singleTab;
    private final TextView doubleTab;
    private final ScanBookVModel vModel;
    private final View guideView;
    private final ImageView leftImage;
    private final ImageView rightImage;

    public ScanBookEffect(@NonNull Context context, ExtendedViewModelHub hub, ScanBookVModel vModel) {
        super(context, hub);
        container = new LinearLayout(context);
        int padding = DimenUtil.dpToPx(4.0F);
        container.setPadding(padding, padding, padding, padding);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_continuous_mode, container, true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int radius = DimenUtil.dpToPx(10.0F);
        container.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, ColorUtil.withAlpha(0.6f, Color.BLACK)));
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = DimenUtil.dpToPx(20);
        addView(container, layoutParams);
        singleTab = container.findViewById(R.id.scan_book_tv_single);
        // The listeners only set the mode; the highlight and the guide's visibility follow from
        // the bookCaptureMode observer further down.
        singleTab.setOnClickListener(v -> vModel.getBookCaptureMode().setValue(ScanBookTabManager.BookCaptureMode.SINGLE));
        singleTab.setTextColor(Color.WHITE);
        doubleTab = container.findViewById(R.id.scan_book_tv_double);
        doubleTab.setOnClickListener(v -> vModel.getBookCaptureMode().setValue(ScanBookTabManager.BookCaptureMode.DOUBLE));
        doubleTab.setTextColor(Color.WHITE);
        this.vModel = vModel;
        final CameraMainViewModel cameraVModel = hub.getViewModel(CameraMainViewModel.class);
        // The guide is added after the switch container, so as a later FrameLayout child it fills
        // the whole effect and is drawn above the switch.
        guideView = View.inflate(context, R.layout.layout_scan_book_capture_guide, null);
        leftImage = guideView.findViewById(R.id.scan_book_a);
        rightImage = guideView.findViewById(R.id.scan_book_b);
        // These attachments must stay paired with the detach calls in onDestroy.
        toastService.attachPortraitView(leftImage);
        toastService.attachPortraitView(rightImage);
        addView(guideView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        guideView.findViewById(R.id.scan_book_ab_change_click_layout).setOnClickListener(v -> {
            // The model flag and the drawables are switched in the same click, since nothing here
            // observes abPosition to redraw the images. Doing only one would leave the pictures
            // out of step with the model.
            vModel.toggleAbPosition();
            Drawable temp = leftImage.getDrawable();
            leftImage.setImageDrawable(rightImage.getDrawable());
            rightImage.setImageDrawable(temp);
        });

        vModel.getBookCaptureMode().observe(this, captureMode -> {
            // SINGLE highlights singleTab and hides the guide; DOUBLE highlights doubleTab and
            // shows it. INVISIBLE keeps the guide's layout space, unlike GONE.
            boolean isAb = captureMode == ScanBookTabManager.BookCaptureMode.SINGLE;
            View caMode = guideView;
            View sMode = doubleTab;
            View aMode = singleTab;
            if (isAb) {
                int corner = DimenUtil.dpToPx(6.0F);
                aMode.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(corner, corner, corner, corner, 0xFF0D53FF));
                sMode.setBackgroundDrawable(null);
                caMode.setVisibility(INVISIBLE);
            } else {
                aMode.setBackgroundDrawable(null);
                int corner = DimenUtil.dpToPx(6.0F);
                sMode.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(corner, corner, corner, corner, 0xFF0D53FF));
                caMode.setVisibility(VISIBLE);
            }
        });
        vModel.getShootingState().observe(this, aBoolean -> {
            // Only an explicit false hides the switch; any other value shows it. The model creates
            // this LiveData without a value, so until the first update the container keeps its
            // default visibility.
            if (aBoolean == Boolean.FALSE) {
                container.setVisibility(INVISIBLE);
            } else {
                container.setVisibility(VISIBLE);
            }
        });

        cameraVModel.getCameraReady().observe(this, aBoolean -> {
            // The margin is changed in place and a layout pass is requested so it takes effect
            // right away. It is 40dp once the camera is ready and 14dp before.
            MarginLayoutParams lp = (MarginLayoutParams) container.getLayoutParams();
            if (aBoolean) {
                if (lp.topMargin != DimenUtil.dpToPx(40)) {
                    lp.topMargin = DimenUtil.dpToPx(40);
                }
            } else {
                if (lp.topMargin != DimenUtil.dpToPx(14)) {
                    lp.topMargin = DimenUtil.dpToPx(14);
                }
            }
            container.requestLayout();
        });
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void applyViewParams(Map<Object, Integer> params) {
        super.applyViewParams(params);
        // TOP_BAR_MARGIN must be present in params, since a missing key unboxes null. Example: a
        // bar margin of 120 px and a 60 px status bar give this view a top margin of 180 px.
        int topMargin = params.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight();
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        layoutParams.topMargin = topMargin;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        toastService.detachPortraitView(leftImage);
        toastService.detachPortraitView(rightImage);
    }

}
