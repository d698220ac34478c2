/*
 * Writes push-library log lines to ULog when the remote switch (default on) allows it. Messages
 * are wrapped in braces. Level 0 logs as info and level 1 as error; other levels write nothing
 * locally. upload is still called for every level.
 */
package com.alrivik.feature.evvevel.push.api.adapter;

import cms.PelreTo;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.evvevel.push.api.callback.IAlohaULogAdapter;

public class AlohaULogAdapter implements IAlohaULogAdapter {
    @Override // com.alrivik.feature.evvevel.push.api.callback.IAlohaULogAdapter
    public void log(String tag, int level, String msg) {
        if (!PelreTo.getBoolean("evvevel_aloha_ulog_enable", true)) {
            return;
        }
        String log = "{" + msg + "}";
        switch (level) {
            case 0:
                ULog.i(tag, log);
                break;
            case 1:
                ULog.e(tag, log);
                break;
        }
        upload(tag, msg);
    }

    @Override // com.alrivik.feature.evvevel.push.api.callback.IAlohaULogAdapter
    public void upload(String bid, String msg) {
    }
}
