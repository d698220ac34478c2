/*
 * Title bar for the selector, with a back icon on the left, a centred folder label and a
 * right-aligned completion button that starts hidden. One click listener serves all three views.
 * When a listener is set, it casts that listener to MultiImageSelectorWindow.TitleBarCallback and
 * calls the matching dispatch method. Whatever is passed to setListener must implement that type,
 * or a click throws ClassCastException. The remaining methods restyle these views after
 * construction.
 */
package com.uc.lamy.selector;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.image.ResourceUtils;

import com.bririlin.browser.R;
import com.uc.widget.IconView;

public class SelectorTitleBar extends FrameLayout {

    /**
     * Compares v by identity with the three views; clicks arriving before a listener is set are
     * dropped.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            if (v == backButton) {
                ((MultiImageSelectorWindow.TitleBarCallback)listener).dispatchBackButtonClick();
            } else if (v == folderText) {
                ((MultiImageSelectorWindow.TitleBarCallback)listener).dispatchFolderButtonClick();
            } else if (v == completeButton) {
                ((MultiImageSelectorWindow.TitleBarCallback)listener).dispatchCompleteButtonClick();
            }
        }
    };
    private TitleBarListener listener;
    /**
     * This field initializer runs after super() and before the constructor body, so getContext()
     * already returns the passed context.
     */
    private IconView backButton = new IconView(getContext(), ResourceUtils.dipToPx(24));
    private TextView folderText;
    private TextView completeButton;

    public SelectorTitleBar(@NonNull Context context, String presentationDesc) {
        super(context);
        backButton.setOnClickListener(clickListener);
        // The back button is a 50dp-wide touch target filling the bar's height, 2dp from the left
        // edge.
        LayoutParams backButtonLayout = new LayoutParams(ResourceUtils.dipToPx(50), LayoutParams.MATCH_PARENT);
        backButtonLayout.gravity = Gravity.CENTER_VERTICAL;
        backButtonLayout.leftMargin = ResourceUtils.dipToPx(2);
        addView(backButton, backButtonLayout);

        folderText = new TextView(getContext());
        // The label starts with the same "all" string as row 0 of the folder list until
        // setFolderText replaces it.
        folderText.setText(ResourceUtils.getStringById(R.string.content_edit_all));
        folderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        folderText.setSingleLine();
        final TextPaint textPaint = folderText.getPaint();
        textPaint.setFakeBoldText(true);
        folderText.setEllipsize(TextUtils.TruncateAt.END);
        // The label is single line, fake bold, capped at 220dp and ellipsized at the end, so a
        // long folder name is cut with an ellipsis.
        folderText.setMaxWidth(ResourceUtils.dipToPx(220));
        folderText.setGravity(Gravity.CENTER);
        final int iconPadding = ResourceUtils.dipToPx(10);
        // Padding enlarges the tap area around the label, with 20dp on the left and 10dp on the
        // other sides.
        folderText.setPadding(ResourceUtils.dipToPx(20), iconPadding, iconPadding, iconPadding);
        folderText.setOnClickListener(clickListener);
        LayoutParams folderButtonLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        folderButtonLayout.gravity = Gravity.CENTER;
        addView(folderText, folderButtonLayout);
        completeButton = new TextView(getContext());
        completeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        completeButton.setGravity(Gravity.CENTER);
        completeButton.setText(ResourceUtils.getStringById(R.string.filter_edit_finish));
        completeButton.setMinWidth(ResourceUtils.dipToPx(40));
        completeButton.setOnClickListener(clickListener);
        // Hidden until setCompleteVisible(true); GONE takes no layout space.
        completeButton.setVisibility(GONE);
        LayoutParams completeButtonLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        completeButtonLayout.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        completeButtonLayout.rightMargin = ResourceUtils.dipToPx(16);
        addView(completeButton, completeButtonLayout);
    }

    public void showCloseIcon() {
        backButton.setImageDrawable(
                getResources().getDrawable(R.drawable.icon_qk_imgpick_close)
        );
        folderText.setTextColor(Color.WHITE);
    }

    public void setListener(TitleBarListener listener) {
        this.listener = listener;
    }
    public void setCompleteVisible(boolean visible) {
        completeButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCompleteText(String text) {
        completeButton.setText(text);
    }

    /**
     * colorRes is a colour name looked up through ResourceUtils, not an Android resource id.
     */
    public void setCompleteTextColorRes(String colorRes) {
        completeButton.setTextColor(ResourceUtils.getColorByName(colorRes));
    }

    /**
     * A disabled button stays visible but stops delivering clicks.
     */
    public void setCompleteViewEnable(boolean enable) {
        completeButton.setEnabled(enable);
    }
    /**
     * setCompoundDrawables uses the drawable's own bounds, so callers must set bounds first or the
     * icon draws empty.
     */
    public void setFolderIcon(Drawable drawable) {
        folderText.setCompoundDrawables(null, null, drawable, null);
        folderText.setCompoundDrawablePadding(ResourceUtils.dipToPx(6));
    }

    public void setFolderText(String text) {
        folderText.setText(text);
    }

    public interface TitleBarListener {

    }
}
