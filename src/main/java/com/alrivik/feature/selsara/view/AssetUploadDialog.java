/*
 * Shows an upload-progress dialog for one asset, with a close button, a Glide-loaded rounded
 * preview, the asset name and a progress button. showUploadDialog builds the dialog on the UI
 * thread and registers a callback on the task record. Each ProgressData report goes through
 * updateProgress, which sets the button text, progress and state. When updateProgress returns
 * true, the callback clears itself from the record.
 */
package com.alrivik.feature.selsara.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import app.context2.AppContextHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.ProgressData;
import com.alrivik.feature.downloadpage.view.DownloadProgressButton;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

public class AssetUploadDialog extends BaseProDialog {

    private ImageView previewImage;
    private TextView nameText;
    private TextView contentText;
    private DownloadProgressButton progressButton;

    public AssetUploadDialog(Context context) {
        super(context);
        // The layout is inflated straight into the dialog's root container from BaseProDialog,
        // with attach set to true.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_asset_upload, mRoot, true);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setImageDrawable(ResourceUtil.getDrawable("home_camera_close.png"));
        ivClose.setOnClickListener(new UploadDialogDismissClickListener(this));
        previewImage = view.findViewById(R.id.imgv_preview);
        nameText = view.findViewById(R.id.tv_asset_name);
        contentText = view.findViewById(R.id.tv_asset_content);
        progressButton = view.findViewById(R.id.progress);
        progressButton.setBackgroundColor(Color.parseColor("#5F3B45EF"));
        progressButton.setProgressColor(Color.parseColor("#ff3B45EF"));
        progressButton.setText(ResourceUtil.getString(R.string.AssetUploadDialog_c80413f4));
        progressButton.setStateTextColors(Color.WHITE, Color.WHITE, Color.WHITE);
        progressButton.setState(0);
    }

    public static void showUploadDialog(String name, String previewUrl, LifecycleOwner owner, AssetIncreaseTaskRecord taskRecord) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built with the application context from AppContextHolder, not from
                // any caller context.
                AssetUploadDialog dialog = new AssetUploadDialog(AppContextHolder.getAppContext());
                dialog.setAssetName(name);
                dialog.loadPreview(previewUrl);
                dialog.show();
                ValueCallback2<ProgressData> valueCallback2 = new ValueCallback2<ProgressData>() {
                    @Override
                    public void onReceiveValue(ProgressData progressData) {
                        // A true result marks a final state, so the record's callback is set to
                        // null and this dialog is not passed as a listener again.
                        if (updateProgress(dialog, progressData)) {
                            taskRecord.setProgressData(null);
                        }
                    }
                };
                taskRecord.setProgressData(valueCallback2);
            }
        });
    }

    /**
     * Returns true only for the two final cases below; null data changes nothing and returns
     * false.
     */
    static boolean updateProgress(AssetUploadDialog dialog, ProgressData progressData) {
        if (progressData == null) {
            return false;
        }
        // A negative value in either count switches the button to state 4 with a different text,
        // and ends updates.
        if (progressData.getUploadSize() < 0 || progressData.getTotal() < 0) {
            dialog.progressButton.setText(ResourceUtil.getString(R.string.AssetUploadDialog_62e04bd6));
            dialog.progressButton.setState(4);
            return true;
        }
        // Both counts at zero is treated as finished: the bar fills to 100, the content text is
        // replaced, and a click now goes to UploadToastClickListener.
        if (progressData.getUploadSize() == 0 && progressData.getTotal() == 0) {
            dialog.progressButton.setText(ResourceUtil.getString(R.string.AssetUploadDialog_9495a3e0));
            dialog.progressButton.setProgress(100.0F);
            dialog.contentText.setText(ResourceUtil.getString(R.string.AssetUploadDialog_8f60b547));
            dialog.progressButton.setOnClickListener(new UploadToastClickListener(dialog));
            return true;
        }
        int uploadSize = progressData.getUploadSize();
        int total = progressData.getTotal();
        // The format string receives the uploaded count and the total, in that order.
        dialog.progressButton.setText(String.format(ResourceUtil.getString(R.string.AssetUploadDialog_8189fa7a), uploadSize, total));
        // Integer percentage, multiplied before dividing so that 3 of 8 gives 300 / 8 = 37 rather
        // than 0.
        dialog.progressButton.animateProgress(uploadSize * 100 / total, false);
        return false;
    }

    public void loadPreview(String previewUrl) {
        // The preview skips Glide's memory cache and is drawn with 12px rounded corners,
        // center-inside.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .transform(new RoundedCorners(12))
                .centerInside();
        Glide.with(getContext())
                .load(previewUrl)
                .apply(options)
                .into(previewImage);
    }

    public void setAssetName(String name) {
        nameText.setText(name);
    }
}
