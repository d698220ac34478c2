package rationale;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The permission description shown at the top of the screen while the system permission prompt is
 * up: a title and why the permission is wanted. It takes no touches, so the prompt below stays usable;
 * the caller dismisses it once the permission result is in.
 */
public class RationaleDialog extends Dialog {

    private final CharSequence title;
    private final CharSequence message;

    RationaleDialog(Context context, int themeResId, CharSequence title, CharSequence message) {
        super(context, themeResId);
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(12));
        root.setBackground(background);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.BLACK);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setTextColor(Color.DKGRAY);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = dp(6);
        root.addView(messageView, messageParams);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new GradientDrawable());
            window.setGravity(Gravity.TOP);
            window.setLayout(context.getResources().getDisplayMetrics().widthPixels - dp(24),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }

    /** Collects the theme and texts of a rationale dialog. */
    public static class RationaleDialogBuilder {
        private final Activity activity;
        private int themeRes;
        private CharSequence title;
        private CharSequence message;

        public RationaleDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public RationaleDialogBuilder setThemeRes(int themeRes) {
            this.themeRes = themeRes;
            return this;
        }

        public RationaleDialogBuilder setStyle(int style) {
            return setThemeRes(style);
        }

        public RationaleDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public RationaleDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public RationaleDialogBuilder setContent(CharSequence content) {
            return setMessage(content);
        }

        public RationaleDialog create() {
            RationaleDialog dialog = new RationaleDialog(activity, themeRes, title, message);
            dialog.setCancelable(false);
            return dialog;
        }

        public RationaleDialog build() {
            return create();
        }
    }
}
