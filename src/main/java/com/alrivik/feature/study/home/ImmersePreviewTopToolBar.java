/*
 * Top bar for the immersive camera preview, laid out left to right as a close button, a weighted
 * spacer, a hidden view and a flash button. Both buttons register with the orientation view model
 * as portrait views and start GONE, so code elsewhere decides when they appear. Clicks do not act
 * on the camera directly; they emit events on CameraMainViewModel. The flash icon follows the
 * getPrivacyAgreed LiveData.
 */
package com.alrivik.feature.study.home;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.ScreenOrientationVModel;
import app.sysinfo.DimenUtil;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

public class ImmersePreviewTopToolBar extends LinearLayout {
    private CameraMainViewModel viewModel;
    private ImageView closeButton;
    private ImageView flashButton;
    private View spacer;

    public ImmersePreviewTopToolBar(@NonNull Context context, @NonNull CameraMainViewModel mainViewModel, @NonNull ScreenOrientationVModel orientationVModel) {
        super(context);
        this.viewModel = mainViewModel;
        {
            closeButton = new ImageView(context);
            // Registered with the orientation view model before it is added to the bar.
            orientationVModel.attachPortraitView(closeButton);
            closeButton.setImageDrawable(ResourceUtil.getDrawable("home_top_toolbar_close.png"));
            LayoutParams closeButtonParams = new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
            closeButtonParams.leftMargin = DimenUtil.dpToPx(23);
            closeButtonParams.gravity = Gravity.CENTER_VERTICAL;
            addView(closeButton, closeButtonParams);
            // Starts hidden; nothing in this class makes it visible.
            closeButton.setVisibility(View.GONE);
            closeButton.setOnClickListener(view -> {
                // Fires the capture-crop event with a null payload; listeners of that event decide
                // what closing means.
                mainViewModel.getCaptureCrop().setEvent(null);
            });
        }
        {
            spacer = new View(context);
            LayoutParams spacerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Weight 1 takes the free width and pushes the flash button to the right edge.
            spacerParams.weight = 1;
            addView(spacer, spacerParams);
        }
        {
            View view = new View(context);
            LayoutParams spacerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            spacerParams.weight = 1;
            addView(view, spacerParams);
            // While GONE this view takes no space, so only the first spacer shares out the width.
            view.setVisibility(GONE);
        }

        {
            flashButton = new ImageView(context);
            orientationVModel.attachPortraitView(flashButton);
            LayoutParams flashSwitchParams = new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
            flashSwitchParams.rightMargin = DimenUtil.dpToPx(23);
            flashSwitchParams.gravity = Gravity.CENTER;
            addView(flashButton, flashSwitchParams);
            // observeForever is not tied to a lifecycle, so the icon updates for every value
            // change for as long as the observer stays registered.
            mainViewModel.getPrivacyAgreed().observeForever(agreed -> {
                if (agreed) {
                    flashButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_flash_to_open.png"));
                } else {
                    flashButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_flash_to_close.png"));
                }
            });
            flashButton.setOnClickListener(view -> {
                boolean isOpen = true;
                // A null value counts as true. For example, with no value yet the click posts
                // "close", and with false it posts "open".
                Boolean isLightOpen = mainViewModel.getPrivacyAgreed().getValue();
                if (isLightOpen != null) {
                    isOpen = isLightOpen;
                }
                if (!isOpen) {
                    mainViewModel.getCropEvents().postEvent(new ActionContract.ActionParams2("open"));
                } else {
                    mainViewModel.getCropEvents().postEvent(new ActionContract.ActionParams2("close"));
                }
                // Blocks repeat taps until the delayed task turns clicks back on after 1000 ms.
                flashButton.setClickable(false);
                ThreadManager.postDelayed(2, () -> {
                    flashButton.setClickable(true);
                }, 1000);
            });
            flashButton.setVisibility(View.GONE);
        }
    }

}
