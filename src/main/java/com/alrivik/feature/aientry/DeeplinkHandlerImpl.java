/*
 * Opens the AI dialog when a request's type extra equals a ContentType value; for example,
 * "ai_file" selects FILE. It builds the dialog through AIDialog.AIDialogBuilder with the
 * application context, sets a dismiss listener, and shows it. It returns true in every case.
 */
package com.alrivik.feature.aientry;

import android.text.TextUtils;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.context2.AppContextHolder;

import com.uc.sdk.ulog.ULog;

public class DeeplinkHandlerImpl implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        ULog.i("AIDialog", "start handle deeplink " + adRequestParams.getRequestId());
        String type = adRequestParams.getExtra("type");
        boolean notifyClose = "1".equals(adRequestParams.getExtra("notify_close"));
        AIDialog.ContentType contentType = null;
        for (AIDialog.ContentType itemType : AIDialog.ContentType.values()) {
            if (TextUtils.equals(type, itemType.getValue())) {
                contentType = itemType;
                break;
            }
        }
        // An unknown or missing type still reports a match, but no dialog is built.
        if (contentType == null) {
            return true;
        }
        AIDialogImpl manager = (AIDialogImpl) new AIDialog.AIDialogBuilder(AppContextHolder.getContext())
                .setContentType(contentType).build();
        // The empty listener still has an effect, because AIDialogImpl.onDismiss sends its close
        // notifications only when a listener is set.
        AIDialog.DismissListener dismissListener = new AIDialog.DismissListener() {
        };
        manager.setDismissListener(dismissListener);
        ULog.i("AIDialog", "show dialog");
        manager.show();
        return true;
    }
}
