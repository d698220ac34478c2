/*
 * Replaces the parent's intent handling: if LoginShareFactory reports a mini-program activity that
 * is still running, it relaunches that activity's class with a login_back action.
 */
package com.bririlin.browser.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.uc.miniprogram.activity.BaseMiniProgramActivity;

import login.share.LoginShareFactory;

public class WXEntryActivity extends com.wxapi.WXEntryActivity {

    @Override
    public void handleIntent(Intent customIntent) {
        Activity activity = null;
        // Failures in the lookup are swallowed, leaving the activity null so nothing is launched.
        try {
            activity = LoginShareFactory.getActivity();
        } catch (Exception ignore) {
        }
        if (activity != null && activity instanceof BaseMiniProgramActivity && !activity.isFinishing()) {
            Intent intent = new Intent(this, activity.getClass());
            intent.putExtra("customAction", "login_back");
            startActivity(intent);
        }

    }
}
