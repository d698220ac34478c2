/*
 * Asks the media scanner to index a path by sending a MEDIA_SCANNER_SCAN_FILE broadcast; nothing
 * happens without a context, and exceptions are only logged.
 */
package com.alrivik.base.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.context2.Logger2;

import java.io.File;

class SystemHelper$1 implements Runnable {

    final Context context;

    final String path;


    SystemHelper$1(Context context, String path) {
        this.context = context;
        this.path = path;
    }


    @Override // java.lang.Runnable
    public final void run() {
        Uri uriParse;
        String string = this.path;
        Context context = this.context;
        if (context != null) {
            try {
                // Resolution order: "/mnt/" plus the path if that file exists, then the path
                // itself as a file, and otherwise the string parsed directly as a Uri, as for a
                // content: string.
                File file = new File("/mnt/" + string);
                if (!file.exists()) {
                    File file2 = new File(string);
                    if (!file2.exists()) {
                        uriParse = Uri.parse(string);
                    } else {
                        uriParse = Uri.fromFile(file2);
                    }
                } else {
                    uriParse = Uri.fromFile(file);
                }
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uriParse));
            } catch (Exception e) {
                Logger2.logError(e.toString());
            }
        }
    }
}
