/*
 * Shows a reminder dialog with confirm, cancel and close buttons. show builds an
 * HcDownWifiRemindView, wraps it in an HCDialog through HCDialog.Builder2, and attaches a
 * WifiRemindListener that dismisses the dialog and then forwards to the caller. Cancel and close
 * both report onCancel; ok reports onConfirm.
 */
package com.norveza.controller.ad.huichuan.view.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;

/**
 * describe：Wifi提醒弹窗
 **/
public class HcWifiRemindDialog {

    public static void show(@NonNull Context context, final @NonNull WifiRemindListener listener) {
        final HcDownWifiRemindView downWifiRemindView = new HcDownWifiRemindView(context);
        HCDialog.Builder2 builder2 = new HCDialog.Builder2(context);
        builder2.setCustomView(downWifiRemindView);
        builder2.setBackground(new ColorDrawable(Color.TRANSPARENT));
        builder2.setWidthMode(17);
        builder2.setFullWidth(true);
        builder2.setCancelable(true);
        builder2.setCanceledOnTouchOutside(true);
        final HCDialog dialog = builder2.create();
        downWifiRemindView.setOnHcDownLoadDialogListener(new WifiRemindListener() {
            @Override
            public void onConfirm() {
                // The null check guards only the dismiss; the caller's listener is notified in
                // either case.
                if (dialog != null) {
                    dialog.dismiss();
                }
                listener.onConfirm();
            }

            @Override
            public void onCancel() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                listener.onCancel();
            }

        });
    }

    /**
     * Wifi提醒弹窗内容view
     **/
    public static class HcDownWifiRemindView extends ConstraintLayout implements View.OnClickListener {
        /**
         * 弹窗点击回调
         */
        @NonNull
        private WifiRemindListener listener;

        /**
         * Only this constructor inflates the layout and wires the buttons. The two-argument
         * constructor calls super and nothing else, so a view built through it has no content.
         */
        public HcDownWifiRemindView(Context context) {
            this(context, null);
            LayoutInflater.from(context).inflate(R.layout.hc_dialog_wifi_remind, this);
            TextView cancelView = (TextView) findViewById(R.id.dialog_cancel_btn);
            if (cancelView != null) {
                cancelView.setOnClickListener(this);
            }
            ImageView closeView = (ImageView) findViewById(R.id.dialog_close_btn);
            if (closeView != null) {
                closeView.setOnClickListener(this);
            }
            TextView okView = (TextView) findViewById(R.id.dialog_ok_btn);
            if (okView != null) {
                okView.setOnClickListener(this);
            }
            // Makes the root clickable so taps on empty areas are consumed; its id matches no
            // branch in onClick.
            setOnClickListener(this);
        }

        public HcDownWifiRemindView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void onClick(View v) {
            // Close and cancel both report onCancel. The listener is called without a null check,
            // so setOnHcDownLoadDialogListener must run before any button tap.
            int viewId = v.getId();
            if (viewId == R.id.dialog_cancel_btn) {
                listener.onCancel();
            } else if (viewId == R.id.dialog_close_btn) {
                listener.onCancel();
            } else if (viewId == R.id.dialog_ok_btn) {
                listener.onConfirm();
            }
        }

        public void setOnHcDownLoadDialogListener(@NonNull WifiRemindListener listener) {
            this.listener = listener;
        }

    }

    /**
     * Callbacks the view reports; the wrapper in show dismisses the dialog before passing each one
     * on.
     */
    public interface WifiRemindListener {

        /**
         * 确认
         */
        void onConfirm();

        /**
         * 取消
         */
        void onCancel();
    }
}
