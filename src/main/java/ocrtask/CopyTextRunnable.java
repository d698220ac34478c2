package ocrtask;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.alrivik.feature.study.imageocr.interact.CopyTextInteractHandler;
import com.alrivik.feature.study.imageocr.interact.IInteractHandler;

import app.context2.AppContextHolder;
import imageedit.stat.OcrCreditTrace;

/**
 * Run after login: puts the selected text on the clipboard and ends the copy's trace with a
 * success.
 */
public final class CopyTextRunnable implements Runnable {
    public final CopyTextInteractHandler handler;
    public final String text;
    public final IInteractHandler.InteractInfo actionInfo;

    public CopyTextRunnable(CopyTextInteractHandler handler, String text, IInteractHandler.InteractInfo actionInfo) {
        this.handler = handler;
        this.text = text;
        this.actionInfo = actionInfo;
    }

    @Override
    public void run() {
        ClipboardManager clipboard = (ClipboardManager) AppContextHolder.getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        boolean copied = clipboard != null;
        if (copied) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
        if (!TextUtils.isEmpty(actionInfo.targetKey)) {
            OcrCreditTrace trace = OcrCreditTrace.getInstance(actionInfo.targetKey);
            trace.onLoadingChanged(false);
            trace.onActionResult(copied, copied ? 0 : 1, copied ? "" : "no clipboard");
        }
    }
}
