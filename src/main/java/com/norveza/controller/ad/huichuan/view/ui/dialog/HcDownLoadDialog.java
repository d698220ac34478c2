/*
 * Shows a dialog describing an app before its download. show checks network access, fills an
 * HcDownLoadDialogView through bindContent and wraps it in an HCDialog built with
 * HCDialog.Builder2. It then routes the view's clicks through a DownLoadDialogListener that
 * dismisses the dialog before forwarding to the caller's listener. The view keeps the permission
 * and privacy links in fields set by bindContent; onClick opens them through openBrowser or
 * reports cancel or download. With no network, the remind text is shown.
 */
package com.norveza.controller.ad.huichuan.view.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.norveza.controller.ad.huichuan.data.HCAdContent;
import com.norveza.controller.ad.huichuan.utils.AppUtils;
import com.norveza.controller.ad.huichuan.utils.NetworkUtils;
import com.norveza.controller.ad.huichuan.view.ui.widget.HCRoundedNetImageView;
import com.norveza.controller.ad.huichuan.webview.HCBrowserActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * describe：下载弹窗
 **/
public class HcDownLoadDialog {

    public static void show(@NonNull Context context, @NonNull HCAdContent hcAdContent, @NonNull final DownLoadDialogListener listener) {
        // With no network, showRemind is true and the remind text becomes visible.
        boolean hasNet= NetworkUtils.isNetworkAvailable(context);
        final HcDownLoadDialogView dialogView = new HcDownLoadDialogView(context);
        dialogView.bindContent(hcAdContent, !hasNet);
        HCDialog.Builder2 builder2 = new HCDialog.Builder2(context);
        builder2.setCustomView(dialogView);
        builder2.setBackground(new ColorDrawable(Color.TRANSPARENT));
        builder2.setWidthMode(80);
        builder2.setFullWidth(true);
        builder2.setCancelable(true);
        builder2.setCanceledOnTouchOutside(true);
        final HCDialog dialog = builder2.create();
        // This must run before any cancel or download tap, since onClick calls the view's listener
        // without a null check.
        dialogView.setOnHcDownLoadDialogListener(new DownLoadDialogListener() {
            @Override
            public void onDownload() {
                // Both paths dismiss first and then notify the caller's listener.
                dialog.dismiss();
                listener.onDownload();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                listener.onCancel();
            }

        });
    }

    /**
     * 下载弹窗内容view
     **/
    public static class HcDownLoadDialogView extends ConstraintLayout implements View.OnClickListener {
        /**
         * 弹窗点击回调
         */
        @NonNull
        private DownLoadDialogListener downloadListener;
        /**
         * 权限链接
         */
        @Nullable
        private String permissionUrl;
        /**
         * 隐私链接
         */
        @Nullable
        private String privacyUrl;

        public HcDownLoadDialogView(Context context) {
            this(context, null);
        }

