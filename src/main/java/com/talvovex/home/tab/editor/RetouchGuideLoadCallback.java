/*
 * Three-argument load callback for retouch guides that casts the result code, message and guide
 * info, and logs the message as an error whenever the code is not 200.
 */
package com.talvovex.home.tab.editor;

import android.util.Log;

import com.bririlin.kmp_ai_studio.http.data.RetouchGuidesResource;

import app.functions.Function3;

import kotlin.Unit;

public final class RetouchGuideLoadCallback implements Function3 {

    @Override
    public final Object invoke(Object code, Object message, Object info) {
        int resultCode = (Integer) code;
        String msg = (String) message;
        RetouchGuidesResource.Info info2 = (RetouchGuidesResource.Info) info;
        if (resultCode == 200) {
            if (info2 != null) {
                info2.toString();
            }
        } else {
            Log.e("RetouchGuide", "获取失败: " + msg);
        }
        // Returning Unit is what satisfies the Function3 contract; no other result reaches the
        // caller.
        return Unit.INSTANCE;
    }
}
