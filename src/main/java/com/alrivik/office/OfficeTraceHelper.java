/*
 * Sends an immediate custom crash log under the "ucoffice" category, carrying a message and the
 * throwable's stack trace, after trying to add the utdid header.
 */
package com.alrivik.office;

import android.util.Log;

import com.uc.crashsdk.export.CustomLogInfo;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.business.stat.UtdidProvider;
import window.switchlog.CrashLogBuilder;

import java.util.ArrayList;

public class OfficeTraceHelper {

    public static void upload(String message, Throwable throwable) {
        try {
            // A failure while adding the header is ignored, so the log is still sent.
            CrashSDKWrapper.addHeaderInfo("utdid", UtdidProvider.getUtdid());
        } catch (Exception e) {
        }

        CrashLogBuilder crashLogBuilder = new CrashLogBuilder("ucoffice");
        crashLogBuilder.setUploadNow(true);
        crashLogBuilder.setAddHeader(true);
        crashLogBuilder.setStackTrace(Log.getStackTraceString(throwable));
        crashLogBuilder.setMessage(message);
        final CustomLogInfo customLogInfo = crashLogBuilder.build();
        // The cached info holds only the fixed "user_action:" line.
        customLogInfo.mCachedInfos = new ArrayList<String>(){
            {
                add("user_action:");
            }
        };
        CrashSDKWrapper.generateCustomLogAsync(customLogInfo);
    }
}