        public HcDownLoadDialogView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Inflates into this view, so findViewById on this view finds the layout's ids.
            LayoutInflater.from(context).inflate(R.layout.hc_dialog_download, this);
            TextView cancelView = (TextView) findViewById(R.id.dialog_download_cancel);
            if (cancelView != null) {
                cancelView.setOnClickListener(this);
            }
            this.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bg_hc_download_dialog));
            // Registering itself on the root makes the whole card clickable, so taps on empty
            // areas are consumed. The root's id matches no branch in onClick.
            setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Dispatches by view id. Permission and privacy act only when bindContent stored a
            // link. Cancel and download call the listener set by setOnHcDownLoadDialogListener.
            int viewId = v.getId();
            if (viewId == R.id.dialog_download_cancel) {
                downloadListener.onCancel();
            } else if (viewId == R.id.dialog_download_permission) {
                if (permissionUrl != null) {
                    openBrowser(getContext(), permissionUrl, getContext().getResources().getString(R.string.hc_download_dialog_permission));
                }
            } else if (viewId == R.id.dialog_download_privacy) {
                if (privacyUrl != null) {
                    openBrowser(getContext(), privacyUrl, getContext().getResources().getString(R.string.hc_download_dialog_privacy));
                }
            } else if (viewId == R.id.dialog_download_download_btn) {
                downloadListener.onDownload();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Padding is set before the superclass measures. The 17dp bottom padding therefore
            // affects every measure pass.
            int bottomPadding = AppUtils.dp2px(getContext(), 17);
            setPadding(0, 0, 0, bottomPadding);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        public void setOnHcDownLoadDialogListener(@NonNull DownLoadDialogListener listener) {
            this.downloadListener = listener;
        }

        public void bindContent(@NonNull HCAdContent hcAdContent,boolean showRemind) {
            // True shows the remind text; false hides it with GONE so it takes no space.
            TextView remindView = (TextView) findViewById(R.id.dialog_download_remind);
            if (remindView != null) {
                remindView.setVisibility(showRemind ? VISIBLE : GONE);
            }
            HCRoundedNetImageView logoView = (HCRoundedNetImageView) findViewById(R.id.dialog_download_app_logo);
            if (logoView != null) {
                // The placeholder shape is set first so something shows while loadUrl fetches the
                // logo. An empty logo URL replaces it with the default icon instead.
                logoView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_bg_hc_download_dialog_default_app_logo));
                if (!TextUtils.isEmpty(hcAdContent.app_logo)) {
                    logoView.loadUrl(hcAdContent.app_logo);
                } else {
                    logoView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_hc_download_default_app_logo));
                }
            }
            TextView nameView = (TextView) findViewById(R.id.dialog_download_app_name);
            // An empty field leaves the text from the inflated layout untouched.
            if (nameView != null && !TextUtils.isEmpty(hcAdContent.app_name)) {
                nameView.setText(hcAdContent.app_name);
            }
            TextView versionView = (TextView) findViewById(R.id.dialog_download_version_name);
            if (versionView != null && !TextUtils.isEmpty(hcAdContent.version_name)) {
                // The result is the version label, two spaces, then version_name.
                versionView.setText(String.format("%s  %s", getContext().getString(R.string.hc_download_dialog_version), hcAdContent.version_name));
            }
            TextView permissionView = (TextView) findViewById(R.id.dialog_download_permission);
            // The click listener is attached only when a link exists; without one, this method
            // gives the view no handler.
            if (permissionView != null && !TextUtils.isEmpty(hcAdContent.permission)){
                this.permissionUrl = hcAdContent.permission;
                permissionView.setOnClickListener(this);
            }
            TextView privacyView = (TextView) findViewById(R.id.dialog_download_privacy);
            if (privacyView != null && !TextUtils.isEmpty(hcAdContent.privacy)) {
                this.privacyUrl = hcAdContent.privacy;
                privacyView .setOnClickListener(this);
            }
            TextView descriptionView = (TextView) findViewById(R.id.dialog_download_description);
            if (descriptionView != null && !TextUtils.isEmpty(hcAdContent.developer)) {
                // The description is set only when developer is non-empty and update_time is
                // non-null. update_time is read as seconds and multiplied by 1000 to get
                // milliseconds. If parsing fails, for example on "abc", timeStr stays empty and
                // the text is the developer followed by two spaces.
                if (hcAdContent.update_time != null) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String timeStr = "";
                    try{
                        timeStr = getContext().getString(R.string.hc_download_dialog_update_time) + formatter.format(Long.parseLong(hcAdContent.update_time) * 1000L);
                    } catch (Exception ignore){

                    }
                    descriptionView.setText(String.format("%s  %s", hcAdContent.developer,timeStr));
                }
            }
            // Cancel was already wired in the constructor; setting it again registers the same
            // listener.
            TextView cancelView = (TextView) findViewById(R.id.dialog_download_cancel);
            if (cancelView != null) {
                cancelView.setOnClickListener(this);
            }
            TextView downloadButton = (TextView) findViewById(R.id.dialog_download_download_btn);
            if (downloadButton != null) {
                downloadButton.setOnClickListener(this);
            }
        }

        /**
         * Only an Activity context starts HCBrowserActivity, with "title" and "url" extras; any
         * other context does nothing.
         */
        public static void openBrowser(@NonNull Context context, @NonNull String url, @NonNull String title) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = new Intent();
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                intent.setClass(activity, HCBrowserActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Callbacks for the two outcomes. show wraps the caller's instance, so each call arrives after
     * the dialog is dismissed.
     */
    public interface DownLoadDialogListener {

        /**
         * 继续下载
         */
        void onDownload();

        /**
         * 取消下载
         */
        void onCancel();
    }
}
