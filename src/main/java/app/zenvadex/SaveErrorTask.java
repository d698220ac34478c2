/*
 * Runnable that reports a failed cloud save by turning the error code into a toast text. For code
 * 32003 and a user without zvip, it shows the purchase panel instead of a toast.
 */
package app.zenvadex;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.ui.toast.ToastManager;

import app.context2.AppContextHolder;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class SaveErrorTask implements Runnable {
    public final String filePath;
    public final int errorCode;
    public final PreviewCloudSaver.ResultCallback listener;

    public SaveErrorTask(String filePath, int errorCode, PreviewCloudSaver.ResultCallback listener, String detail) {
        this.filePath = filePath;
        this.errorCode = errorCode;
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String filePath = this.filePath;
        int errorCode = this.errorCode;
        String message;
        // Codes other than the three checked all get the generic failure text.
        if (errorCode == 41009) {
            message = "\u5206\u4eab\u5df2\u88ab\u5220\u9664";
        } else if (errorCode == 41017) {
            message = "\u4e0d\u652f\u6301\u4fdd\u5b58\u81ea\u5df1\u7684\u5206\u4eab\u5185\u5bb9";
        } else if (errorCode != 32003) {
            message = "\u4fdd\u5b58\u5931\u8d25";
        } else {
            // The purchase panel gets an extra expect=zvip parameter map only for users who
            // already have vip.
            if (!MemberModel.getInstance().isZvip()) {
                // 空间不足且非zvip时弹出购买面板
                SaveToPurchasePanelManager.showPurchasePanelWithParams(AppContextHolder.getUiContext(), filePath, "kkspace_new", "fullscrn", true,
                        MemberModel.getInstance().isVip() ? MapsKt.mapOf(TuplesKt.to("expect", "zvip")) : null, null);
                // No message means no toast, since the panel is shown instead.
                message = null;
            } else {
                message = "\u7f51\u76d8\u7a7a\u95f4\u4e0d\u8db3";
            }
        }
        if (message != null && !StringsKt.isBlank(message)) {
            ToastManager.getInstance().showToast(message, 0);
        }
    }
}
