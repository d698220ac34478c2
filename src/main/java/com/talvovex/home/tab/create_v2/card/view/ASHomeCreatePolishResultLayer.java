/*
 * Shows the finished polished prompt in a dimmed, centered dialog layer. The layer has a header
 * row with a star icon and a bold single-line title, a selectable body text, and a full-width
 * rounded close button. The constructor builds and styles every view, and setContent fills the
 * title and body. The close button goes through CloseClickListener into onClosed, which dismisses
 * the layer. Subclasses override onClosed to add their own work on close, as
 * ASHomeCreatePolishView does for its close statistic.
 */
package com.talvovex.home.tab.create_v2.card.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import app.sysinfo.DimenUtil;
import app.sysinfo.ScreenUtil;
import com.talvovex.home.ASHomeUtil;
import com.bririlin.browser.R;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;

import action.ActionHandler;

public class ASHomeCreatePolishResultLayer extends BaseDialogLayer {

    private LinearLayout header;
    private ImageView headerIcon;
    private TextView headerTitle;
    private TextView textView;
    private TextView closeBtn;

    /**
     * Builds the views top to bottom inside the centered row supplied by the base layer. In the
     * layout params, -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
     */
    public ASHomeCreatePolishResultLayer(Context context, ActionHandler dataModel) {
        super(context);
        setDim(0.3f);
        setCanceledOnTouchOutside(true);
        addCenteredRow();
        LinearLayout dialog = getCurrentRow();
        // A clickable row consumes taps that land on the card itself, so they are not passed on to
        // its parents.
        dialog.setClickable(true);
        dialog.setOrientation(LinearLayout.VERTICAL);

        header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        dialog.addView(header, new LinearLayout.LayoutParams(-1, DimenUtil.dp(64)));

        headerIcon = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
        layoutParams.leftMargin = DimenUtil.dp(20);
        header.addView(headerIcon, layoutParams);

        headerTitle = new TextView(getContext());
        headerTitle.setSingleLine();
        headerTitle.setTypeface(Typeface.DEFAULT_BOLD);
        headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = DimenUtil.dp(8);
        header.addView(headerTitle, layoutParams);

        textView = new TextView(getContext());
        // Caps the body at 70% of the screen height, for example 1400px on a 2000px screen. Text
        // selection stays enabled so the user can copy from the body.
        textView.setMaxHeight((int)(ScreenUtil.getScreenHeight() * 0.7));
        textView.setTextIsSelectable(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.leftMargin = layoutParams.rightMargin = DimenUtil.dp(19);
        dialog.addView(textView, layoutParams);

        closeBtn = new TextView(getContext());
        closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        closeBtn.setTypeface(Typeface.DEFAULT_BOLD);
        closeBtn.setGravity(Gravity.CENTER);
        closeBtn.setText("关闭");
        layoutParams = new LinearLayout.LayoutParams(-1, DimenUtil.dp(50));
        layoutParams.leftMargin = layoutParams.rightMargin = DimenUtil.dp(20);
        layoutParams.topMargin = DimenUtil.dp(30);
        layoutParams.bottomMargin = DimenUtil.dp(10);
        dialog.addView(closeBtn, layoutParams);

        // Colors are resolved by theme key through ResourceUtil once all views exist. The close
        // button is a rounded rectangle with a 12dp radius, filled with the icon black color, with
        // white text.
        headerIcon.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_create_icon_star, "Icon_Black"));
        headerTitle.setTextColor(ResourceUtil.getColor("Icon_Black"));
        textView.setTextColor(ResourceUtil.getColor("Text_Black"));
        int radiusDp = DimenUtil.dp(12);
        closeBtn.setBackground(ResourceUtil.getRoundRectDrawable(radiusDp, radiusDp, radiusDp, radiusDp, ResourceUtil.getColor("Icon_Black")));
        closeBtn.setTextColor(ResourceUtil.getColor("Icon_White"));
        closeBtn.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * The title goes into the single-line header. The body is the content with a fixed bold label
     * put in front of it by ASHomeUtil.concatBoldText. Until this is called, both the title and
     * the body stay empty.
     */
    public void setContent(CharSequence title, CharSequence content) {
        headerTitle.setText(title);
        SpannableString text = ASHomeUtil.concatBoldText("润色后的提示词：", content);
        textView.setText(text);
    }

    @CallSuper
    protected void onClosed() {
        dismissLayer(false);
    }

}
