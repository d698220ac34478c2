/*
 * Builds the confirmation dialog shown when a user tries to close a reward video. Both entry
 * points inflate a CloseDialogView from a named layout and wrap it in a centered, cancelable
 * UiDialog with no background dim. They then install a wrapper CloseListener that dismisses the
 * dialog before forwarding each choice to the caller's listener. create returns the dialog without
 * showing it, while show displays it at once. Dismissing by back key or outside touch is reported
 * as onContinueVideo, so only the close button leads to onCancel.
 */
package com.elravo.adn.huichuan.view.rewardvideo.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elravo.adn.huichuan.view.ui.dialog.UiDialog;
import com.elravo.sdk.util.ResUtils;

/**
 * 激励视频关闭确认对话框
 */
public class RewardVideoDialog {

    /**
     * The caller's listener must be non-null, because getTitle is called on it directly below.
     */
    public static UiDialog create(final Context context, final CloseListener listener) {

        final CloseDialogView view = new CloseDialogView(context);
        view.inflateLayout(context, "noah_hc_reward_video_dialog");

        final UiDialog dialog = new UiDialog.UiDialogBuilder(context)
                .setContentView(view)
                .setBackground(new ColorDrawable(Color.TRANSPARENT))
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setBackgroundDimEnabled(false)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // A back press or a tap outside the dialog resumes the video rather than
                    // closing it.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onContinueVideo();
                        }
                    }
                })
                .build();
        // The wrapper dismisses first, so the dialog is gone before the caller reacts.
        view.setOnRewardVideoCloseListener(new CloseListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onContinueVideo() {
                dialog.dismiss();
                if (listener != null) {
                    listener.onContinueVideo();
                }
            }

            @Override
            public String getTitle() {
                if (listener != null) {
                    return listener.getTitle();
                }
                return null;
            }

            // The value -1 tells bindContent to keep the layout's own button background.
            @Override
            public int getConfirmBgDrawableId() {
                if (listener != null) {
                    return listener.getConfirmBgDrawableId();
                }
                return -1;
            }

            // An empty text tells bindContent to keep the layout's own button label.
            @Override
            public String getConfirmText() {
                if (listener != null) {
                    return listener.getConfirmText();
                }
                return "";
            }
        });
        // This runs after the wrapper is installed, so the caller's confirm text and background
        // reach the continue button.
        view.bindContent(context, listener.getTitle());

        return dialog;
    }

    /**
     * 显示激励视频关闭确认对话框
     */
    public static void show(final Context context, final CloseListener listener) {

        final CloseDialogView view = new CloseDialogView(context);
        view.inflateLayout(context, "noah_adn_dialog_rewardvideo_close");
        // This runs before any listener is set on the view, so bindContent skips the confirm text
        // and background and the button keeps its layout defaults.
        view.bindContent(context, listener.getTitle());

        final UiDialog dialog = new UiDialog.UiDialogBuilder(context)
                .setContentView(view)
                .setBackground(new ColorDrawable(Color.TRANSPARENT))
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setBackgroundDimEnabled(false)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onContinueVideo();
                        }
                    }
                })
                .build();
        view.setOnRewardVideoCloseListener(new CloseListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onContinueVideo() {
                dialog.dismiss();
                if (listener != null) {
                    listener.onContinueVideo();
                }
            }

            @Override
            public String getTitle() {
                if (listener != null) {
                    return listener.getTitle();
                }
                return null;
            }

            @Override
            public int getConfirmBgDrawableId() {
                if (listener != null) {
                    return listener.getConfirmBgDrawableId();
                }
                return -1;
            }

            @Override
            public String getConfirmText() {
                if (listener != null) {
                    return listener.getConfirmText();
                }
                return "";
            }
        });
        dialog.show();
    }

    public interface CloseListener {
        void onCancel();
        void onContinueVideo();

        String getTitle();

        int getConfirmBgDrawableId();

        String getConfirmText();
    }

    /**
     * Root of the dialog content; it maps taps on its buttons and on its own background to the two
     * CloseListener outcomes.
     */
    public static class CloseDialogView extends RelativeLayout implements View.OnClickListener {

        private CloseListener listener;
        private TextView continueButton;

        public CloseDialogView(Context context) {
            this(context, null);
        }

        public CloseDialogView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void onClick(View v) {
            // The continue button and the optional cancel button both resume the video.
            if (v.getId() == ResUtils.getResId("noah_dialog_rewardvideo_btn_continue")
                    || v.getId() == ResUtils.getResId("noah_dialog_rewardvideo_btn_cancel")) {
                if (listener != null) {
                    listener.onContinueVideo();
                }
            } else if (v.getId() == ResUtils.getResId("noah_dialog_rewardvideo_btn_close")) {
                if (listener != null) {
                    listener.onCancel();
                }
            } else if (v == this) {
                if (listener != null) {
                    listener.onContinueVideo();
                }
            }
        }

        /**
         * Must run before bindContent, which needs continueButton and the inflated message view.
         * The continue, close and main views must exist in the layout; only the cancel button may
         * be absent.
         */
        public void inflateLayout(Context context, String layoutName) {
            LayoutInflater.from(context).inflate(ResUtils.getLayoutId(layoutName), this);
            continueButton = findViewById(ResUtils.getResId("noah_dialog_rewardvideo_btn_continue"));
            continueButton.setOnClickListener(this);
            findViewById(ResUtils.getResId("noah_dialog_rewardvideo_btn_close")).setOnClickListener(this);
            // A null listener still makes the panel clickable, so taps inside it are consumed
            // instead of reaching the root's resume handler.
            findViewById(ResUtils.getResId("noah_dialog_rewardvideo_close_main")).setOnClickListener(null);
            View cancelButton = findViewById(ResUtils.getResId("noah_dialog_rewardvideo_btn_cancel"));
            if (cancelButton != null) {
                cancelButton.setOnClickListener(this);
            }
            setOnClickListener(this);
        }

        public void bindContent(Context context, String content) {
            TextView textContent = findViewById(ResUtils.getResId("noah_continue_message"));
            textContent.setText(content);

            // Customization needs a listener; with none set, the layout's text and background
            // stay.
            if (continueButton != null && listener != null) {
                if (!TextUtils.isEmpty(listener.getConfirmText())) {
                    continueButton.setText(listener.getConfirmText());
                }
                if (listener.getConfirmBgDrawableId() != -1) {
                    continueButton.setBackgroundResource(listener.getConfirmBgDrawableId());
                }
            }
        }

        public void setOnRewardVideoCloseListener(CloseListener listener) {
            this.listener = listener;
        }
    }

}
