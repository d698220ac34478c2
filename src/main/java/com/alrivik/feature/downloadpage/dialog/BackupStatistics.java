package com.alrivik.feature.downloadpage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Classic video-download dialog of CloudDriveDownloadManager: file icon, name (editable through
 * the edit icon) and size, a mobile-data tip, copy-link and "trans mp4" actions, and three
 * buttons: normal download, video download and cloud download. A button tap is handed to the
 * ButtonCallback with the button id; the dialog closes unless the callback returns true.
 */
public class BackupStatistics extends Dialog {
    public static final int BUTTON_NORMAL_DOWNLOAD = 1;
    public static final int BUTTON_VIDEO_DOWNLOAD = 2;
    public static final int BUTTON_CLOUD_DOWNLOAD = 3;

    public interface ButtonCallback {
        boolean onButtonClick(BackupStatistics dialog, int button, Object data);
    }

    private final boolean cacheEnabled;
    private final String formatType;
    private final TextView titleView;
    private final ImageView fileIconView;
    private final TextView fileNameView;
    private final ImageView editIconView;
    private final TextView fileSizeView;
    private final TextView networkTipView;
    private final TextView copyLinkView;
    private final TextView transMp4View;
    private final TextView normalButton;
    private final TextView videoButton;
    private final TextView cloudButton;
    private ButtonCallback buttonCallback;

    public BackupStatistics(Context context, boolean cacheEnabled, String formatType) {
        super(context);
        this.cacheEnabled = cacheEnabled;
        this.formatType = formatType;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        this.titleView = new TextView(context);
        this.titleView.setText(ResourceUtil.getString(R.string.download_dialog_video_title));
        root.addView(this.titleView);
        LinearLayout fileRow = new LinearLayout(context);
        fileRow.setOrientation(LinearLayout.HORIZONTAL);
        fileRow.setGravity(Gravity.CENTER_VERTICAL);
        this.fileIconView = new ImageView(context);
        fileRow.addView(this.fileIconView);
        LinearLayout infoColumn = new LinearLayout(context);
        infoColumn.setOrientation(LinearLayout.VERTICAL);
        this.fileNameView = new TextView(context);
        this.fileNameView.setSingleLine(true);
        this.fileNameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        infoColumn.addView(this.fileNameView);
        this.fileSizeView = new TextView(context);
        infoColumn.addView(this.fileSizeView);
        fileRow.addView(infoColumn, new LinearLayout.LayoutParams(0, -2, 1.0f));
        this.editIconView = new ImageView(context);
        fileRow.addView(this.editIconView);
        root.addView(fileRow);
        this.networkTipView = new TextView(context);
        this.networkTipView.setText(ResourceUtil.getString(R.string.video_mobile_network_cache_warn));
        root.addView(this.networkTipView);
        LinearLayout actionRow = new LinearLayout(context);
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        this.copyLinkView = new TextView(context);
        this.copyLinkView.setText("复制链接");
        actionRow.addView(this.copyLinkView);
        this.transMp4View = new TextView(context);
        this.transMp4View.setText("转mp4");
        // The mp4 conversion applies only to m3u8 streams, as the "trans_mp4" stat says.
        this.transMp4View.setVisibility("m3u8".equals(formatType) ? View.VISIBLE : View.GONE);
        actionRow.addView(this.transMp4View);
        root.addView(actionRow);
        this.normalButton = addButton(root, ResourceUtil.getString(R.string.download_normal), BUTTON_NORMAL_DOWNLOAD);
        this.videoButton = addButton(root, ResourceUtil.getString(R.string.download_dialog_video_download), BUTTON_VIDEO_DOWNLOAD);
        this.cloudButton = addButton(root, ResourceUtil.getString(R.string.download_dialog_cloud_download), BUTTON_CLOUD_DOWNLOAD);
        setContentView(root);
    }

    private TextView addButton(LinearLayout root, String text, final int button) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonCallback callback = BackupStatistics.this.buttonCallback;
                if (callback == null || !callback.onButtonClick(BackupStatistics.this, button, null)) {
                    dismiss();
                }
            }
        });
        root.addView(view);
        return view;
    }

    public void setButtonCallback(ButtonCallback callback) {
        this.buttonCallback = callback;
    }

    public void setEditClickListener(View.OnClickListener listener) {
        this.editIconView.setOnClickListener(listener);
        this.fileNameView.setOnClickListener(listener);
    }

    public void setCopyLinkClickListener(View.OnClickListener listener) {
        this.copyLinkView.setOnClickListener(listener);
    }

    public void setTransMp4ClickListener(View.OnClickListener listener) {
        this.transMp4View.setOnClickListener(listener);
    }

    public void setNetworkTipVisibility(int visibility) {
        this.networkTipView.setVisibility(visibility);
    }

    public void setFileIcon(Drawable drawable) {
        this.fileIconView.setImageDrawable(drawable);
    }

    public void setEditIcon(Drawable drawable) {
        this.editIconView.setImageDrawable(drawable);
    }

    public void setFileName(String fileName) {
        this.fileNameView.setText(fileName);
    }

    public String getFileName() {
        CharSequence text = this.fileNameView.getText();
        return text == null ? "" : text.toString();
    }

    public void setFileSize(String fileSize) {
        this.fileSizeView.setText(fileSize);
    }

    public boolean isTitleVisible() {
        return this.titleView.getVisibility() == View.VISIBLE;
    }

    public String getVideoButtonText() {
        return this.videoButton.getText().toString();
    }

    public String getCloudButtonText() {
        return this.cloudButton.getText().toString();
    }
}
