/*
 * Shows a quality-switching panel in response to action 1107, creating the panel once and reusing
 * it. When the quality feature is off, it only posts a short toast to the main thread. Every
 * action, including 1107, is then passed on to the base controller.
 */
package com.evvevel.interact.business.live.controller;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evvevel.interact.business.live.response.EvveVelPullStreamResponse;
import com.evvevel.interact.business.live.view.EvveVelQualitySettingContainer;
import com.evvevel.interact.business.utils.EvveVelQualityUtils;
import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.control.EvveVelBaseController;

public class EvveVelQualitySettingController extends EvveVelBaseController {

    public EvveVelQualitySettingController(IULiveAction iuLiveAction) {
        super(iuLiveAction);
    }

    /**
     * Created on the first panel request and kept for later ones.
     */
    public EvveVelQualitySettingContainer mEvveVelQualitySettingContainer;

    private void showQualitySettingPanel(EvveVelParams params) {
        if (!EvveVelQualityUtils.isOpenQuality()) {
            // Posted to the main looper so the toast is shown on the UI thread, whatever thread
            // the action arrives on. The context is checked again when the runnable runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (getBaseContext() != null) {
                        Toast.makeText(getBaseContext(), "该视频暂不支持清晰度切换", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return;
        }
        if (mEvveVelQualitySettingContainer == null) {
            mEvveVelQualitySettingContainer = new EvveVelQualitySettingContainer(getBaseContext(), this);
        }
        if (params != null) {
            // Arg must hold an EvveVelPullStreamResponse and Arg1 a String, otherwise the casts
            // throw.
            Object obj = params.get(EvveVelParamsKey.Arg);
            EvveVelPullStreamResponse data = (EvveVelPullStreamResponse)obj;
            String qualityStr = (String) params.get(EvveVelParamsKey.Arg1);
            mEvveVelQualitySettingContainer.setLiveInfo(data, qualityStr);
        }

        // When the panel is already visible, only its data is refreshed. Otherwise action 1111
        // goes straight to the base controller, skipping this class's switch, before the panel is
        // shown.
        if (!mEvveVelQualitySettingContainer.isShowing()) {
            super.handleAction(1111, null, null);
            mEvveVelQualitySettingContainer.show();
        }
    }

    @Override
    public boolean handleAction(int action, EvveVelParams args, EvveVelParams result) {
        switch (action) {
            case 1107:
                showQualitySettingPanel(args);
                break;
            default:
                break;
        }
        // The switch never sets the return value. It always comes from the base controller.
        return super.handleAction(action, args, result);
    }


}
