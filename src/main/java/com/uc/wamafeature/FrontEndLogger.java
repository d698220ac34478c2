/*
 * Forwards log messages to ULog under one fixed tag, with the original tag folded into the message
 * text; null content is dropped.
 */
package com.uc.wamafeature;

import com.taobao.mrt.service.LogService;
import com.uc.sdk.ulog.ULog;

class FrontEndLogger implements com.taobao.mrt.utils.e_2 {
    @Override
    public void a(String level, String tag, String content) {
        if(content==null)
            return;
        // Only DEBUG messages longer than 1000 characters are skipped; a long message at any other
        // level is still logged.
        if(content.length()>1000&&LogService.LogLevel.DEBUG.name.equals(level))
            return;
        ULog.i("FrontEndSmartHelper",String.format("realTag %s, content =%s",tag,content));
    }
}
