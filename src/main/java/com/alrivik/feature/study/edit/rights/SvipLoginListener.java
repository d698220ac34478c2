/*
 * Waits for the login started by CameraSVIPHelper.checkAndOpenPurchase and settles that check. A
 * login queries membership with a 3000 ms timeout under the helper tag plus "_login", passing the
 * answer to SvipCheckCallback. A cancel answers with the current membership, and a logout answers
 * with false. Each of these three removes the listener, while prompt and dismiss events leave it
 * registered.
 */
package com.alrivik.feature.study.edit.rights;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.member.CameraMemberHelper;

import login.LoginListener;
import login.LoginManager;

import java.util.Map;

/**
 * 登录监听器：登录成功后查询会员，未开通则拉起购买面板
 */
@SuppressWarnings("rawtypes")
class SvipLoginListener implements LoginListener {

    SvipLoginListener(CameraSVIPHelper helper,
                      ValueCallback callback,
                      String pageType,
                      String source,
                      Map params) {
        this.helper = helper;
        this.callback = callback;
        this.pageType = pageType;
        this.source = source;
        this.params = params;
    }

    final ValueCallback callback;
    /**
     * Read by SvipCheckCallback to open the purchase panel on this same helper.
     */
    final CameraSVIPHelper helper;
    final String pageType;
    final String source;
    final Map params;

    @Override
    public void onLogin() {
        // 登录后查询会员
        CameraMemberHelper.queryMemberWithTimeout(new SvipCheckCallback(this, this.callback, pageType, source, params), 3000L,
                CameraSVIPHelper.Builder2.getTag(CameraSVIPHelper.getOptions(helper)) + "_login");
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLoginCancel() {
        if (callback != null) {
            CameraSVIPHelper.SvipResult svipResult = new CameraSVIPHelper.SvipResult(CameraMemberHelper.isMemberValid());
            callback.onReceiveValue(svipResult);
        }
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLogout() {
        if (callback != null) {
            CameraSVIPHelper.SvipResult svipResult = new CameraSVIPHelper.SvipResult(false);
            callback.onReceiveValue(svipResult);
        }
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLoginPrompt() {
    }

    @Override
    public void onLoginDismiss() {
    }
}
