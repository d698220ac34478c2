package com.alrivik.feature.setting.developer.customize;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.context2.AppContextHolder;
import devsetting.ActionCallback;

/**
 * "网络状态信息": shows NetworkInfoDialogFragment (live network state) over the current activity.
 */
public final class NetworkInfoDialogAction implements ActionCallback {
    @Override
    public final void execute() {
        Activity activity = AppContextHolder.getCurrentActivity();
        if (activity instanceof FragmentActivity) {
            new NetworkInfoDialogFragment().show(((FragmentActivity) activity).getSupportFragmentManager(), "network_info");
        }
    }
}
