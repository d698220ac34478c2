/*
 * Receives the path resolved from an external URI. An empty or null result posts a file-missing
 * toast to thread 2; otherwise the path is logged and imported through
 * AsrImportEntry.importFilePath on thread 2.
 */
package asr.importer;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.ucweb.common.util.thread.ThreadManager;

public final class ImportFilePathCallback implements ExternalUriParser.ResultCallback {
    @Override
    public final void onResult(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            ThreadManager.post(2, new FileNotFoundToast());
            return;
        }
        ULog.d("ASR.ImportIntent", "handleImportFile parser filePath=" + filePath);
        ThreadManager.post(2, () -> AsrImportEntry.importFilePath(filePath));
    }
}
