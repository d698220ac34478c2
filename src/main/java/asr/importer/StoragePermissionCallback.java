/*
 * Continues an external import once the storage permission result arrives. On a grant, a
 * send-multiple intent is handed to ExternalUriParser.importSharedFiles on a worker thread. Every
 * other action is parsed asynchronously into one path, which ImportFilePathCallback then imports.
 * On a denial, a failure toast is posted to thread 2.
 */
package asr.importer;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;

public final class StoragePermissionCallback implements ValueCallback {
    public final Intent intent;

    public StoragePermissionCallback(Intent intent) {
        this.intent = intent;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The unboxing needs the value to be a non-null Boolean; anything else throws before
        // either branch runs.
        boolean granted = (Boolean) value;
        if (granted) {
            // 授权成功后根据Intent.Action选取处理方式
            Intent intent = this.intent;
            String action = intent.getAction();

            if ("android.intent.action.SEND_MULTIPLE".equalsIgnoreCase(action)) {
                ExternalUriParser parser = new ExternalUriParser((Activity) AppContextHolder.getCurrentActivity(), intent);
                ExternalUriParser.ImportHandler importHandler = new NoopUriParserCallback();
                ThreadManager.execute(() -> ExternalUriParser.importSharedFiles(parser, importHandler));

            } else {
                ExternalUriParser parser = new ExternalUriParser((Activity) AppContextHolder.getCurrentActivity(), intent);
                ExternalUriParser.ResultCallback resultCallback = new ImportFilePathCallback();
                parser.parseAsync(resultCallback);
            }
        } else {
            // 申请权限失败
            ThreadManager.post(2, new StoragePermissionFailToast());
        }
    }
}
