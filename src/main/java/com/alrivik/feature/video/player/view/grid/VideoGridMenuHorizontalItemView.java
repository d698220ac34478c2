/*
 * Renders one horizontal grid entry: a 24dp icon followed by a single-line label inside a rounded
 * background. The row blocks focus for its children and makes them non-clickable, so touches and
 * focus land on the row itself. bindInfo copies an entry's id, icon, title and selection state
 * into the views and picks the background. The style flag from the constructor fixes the text and
 * fill colors.
 */
package com.alrivik.feature.video.player.view.grid;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;

import app.util5.StringUtils2;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.StrokeRoundDrawable;

public class VideoGridMenuHorizontalItemView extends LinearLayout {

    private VideoGridMenuAdapter.GridItemInfo info;
    private ImageView iconView;
    private TextView textView;
    private boolean darkStyle;

    public VideoGridMenuHorizontalItemView(Context context, boolean darkStyle) {
        super(context);
        this.darkStyle = darkStyle;
        setOrientation(HORIZONTAL);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        int iconSize = DimenUtil.dp(24);
        iconView = new ImageView(getContext());
        iconView.setClickable(false);
        iconView.setFocusable(false);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        textView = new TextView(getContext());
        textView.setClickable(false);
        textView.setFocusable(false);
        textView.setSingleLine();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(12));
        // Dark style takes the themed gray text color; otherwise the text is opaque white.
        textView.setTextColor(darkStyle ? ResourceUtil.getColor("default_maintext_gray") : 0xffffffff);
        textView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = DimenUtil.dp(6);
        addView(textView, lp);
        int margin = DimenUtil.dp(11);
        setPadding(margin, margin, margin, margin);
    }

    public void bindInfo(VideoGridMenuAdapter.GridItemInfo info) {
        // A null entry leaves the view showing whatever it was last bound to.
        if (info == null) {
            return;
        }
        this.info = info;
        // Using itemId as the view id lets a shared click handler tell entries apart.
        setId(info.itemId);
        String iconName = null;
        if (info.selected) {
            if (!StringUtils2.isNotBlank(iconName)) {
                iconName = this.info.iconName;
            }
        } else {
            iconName = this.info.iconName;
        }
        iconView.setImageDrawable(ResourceUtil.getDrawable(iconName));
        textView.setText(this.info.title);
        // If selected with backgroundColor 0, it draws an outlined rounded rect with a 2dp stroke
        // and white as the last argument. If selected with a color, it draws one with no stroke in
        // that color and also passes the color's top byte, e.g. 0x40FF0000 >> 24 gives 0x40. If
        // unselected, it draws a filled rounded rect.
        if (this.info.selected) {
            if (this.info.backgroundColor == 0) {
                setBackgroundDrawable(new StrokeRoundDrawable(DimenUtil.dp(12), darkStyle ? ResourceUtil.getColor("default_maintext_gray") : 0xff333333, DimenUtil.dp(2), 0xffffffff));
            } else {
                setBackgroundDrawable(new StrokeRoundDrawable(DimenUtil.dp(12), this.info.backgroundColor, DimenUtil.dp(0), this.info.backgroundColor, this.info.backgroundColor >> 24));
            }
        } else {
            setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dp(12), darkStyle ? ResourceUtil.getColor("default_button_gray") : 0xff333333));
        }
    }

    public VideoGridMenuAdapter.GridItemInfo getInfo() {
        return info;
    }
}
