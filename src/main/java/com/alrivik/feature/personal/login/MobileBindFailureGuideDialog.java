package com.alrivik.feature.personal.login;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;

import bindguide.PhoneBindGuideConfig;

/**
 * Shown when binding fails because the phone number belongs to another account: a tip and two
 * buttons whose links (left and right) come from the guide config; the caller's click listener
 * opens them.
 */
public class MobileBindFailureGuideDialog extends ProDialog3 {
    private final PhoneBindGuideConfig.Guide guide;

    public MobileBindFailureGuideDialog(Context context, PhoneBindGuideConfig.Guide guide) {
        super(context, false, false);
        this.guide = guide;
        showTips(ResourceUtil.getString(R.string.bind_taobao_conflict_default_tips));
    }
}
