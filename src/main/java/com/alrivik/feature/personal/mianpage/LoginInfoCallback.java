/*
 * Reads the logged-in device list from an HTTP response and stores its size as the presenter's
 * device count, which drives the logout dialog and menu. Failures and unparsable bodies leave the
 * count as it was.
 */
package com.alrivik.feature.personal.mianpage;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;

import java.util.List;
import java.util.Map;

import parser.AgentTaskParser;

class LoginInfoCallback extends HttpSimpleCallback {
    final AccountSettingsPresenter presenter;

    LoginInfoCallback(AccountSettingsPresenter accountSettingsPresenter) {
        this.presenter = accountSettingsPresenter;
    }

    @Override // com.uc.base.net.unet.HttpSimpleCallback
    public void onFailure(HttpRequest httpRequest, HttpException httpException) {
        if (httpException != null) {
            httpException.toString();
        }
    }

    @Override // com.uc.base.net.unet.HttpSimpleCallback
    public void onResponse(HttpRequest httpRequest, HttpResponse response) {
        AccountSettingsPresenter accountSettingsPresenter = this.presenter;
        response.statusCode();
        // Unsuccessful responses are dropped. A body whose data.loginInfoList has 3 entries sets
        // the count to 3. An empty list gives 0, which, like 1, is not above 1 and so keeps the
        // single-device path. A missing or non-list entry, or any exception while parsing, leaves
        // the count unchanged.
        if (!response.isSuccessful()) {
            return;
        }
        try {
            Map<String, Object> parse = AgentTaskParser.parse(new String(response.data()));
            if (parse.get("data") instanceof Map) {
                Map map = (Map) parse.get("data");
                if (map.get("loginInfoList") instanceof List) {
                    AccountSettingsPresenter.setLoginDeviceCount(accountSettingsPresenter, ((List) map.get("loginInfoList")).size());
                    // a suspected duplicate device counts as a single login
                    if ((map.get("suspectDuplicateDevice") instanceof Boolean) && ((Boolean) map.get("suspectDuplicateDevice")).booleanValue()) {
                        AccountSettingsPresenter.setLoginDeviceCount(accountSettingsPresenter, 1);
                    }
                    AccountSettingsPresenter.getLoginDeviceCount(accountSettingsPresenter);
                }
            }
        } catch (Exception e2) {
            e2.toString();
        }
    }
}
