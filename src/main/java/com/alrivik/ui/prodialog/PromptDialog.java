package com.alrivik.ui.prodialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A titled message dialog with one confirm button. Built for an account, it asks for a picture
 * captcha instead: it shows the captcha image, an input for its text and the confirm button; tapping
 * the image loads a new one, and the confirm button hands the typed text to the captcha listener.
 */
public class PromptDialog extends BaseProDialog {

    /** Receives what the user does with the captcha. */
    public interface CaptchaListener {
        void onCaptchaConfirm(PromptDialog dialog, String account, String captchaText, String ccid);

        void onCaptchaCancel(PromptDialog dialog);
    }

    private final String account;
    private TextView messageView;
    private ImageView captchaImage;
    private EditText captchaInput;
    private String captchaUrl;
    private String ccid;
    private CaptchaListener captchaListener;

    public PromptDialog(Context context) {
        this(context, null);
    }

    public PromptDialog(Context context, String account) {
        super(context);
        this.account = account;
        addNewRow().addTitle("");
        if (account == null) {
            messageView = createText("");
            addNewRow().addView(messageView);
        } else {
            captchaImage = new ImageView(context);
            captchaImage.setAdjustViewBounds(true);
            captchaImage.setOnClickListener(v -> loadCaptcha());
            addNewRow().addView(captchaImage, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            addNewRow().addEditText(ProDialog4.promptInputId, "", true);
            captchaInput = (EditText) findViewById(ProDialog4.promptInputId);
            super.setOnClickListener((dialog, buttonId, extra) -> {
                if (captchaListener == null) {
                    return false;
                }
                if (buttonId == ID_BUTTON_YES) {
                    String text = captchaInput != null ? captchaInput.getText().toString().trim() : "";
                    captchaListener.onCaptchaConfirm(PromptDialog.this, PromptDialog.this.account, text, ccid);
                } else if (buttonId == ID_BUTTON_NO || buttonId == ID_BUTTON_CLOSE) {
                    captchaListener.onCaptchaCancel(PromptDialog.this);
                }
                return false;
            });
        }
        addNewRow().addYesButton();
    }

    @Override
    public void setTitleText(CharSequence text) {
        TextView title = getTitle();
        if (title != null) {
            title.setText(text);
        } else {
            super.setTitleText(text);
        }
    }

    @Override
    public void setMessageText(CharSequence text) {
        if (messageView != null) {
            messageView.setText(text);
        }
    }

    public void setConfirmText(CharSequence text) {
        DialogButton yes = getYesButton();
        if (yes != null) {
            yes.setText(text);
        }
    }

    /** Shows the captcha image at the URL; ccid identifies this captcha to the account service. */
    public void setCaptcha(String captchaUrl, String ccid) {
        this.captchaUrl = captchaUrl;
        this.ccid = ccid;
        if (captchaInput != null) {
            captchaInput.setText("");
        }
        loadCaptcha();
    }

    public void setCaptchaListener(CaptchaListener listener) {
        this.captchaListener = listener;
    }

    public String getCcid() {
        return ccid;
    }

    private void loadCaptcha() {
        final String url = captchaUrl;
        final ImageView target = captchaImage;
        if (target == null || TextUtils.isEmpty(url)) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                try (InputStream in = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception ignored) {
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            final Bitmap result = bitmap;
            if (result != null) {
                main.post(() -> {
                    if (url.equals(captchaUrl)) {
                        target.setImageBitmap(result);
                    }
                });
            } else {
                main.post(() -> {
                    if (url.equals(captchaUrl)) {
                        target.setImageResource(android.R.drawable.ic_dialog_alert);
                    }
                });
            }
        }, "captcha-loader").start();
    }
}
