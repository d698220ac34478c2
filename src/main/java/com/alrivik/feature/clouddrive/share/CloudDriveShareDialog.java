package com.alrivik.feature.clouddrive.share;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import app.share3.UTokenShareConfig;
import app.sysinfo.DimenUtil;
import app.utoken3.UTokenHelper;
import app.utoken3.UTokenNetworkManager;
import app.util5.StringUtils2;
import clipboard.ClipboardManager2;

/**
 * Share popup for one cloud drive file (ShareLinkInfo fid / fileName): shows the file, the link
 * validity (opens CloudDriveShareExpireSettingDialog, which reports back through
 * onExpireTypeSelected) and a button that creates the share, reads its title and link, turns the
 * link into a share token where one is configured and copies the text to the clipboard.
 */
public class CloudDriveShareDialog extends BaseProDialog implements DialogClickListener, CloudDriveShareExpireSettingDialog.ExpireSelectListener {

    private final ShareLinkInfo shareLinkInfo;
    private final CloudDriveShareRequester requester = new CloudDriveShareRequester();
    /** Same default as the expire setting dialog. */
    private CloudDriveShareExpireSettingDialog.ExpireType expireType = CloudDriveShareExpireSettingDialog.ExpireType.DAY_30;
    private TextView expireView;
    private CloudDriveLoadingDialog loadingDialog;

    public CloudDriveShareDialog(Context context, ShareLinkInfo shareLinkInfo) {
        super(context);
        this.shareLinkInfo = shareLinkInfo;

        ProDialog4 row = addNewRow();
        row.addTitle("分享文件");

        row = addNewRow();
        row.addMessage(shareLinkInfo.fileName);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DimenUtil.dpToPx(12.0F), 0, 0);
        row = addNewRow(Gravity.CENTER_VERTICAL, layoutParams);
        expireView = new TextView(getContext());
        expireView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0F));
        expireView.setTextColor(ResourceUtil.getColor("text_grey1"));
        expireView.setGravity(Gravity.CENTER);
        expireView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpireSettingDialog();
            }
        });
        row.addView(expireView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        updateExpireText();

        row = addNewRow();
        row.addYesNoButton("复制链接", "取消");

        setOnClickListener(this);
    }

    private void updateExpireText() {
        expireView.setText("有效期：" + expireType.getTitle() + " >");
    }

    private void showExpireSettingDialog() {
        CloudDriveShareExpireSettingDialog dialog = new CloudDriveShareExpireSettingDialog(getContext(), expireType);
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * Called by the expire setting dialog when a validity row is tapped.
     */
    public void onExpireTypeSelected(CloudDriveShareExpireSettingDialog.ExpireType expireType) {
        if (expireType == null) {
            return;
        }
        this.expireType = expireType;
        updateExpireText();
    }

    @Override
    public boolean onDialogClick(ProDialog4 proDialog4, int id, Object param) {
        if (id == ProDialog4.ID_BUTTON_YES) {
            createShare();
            return true;
        } else if (id == ProDialog4.ID_BUTTON_NO) {
            dismiss();
            return true;
        }
        return false;
    }

    private void createShare() {
        showLoading();
        requester.createShareTask(shareLinkInfo.fid, shareLinkInfo.fileName, expireType.getType(), new CloudDriveShareRequester.ShareIdCallback() {
            @Override
            public void onResult(boolean success, String shareId) {
                if (!success) {
                    onShareFinished();
                    return;
                }
                requester.requestShareInfo(shareId, new CloudDriveShareRequester.ShareInfoCallback() {
                    @Override
                    public void onResult(boolean success, CloudDriveShareRequester.ShareInfo shareInfo) {
                        if (!success || shareInfo == null) {
                            onShareFinished();
                            return;
                        }
                        shareLinkInfo.title = shareInfo.title;
                        shareLinkInfo.shareUrl = shareInfo.shareUrl;
                        requestShareToken(new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String token) {
                                copyShareText(token);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Builds a share token for the link when the token share is configured; a failed or skipped
     * request answers null, and the plain link is copied instead.
     */
    private void requestShareToken(ValueCallback<String> callback) {
        String shareCode = UTokenShareConfig.getInstance().getShareCode();
        String bizCode = UTokenShareConfig.getInstance().getBusinessCode();
        if (!UTokenShareConfig.getInstance().isEnabled() || StringUtils2.isBlank(shareCode) || StringUtils2.isBlank(bizCode)) {
            callback.onReceiveValue(null);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("androidUrl", shareLinkInfo.shareUrl);
        params.put("app", "YOUR_APP_ID");
        params.put("businessCode", bizCode);
        params.put("dialogTitle", shareLinkInfo.title);
        params.put("expiredTimestamp", UTokenShareConfig.getInstance().getExpireTime());
        params.put("shareCode", shareCode);
        String ts = String.valueOf(System.currentTimeMillis());
        String sig = UTokenHelper.signParams(params, ts);
        params.put("timestamp", ts);
        HashMap<String, String> reflowExtInfo = new HashMap<>();
        reflowExtInfo.put("urlTitle", shareLinkInfo.title);
        params.put("reflowExtInfo", JSON.toJSONString(reflowExtInfo));
        UTokenNetworkManager.requestBuildUToken(params, "clouddrive_share", sig, false, new ShareTokenCallback(this, callback));
    }

    private void copyShareText(final String token) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                String text;
                if (!TextUtils.isEmpty(token)) {
                    text = token;
                } else {
                    text = (TextUtils.isEmpty(shareLinkInfo.title) ? "" : shareLinkInfo.title + " ") + shareLinkInfo.shareUrl;
                }
                ClipboardManager2.getInstance().setText(text);
                ToastManager.getInstance().showToast("链接已复制", 0);
                dismissLoading();
                dismiss();
            }
        });
    }

    private void onShareFinished() {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new CloudDriveLoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
