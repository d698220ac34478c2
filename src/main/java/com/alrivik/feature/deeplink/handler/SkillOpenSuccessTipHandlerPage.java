/*
 * Shows the skill-opened success toast only when the request prefers cache, then sends
 * OPEN_SKILL_PAGE without arguments; the link is always reported as handled.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import app.message.MessageDef;
import app.message.MessageDispatcher;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class SkillOpenSuccessTipHandlerPage implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        if (adRequestParams.isPreferCache()) {
            ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        MessageDispatcher.getInstance().sendMessage(MessageDef.OPEN_SKILL_PAGE);
        return true;
    }
}
