package com.alrivik.feature.account;

import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.sdk.ulog.ULog;

import java.util.TreeMap;

import accountnet.AccountRequest;

/** Sends one logout request (its parameters name the ticket) and logs the server's status. */
class LogoutRequestTask implements Runnable {
    private final TreeMap<String, String> params;

    LogoutRequestTask(TreeMap<String, String> params) {
        this.params = params;
    }

    @Override
    public void run() {
        UCAccountResponse response = AccountRequest.request(params);
        ULog.i("Account.UCLogin", "logoutRequest status=" + response.getContentStatus());
    }
}
