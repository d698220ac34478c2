package app.dragscan.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Help card of the drag scan tab, opened from its help tip: the tip's title and the drag hint, closed by a tap.
 */
public class DragScanHelpDialog extends ProDialog {

    public DragScanHelpDialog(Context context) {
        super(context);

        LinearLayout dialogView = new LinearLayout(getContext());
        dialogView.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(0xE6FFFFFF);
        backgroundDrawable.setCornerRadius(DimenUtil.dpToPx(20f));
        dialogView.setBackground(backgroundDrawable);
        dialogView.setPadding(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(24f), DimenUtil.dpToPx(20f), DimenUtil.dpToPx(24f));

        TextView titleTextView = new TextView(getContext());
        titleTextView.setText(ResourceUtil.getString(R.string.DragScanEffect_90e7c1b9));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        titleTextView.setTextColor(0xFF242424);
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        dialogView.addView(titleTextView);

        TextView tipTextView = new TextView(getContext());
        tipTextView.setText(ResourceUtil.getString(R.string.DragScanEffect_27554a37));
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        tipTextView.setTextColor(0xFF242424);
        LinearLayout.LayoutParams tipLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipLayoutParams.topMargin = DimenUtil.dpToPx(8f);
        dialogView.addView(tipTextView, tipLayoutParams);

        dialogView.setOnClickListener(v -> dismiss());
        addContentView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }
}
