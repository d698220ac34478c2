/*
 * Renders one vertical grid tile: a rounded icon container holding a centered 24dp icon, with a
 * single-line label below it. The adapter calls setSizes once, right after construction and before
 * the first bindInfo, because bindInfo draws the container background with the stored corner
 * radius. bindInfo then fills in the icon, the label color and text, and the selection styling.
 * The children cannot take clicks or focus, so the tile acts as one target.
 */
package com.alrivik.feature.video.player.view.grid;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;

import app.util5.StringUtils2;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.StrokeRoundDrawable;

public class VideoGridMenuVerticalItemView extends LinearLayout {

    private VideoGridMenuAdapter.GridItemInfo info;
    private ImageView iconView;
    private TextView textView;
    private FrameLayout iconContainer;
    private boolean darkStyle;
    /**
     * Until setSizes runs, backgrounds are built with radius 0.
     */
    private int cornerRadius;

    public VideoGridMenuVerticalItemView(Context context, boolean darkStyle) {
        super(context);
        this.darkStyle = darkStyle;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        int iconSize = DimenUtil.dp(24);
        iconView = new ImageView(getContext());
        iconView.setClickable(false);
        iconView.setFocusable(false);
        FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(iconSize, iconSize);
        iconLp.gravity = Gravity.CENTER;
        iconContainer = new FrameLayout(context);
        iconContainer.addView(iconView, iconLp);
        // Added without explicit params, so LinearLayout supplies default ones; setSizes later
        // edits their width and height in place.
        addView(iconContainer);
        textView = new TextView(getContext());
        textView.setClickable(false);
        textView.setFocusable(false);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimenUtil.dp(4);
        addView(textView, lp);
    }

    public void bindInfo(VideoGridMenuAdapter.GridItemInfo info) {
        if (info == null) {
            return;
        }
        this.info = info;
        setId(info.itemId);
        // An explicit iconDrawable wins. Only without it is iconName resolved, either tinted with
        // the default_iconcolor resource when tinted is set, or loaded plain.
        if (this.info.iconDrawable != null) {
            iconView.setImageDrawable(this.info.iconDrawable);
        } else {
            String iconName = null;
            if (info.selected) {
                if (!StringUtils2.isNotBlank(iconName)) {
                    iconName = this.info.iconName;
                }
            } else {
                iconName = this.info.iconName;
            }
            if (this.info.tinted) {
                iconView.setImageDrawable(ResourceUtil.getTintedDrawable(iconName, "default_iconcolor"));
            } else {
                iconView.setImageDrawable(ResourceUtil.getDrawable(iconName));
            }
        }
        // -1 is 0xFFFFFFFF, opaque white. The color is set on every bind, unlike the horizontal
        // view, which fixes it once in its constructor.
        textView.setTextColor(darkStyle ? ResourceUtil.getColor("default_maintext_gray") : -1);
        textView.setText(this.info.title);
        // Selection styling goes on the icon container, not the whole tile: outlined when there is
        // no custom color, filled with backgroundColor otherwise, and a plain rounded fill when
        // unselected.
        if (this.info.selected) {
            if (this.info.backgroundColor == 0) {
                iconContainer.setBackgroundDrawable(new StrokeRoundDrawable(cornerRadius, darkStyle ? ResourceUtil.getColor("default_maintext_gray") : 0xff333333, DimenUtil.dp(2), 0xffffffff));
            } else {
                iconContainer.setBackgroundDrawable(new StrokeRoundDrawable(cornerRadius, this.info.backgroundColor, DimenUtil.dp(0), this.info.backgroundColor, this.info.backgroundColor >> 24));
            }
        } else {
            iconContainer.setBackgroundDrawable(new RoundRectDrawable(cornerRadius, darkStyle ? ResourceUtil.getColor("default_button_gray") : 0xff333333));
        }
    }

    /**
     * The first argument sets both width and height, so the container is square, e.g. 48dp by 48dp
     * with the adapter's defaults.
     */
    public void setSizes(int iconContainerSize, int iconContainerCornerRadius, int textSize) {
        this.cornerRadius = iconContainerCornerRadius;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        iconContainer.getLayoutParams().width = iconContainerSize;
        iconContainer.getLayoutParams().height = iconContainerSize;
        this.invalidate();
    }

    public VideoGridMenuAdapter.GridItemInfo getInfo() {
        return info;
    }
}
