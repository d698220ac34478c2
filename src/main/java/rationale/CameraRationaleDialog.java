package rationale;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The camera scene's rationale dialog for file access: a title, an explanation and two buttons. The confirm button
 * (third text) answers true to the positive listener, the decline button (fourth text) answers false; both close the
 * dialog. Cancelling goes to the dialog's own cancel listener.
 */
public class CameraRationaleDialog extends Dialog {

    private CharSequence title;
    private CharSequence message;
    private CharSequence confirmText;
    private CharSequence declineText;
    private ValueCallback<Boolean> positiveListener;

    public CameraRationaleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setTexts(CharSequence title, CharSequence message, CharSequence confirmText, CharSequence declineText) {
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.declineText = declineText;
    }

    public void setPositiveListener(ValueCallback<Boolean> listener) {
        this.positiveListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = dp(24);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, dp(16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(16));
        root.setBackground(background);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setTextColor(Color.DKGRAY);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = dp(12);
        root.addView(messageView, messageParams);

        TextView confirmView = createButton(context, confirmText, true);
        confirmView.setOnClickListener(v -> answer(true));
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
        confirmParams.topMargin = dp(20);
        root.addView(confirmView, confirmParams);

        TextView declineView = createButton(context, declineText, false);
        declineView.setOnClickListener(v -> answer(false));
        LinearLayout.LayoutParams declineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
        declineParams.topMargin = dp(4);
        root.addView(declineView, declineParams);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new GradientDrawable());
            window.setLayout(context.getResources().getDisplayMetrics().widthPixels - dp(64),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void answer(boolean value) {
        dismiss();
        if (positiveListener != null) {
            positiveListener.onReceiveValue(value);
        }
    }

    private TextView createButton(Context context, CharSequence text, boolean primary) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if (primary) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#0D53FF"));
            shape.setCornerRadius(dp(22));
            button.setBackground(shape);
            button.setTextColor(Color.WHITE);
        } else {
            button.setTextColor(Color.GRAY);
        }
        button.setClickable(true);
        button.setFocusable(View.FOCUSABLE);
        return button;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }
}
