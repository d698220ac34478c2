/*
 * Builds the paper edit feedback URL and sends it with MSG_OPEN_WEB_WINDOW so it opens in a web
 * window. The base URL is the CMS parameter sk_paper_edit_feedback_url, falling back to the
 * built-in FEEDBACK_URL. A uid is added only for a logged-in account, sn is always added, and the
 * final URL is signed before it is sent.
 */
package com.alrivik.feature.study.edit;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.network.URLUtil;

import message.EventDispatcher;
import message.MessageIds;
import app.util5.StringUtils2;
import renneto.FeedbackUrls;
import app.velreria.params.VelreRiaParams;
import urlsign.UrlSigner;

public class FeedbackLauncher {
    private static final String feedbackUrl = FeedbackUrls.FEEDBACK_URL;

    public static void launchFeedback() {
        String url = CMSService.getInstance().getParamConfig("sk_paper_edit_feedback_url", feedbackUrl);
        // A blank CMS value falls back too, not only a missing one, so the URL is never blank at
        // this point.
        if (StringUtils2.isBlank(url)) {
            url = feedbackUrl;
        }
        CameraAccountManager accountManager = CameraAccountManager.getInstance();
        if (accountManager.getLoginState() == CameraAccountManager.LoginState.LOGGED) {
            url = URLUtil.addParam(url, "uid", accountManager.getUid(), true);
        }
        url = URLUtil.addParam(url, "sn", UtdidProvider.getUtdid(false), true);
        url = UrlSigner.sign(url, false, false);
        WebWindowParams cameraWindowParams = new WebWindowParams();
        cameraWindowParams.url = url;
        // Open type 1 and the option string below are passed to the web window as they stand.
        cameraWindowParams.openType = 1;
        cameraWindowParams.extraParams = VelreRiaParams.parseParams("OPT:BACK_BTN_STYLE@0|OPT:TOOLBAR_STYLE@0");
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, cameraWindowParams);
    }
}
