/*
 * Builds a yes/no dialog asking whether a site may use the microphone, the camera or both, and
 * reports the answer through PermissionCallback. The constructor fills the title and message from
 * needMic and needCamera and attaches two listeners. Those listeners live in the same package and
 * reach the private callback and resultSent fields through the static accessors below, setting
 * resultSent once an answer is handled.
 */
package ui.permission;

import android.content.Context;
import android.widget.LinearLayout;

import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;

import app.sysinfo.DimenUtil;

public class PermissionDialog extends BaseProDialog {
    // set once the dialog has reported an answer
    private boolean resultSent = false;
    private Context context;
    private String site;
    private boolean needMic;
    private boolean needCamera;
    private PermissionCallback callback;

    public PermissionDialog(Context context, String site, boolean needMic, boolean needCamera, PermissionCallback callback) {
        super(context, false, true);
        this.context = context;
        this.site = site;
        this.needMic = needMic;
        this.needCamera = needCamera;
        this.callback = callback;
        Object[] titleArgs = new Object[1];
        // Mic only gives the microphone label and camera only gives the camera label. Both flags,
        // or neither, give the combined label, so needMic=false with needCamera=false falls
        // through to the combined one.
        titleArgs[0] = needMic && !needCamera ? "麦克风" : !needMic && needCamera ? "摄像头" : "摄像头和麦克风";
        setTitleText(String.format("使用%s", titleArgs));
        // Full width and content height, with a 30dp margin on each side of the message.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.leftMargin = lp.rightMargin = DimenUtil.dp(30.0f);
        ProDialog4 row = addNewRow();
        Context dialogContext = this.context;
        String message = null;
        if (dialogContext != null) {
            Object[] objArr = new Object[2];
            objArr[0] = this.site;
            // Gives the same mapping as the title through a different condition: with false/false
            // the first test fails, then !needCamera is true, so the combined label is chosen.
            objArr[1] = this.needMic && !this.needCamera ? "麦克风" : (this.needMic || !this.needCamera) ? "摄像头和麦克风" : "摄像头";
            message = String.format("网站「%s」需要使用您的「%s」权限", objArr);
        }
        row.addMessage(message, lp);
        addNewRow().addYesNoButton("允许", "取消");
        setOnClickListener(new PermissionClickListener(this));
        setOnCmdListener(new PermissionCmdListener(this));
    }

    static PermissionCallback getCallback(PermissionDialog dialog) {
        return dialog.callback;
    }

    static boolean isResultSent(PermissionDialog dialog) {
        return dialog.resultSent;
    }

    static void setResultSent(PermissionDialog dialog, boolean resultSent) {
        dialog.resultSent = resultSent;
    }

    public interface PermissionCallback {
        void onResult(boolean allowed, boolean byUser);
    }
}
