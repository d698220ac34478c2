/*
 * Handles the reply to AccountInfoTask's request by storing in the presenter how many login
 * entries the account has. Failed requests and non-success responses leave the count as it was.
 */
package com.alrivik.feature.aistudio.setting;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;

import java.util.List;
import java.util.Map;

import parser.AgentTaskParser;

class LoginInfoCallback extends HttpSimpleCallback {
    final PersonalSettingPresenter presenter;

    LoginInfoCallback(PersonalSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override // com.uc.base.net.unet.HttpSimpleCallback
    public void onFailure(HttpRequest httpRequest, HttpException e) {
        if (e != null) {
            e.toString();
        }
    }

    @Override // com.uc.base.net.unet.HttpSimpleCallback
    public void onResponse(HttpRequest httpRequest, HttpResponse response) {
        PersonalSettingPresenter presenter = this.presenter;
        response.statusCode();
        if (response.isSuccessful()) {
            // Parse errors are caught below, so a malformed body also keeps the old count.
            try {
                Map<String, Object> map = AgentTaskParser.parse(new String(response.data()));
                if (map.get("data") instanceof Map) {
                    Map map2 = (Map)map.get("data");
                    if (map2.get("loginInfoList") instanceof List) {
                        // Count is the list length, so three entries give 3, and a true
                        // suspectDuplicateDevice then forces it to 1. A data value that is not a
                        // Map, or a missing loginInfoList, keeps the old value.
                        PersonalSettingPresenter.setLoginCount(presenter, ((List)map2.get("loginInfoList")).size());
                        if (map2.get("suspectDuplicateDevice") instanceof Boolean && (Boolean) map2.get("suspectDuplicateDevice")) {
                            PersonalSettingPresenter.setLoginCount(presenter, 1);
                        }
                        PersonalSettingPresenter.getLoginCount(presenter);
                    }
                }
            } catch (Exception e) {
                e.toString();
            }
        }
    }
}
