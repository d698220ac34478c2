/*
 * UccDataProvider that answers the login library's token requests by fetching a third-party token
 * through the AccountManager singleton. The result goes to both the library's MemberCallback and
 * the stored LoginCallback. A non-empty token is reported to both as success; a null or empty one
 * is reported to both as failure with code -1 and a fixed message.
 */
package com.alrivik.feature.account;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.ali.user.open.core.callback.MemberCallback;
import com.ali.user.open.ucc.UccDataProvider;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.ucweb.login.LoginCallback;

public class TokenDataProvider<T extends ThirdParyBean, V extends LoginCallback>
        implements UccDataProvider {

    /**
     * tpae receives the constructor's first argument (the ThirdParyBean, named platform there),
     * and platform receives the second (the LoginCallback).
     */
    private final T tpae;
    private final V platform;

    public TokenDataProvider(@NonNull T platform, @NonNull V thirdParyBean) {
        tpae = platform;
        this.platform = thirdParyBean;
    }

    @Override
    public void getUserToken(String action, MemberCallback<String> memberCallback) {
        AccountManager.InstanceHolder.getInstance().fetchThirdPartyToken(tpae, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String token) {
                // TextUtils.isEmpty treats null and "" alike, so both lead to the failure branch.
                if (!TextUtils.isEmpty(token)) {
                    memberCallback.onSuccess(token);
                    platform.onGetUserTokenSuccess(token);
                } else {
                    memberCallback.onFailure(-1, "quark_fetch_token_error");
                    platform.onGetUserTokenFailure(-1, "quark_fetch_token_error");
                }
            }
        });
    }
}
