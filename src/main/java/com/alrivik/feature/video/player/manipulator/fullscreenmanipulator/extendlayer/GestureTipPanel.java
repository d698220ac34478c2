/*
 * A full-screen panel for the extend layer that inflates a gesture tip layout. Its size depends on
 * the edge it is shown from: full width and 380 dp tall from the bottom, or 310 dp wide and full
 * height from a side.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.ViewId;

import app.sysinfo.DimenUtil;

public class GestureTipPanel extends AbstractVideoPanel {

    private View tipView;

    public GestureTipPanel(@NonNull Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // With attachToRoot true, inflate returns the root, so tipView is this panel itself and
        // the ID is set on the panel.
        tipView = LayoutInflater.from(getContext()).inflate(R.layout.gesture_tip_panel, this, true);
        tipView.setId(ViewId.FULL_GESTURE_TIP_PANEL.getId());
    }

    @Override
    public int getPanelWidth() {
        // Any edge other than Bottom is treated as a side, giving a fixed 310 dp width.
        // ExtendLayer turns MATCH_PARENT into the screen width for its slide offsets.
        if (showFrom == ShowFrom.Bottom) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            return DimenUtil.dp2px(310.0F);
        }
    }

    @Override
    public int getPanelHeight() {
        if (showFrom == ShowFrom.Bottom) {
            return DimenUtil.dp2px(380.0F);
        } else {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public void requestPanelFocus() {

    }
}
