/*
 * List-dialog button handler for the appeal prompt. Button 10 refreshes the presenter's page, and
 * button 11 opens the appeal web page, then the personal page, then logs a click stat; other ids
 * are ignored.
 */
package com.alrivik.feature.personal.mianpage;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.ListDialog;

import message.EventDispatcher;
import message.MessageIds;
import urlsign.UrlSigner;

public final class AppealDialogListener implements ListDialog.OnButtonClickListener {
    public final AccountSettingsPresenter presenter;

    public AppealDialogListener(AccountSettingsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onButtonClick(int i) {
        AccountSettingsPresenter presenter = this.presenter;
        if (i == 10) {
            presenter.refreshPage();
        } else {
            if (i == 11) {
                WebWindowParams webWindowParams = new WebWindowParams();
                webWindowParams.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                // The URL comes from the CMS key cms_account_appeal_page_url, or the built-in
                // default when that key is absent, and is signed before it becomes the web
                // window's channel.
                webWindowParams.channel = UrlSigner.sign(CMSService.getInstance().getParamConfig("cms_account_appeal_page_url", "https://appeal.service.example"), false, false);
                // The web window is requested first, then the personal page is opened, then the
                // click is counted.
                EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, webWindowParams);
                presenter.openPersonalPage();
                StatAgent.onClick(AccountSafeStats.popupAppealClickStat);
            }
        }
    }
}
