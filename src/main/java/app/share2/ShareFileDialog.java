/*
 * Dialog that shares a local file with an app the user picks from a ShareMoreView. The constructor
 * stacks a title row, a 20 dp spacer, the platform list and a cancel button. The dialog listens to
 * the list and closes itself once a share is performed. When an app is picked, it fires an
 * ACTION_SEND intent aimed at that app with the file as its stream.
 */
package app.share2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alrivik.base.system.FileUriHelper;
import com.alrivik.feature.share.more.ShareMoreView;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.keyboard.AppContext;
import app.filebrowser.FileExtUtil;
import app.sysinfo.DimenUtil;
import minigame.model.ToolItem;

/**
 * Dialog that lets the user pick an app to share a local file with.
 */
public class ShareFileDialog extends BaseProDialog implements ShareMoreView.SharePlatformListener {
    private String fileName;
    private ShareCallback callback;

    public interface ShareCallback {
        void onResult(String platformName);
    }

    public ShareFileDialog(Context context, String fileName, ShareCallback callback) {
        super(context);
        this.fileName = fileName;
        this.callback = callback;

        ShareMoreView shareMoreView = new ShareMoreView(getContext());
        shareMoreView.setOnSharePlatform(this);

        ProDialog4 title = addNewRow();
        title.addTitle("以文件形式分享");

        ProDialog4 dummy = addNewRow();
        int density = ResourceUtil.sDensity;
        dummy.addView(new View(getContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(20)));

        ProDialog4 row2 = addNewRow();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        row2.addView(shareMoreView, layoutParams);

        ProDialog4 row3 = addNewRow();
        row3.addButton(AbsProDialog.NO_TEXT, ProDialog4.ID_BUTTON_NO, getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog()));
        setOnClickListener(new DialogClickHandler(this));
    }


    @Override
    public void onSharePerformed() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onPlatformPicked(ToolItem toolItem) {
        // The callback hears of the pick before the intent is built, so it is told even if sending
        // then fails.
        if (callback != null) {
            callback.onResult(toolItem.getDescription());
        }
        try {
            // The MIME type comes from the file name; an empty result falls back to the wildcard
            // type.
            String type = FileExtUtil.getInstance().getMimeType(fileName);
            if (TextUtils.isEmpty(type)) {
                type = "*/*";
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            // The tool item's title is used as the target package name, so the intent goes only to
            // that app.
            send.setPackage(toolItem.getTitle());
            send.setType(type);
            send.putExtra(Intent.EXTRA_STREAM, FileUriHelper.getShareUri(AppContext.get(), send, fileName, false, false));
            getContext().startActivity(send);
        } catch (Exception e) {
            ToastManager.getInstance().showToast("分享失败", Toast.LENGTH_SHORT);
        }
    }
}
