/*
 * A permission prompt laid out from top to bottom: a 90dp icon, a title line, a smaller hint line
 * and a 198 by 44dp rounded button, all centered horizontally over the panel background color. The
 * widget is clickable, so taps on it do not fall through to views beneath. Only the button's click
 * listener is exposed, through setRequestPermissionClickListener.
 */
package com.uc.lamy.selector;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ResourceUtils;

public class SelectorNoPermissionWidget extends LinearLayout {


    /**
     * Kept as a field so its click listener can be set after construction.
     */
    private final TextView requestButton;


    public SelectorNoPermissionWidget(Context context) {
        super(context);
        // A clickable layout consumes touches on its blank areas.
        setClickable(true);
        setOrientation(VERTICAL);

        ImageView iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iconView.setImageDrawable(ResourceUtils.getDrawableByName(
                "selector_request_photo"));
        // A double-brace anonymous LayoutParams subclass sets the 20dp top margin and horizontal
        // centering.
        addView(iconView, new LinearLayout.LayoutParams(
                ResourceUtils.dipToPx(90), ResourceUtils.dipToPx(90)
        ) {{
            topMargin = ResourceUtils.dipToPx(20);
            gravity = Gravity.CENTER_HORIZONTAL;
        }});

        TextView requestTxt = new TextView(getContext());
        // Without font padding, the 11dp and 4dp top margins are the actual gaps between the
        // lines.
        requestTxt.setIncludeFontPadding(false);
        requestTxt.setTextColor(ResourceUtils.getColorByName("panel_gray"));
        requestTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        requestTxt.setGravity(Gravity.CENTER);
        requestTxt.setText("请授权访问相册");
        addView(requestTxt, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT) {{
            topMargin = ResourceUtils.dipToPx(11);
            gravity = Gravity.CENTER_HORIZONTAL;
        }});

        TextView hintTxt = new TextView(getContext());
        hintTxt.setIncludeFontPadding(false);
        hintTxt.setTextColor(ResourceUtils.getColorByName("panel_gray50"));
        hintTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hintTxt.setGravity(Gravity.CENTER);
        hintTxt.setText("允许访问即可发布图片");
        addView(hintTxt, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT) {{
            topMargin = ResourceUtils.dipToPx(4);
            gravity = Gravity.CENTER_HORIZONTAL;
        }});

        requestButton = new TextView(getContext());
        requestButton.setIncludeFontPadding(false);
        requestButton.setTextColor(ResourceUtils.getColorByName(
                "default_button_white"));
        requestButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        requestButton.setGravity(Gravity.CENTER);
        requestButton.setText("启用相册访问权限");
        // A rounded background from the named color with a 10dp corner radius.
        requestButton.setBackgroundDrawable(ResourceUtils.createRoundRectDrawable("panel_button_gray",
                ResourceUtils.dipToPx(10)));
        addView(requestButton, new LinearLayout.LayoutParams(
                ResourceUtils.dipToPx(198),
                ResourceUtils.dipToPx(44)) {{
            topMargin = ResourceUtils.dipToPx(16);
            gravity = Gravity.CENTER_HORIZONTAL;
        }});


        // The background color fills the whole widget behind all four children.
        setBackgroundColor(ResourceUtils.getColorByName("panel_background"));
    }

    public void setRequestPermissionClickListener(
            OnClickListener listener) {
        // Sets the button's listener directly, so a later call replaces the earlier one.
        requestButton.setOnClickListener(listener);
    }


    /**
     * 权限状态监听
     */
    public interface PermissionStateListener {
    }
}
