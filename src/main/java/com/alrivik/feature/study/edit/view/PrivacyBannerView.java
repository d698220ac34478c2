/*
 * Builds a bold, centered, rounded text banner whose visibility follows the view model's
 * privacy-banner flag. A click turns the flag off, which hides the banner through the observer,
 * posts a close statistic through ThreadManager and sends a toast message.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import click.SafeClickListener;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.sysinfo.DimenUtil;

public class PrivacyBannerView {

    private final TextView privacyText;

    public PrivacyBannerView(@NonNull Context context, CyleRioContext editContext, CyleRioViewModel viewModel) {
        privacyText = new TextView(context);
        privacyText.setTextSize(12.0f);
        privacyText.setTextColor(-15903745);
        privacyText.setText(ResourceUtil.getString(R.string.ClosePrivacyBanner_c90430ab));
        privacyText.setTypeface(Typeface.DEFAULT_BOLD);
        privacyText.setGravity(Gravity.CENTER);
        // One 12dp value in pixels serves as all four corner radii.
        int dp12 = DimenUtil.dp2px(12.0F);
        privacyText.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(dp12, dp12, dp12, dp12, -1));
        // The observer lives as long as the edit context's lifecycle owner, so later flag changes,
        // including the one a click makes, show or hide the text.
        viewModel.getPrivacyBannerVisible().observe(editContext.getLifecycleOwner(), aBoolean -> updateVisibility(PrivacyBannerView.this, aBoolean));
        privacyText.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                viewModel.setPrivacyBannerVisible(false);
                // The params map and event are built here and captured by the posted task, which
                // hands them to StatAgent later.
                final HashMap stat1 = editContext.getStatParams();
                final StatEvent statEvent = StatEvent.create(
                        "page_visual_preview",
                        "wuhen_close_click",
                        SpmUtils.joinWithDots("visual", "preview", "wuhen_close", "click"));
                ThreadManager.post(2, () -> StatAgent.onEvent(statEvent, stat1));
                viewModel.getToastEvent().send(ResourceUtil.getString(R.string.ClosePrivacyBanner_01aa7e0c));
            }
        });
        // Sets the starting visibility from the current value so the banner is correct before the
        // observer first delivers; only Boolean.TRUE shows it, and null hides it.
        if (viewModel.getPrivacyBannerVisible().getValue() == Boolean.TRUE) {
            privacyText.setVisibility(View.VISIBLE);
        } else {
            privacyText.setVisibility(View.GONE);
        }
    }

    public View getView() {
        return privacyText;
    }

    /**
     * Same rule as the constructor: Boolean.TRUE shows the text, while null or false sets GONE so
     * the banner takes no space.
     */
    public static void updateVisibility(final PrivacyBannerView visibilitySwitchBtn, Boolean aBoolean) {
        if (aBoolean == Boolean.TRUE) {
            visibilitySwitchBtn.privacyText.setVisibility(View.VISIBLE);
        } else {
            visibilitySwitchBtn.privacyText.setVisibility(View.GONE);
        }
    }
}
