// Stand-in for the office engine's split module (com.uc.office.impl; the maker's engine, not served by any registry):
// it renders no Word, Excel or PowerPoint documents itself. A local PDF it is asked to open goes to the app's own
// PDF viewer (PDFViewerController, message OPEN_PDF_VIEWER) with the office intent; other formats are not supported.
package com.uc.office.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.office.module.IOfficeSdkModule;

import message.EventDispatcher;
import message.MessageIds;

public class OfficeSdkModuleImpl implements IOfficeSdkModule {

    @Override
    public String getSDKVersion() {
        return "0";
    }

    @Override
    public boolean isSupportDocumentFormat(String ext) {
        return "pdf".equalsIgnoreCase(ext);
    }

    @Override
    public void warmupOfficeProcess(Context context, ValueCallback<Boolean> valueCallback) {
        valueCallback.onReceiveValue(false);
    }

    @Override
    public void openActivity(Context context, Intent intent) {
        String path = intent.getStringExtra("office_file_path");
        String uri = intent.getStringExtra("office_file_uri");
        if (TextUtils.isEmpty(path) && uri != null && uri.startsWith("file://")) {
            path = Uri.parse(uri).getPath();
            intent.putExtra("office_file_path", path);
        }
        if (path != null && path.toLowerCase().endsWith(".pdf")) {
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_PDF_VIEWER, 0, 0, intent);
        }
    }

    @Override
    public void backToActivity(Context context) {
    }

    @Override
    public boolean isOfficeProcessIsRunning() {
        return false;
    }
}
