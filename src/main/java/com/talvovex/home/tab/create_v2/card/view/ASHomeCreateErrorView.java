/*
 * Inline error row with a grey warning icon and a bold 13dp single-line tip that is cut with an
 * ellipsis at the end; setTips sets the text and also shows or hides the row.
 */
package com.talvovex.home.tab.create_v2.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import app.sysinfo.DimenUtil;

public class ASHomeCreateErrorView extends LinearLayout {

    private ImageView icon;

    private TextView tipsText;

    public ASHomeCreateErrorView(Context context) {
        super(context);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The 44dp minimum height keeps the row at least that tall, whatever the size of the tip
        // text.
        setMinimumHeight(DimenUtil.dpToPxI(44.0F));

        icon = new ImageView(getContext());
        addView(icon, new LayoutParams(DimenUtil.dpToPxI(16.0F), DimenUtil.dpToPxI(16.0F)));

        tipsText = new TextView(getContext());
        tipsText.setSingleLine();
        tipsText.setEllipsize(TextUtils.TruncateAt.END);
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tipsText.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.leftMargin = DimenUtil.dpToPxI(6.0F);
        addView(tipsText, titleLp);

        icon.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_create_icon_warning, "Text_Grey2"));
        tipsText.setTextColor(ResourceUtil.getColor("Text_Grey2"));
    }

    public void setTips(String tds) {
        tipsText.setText(tds);
        // A null or empty tip hides the whole row with GONE, so it takes no space. Any other text
        // makes it visible again, which lets one instance be reused for each error update.
        setVisibility(TextUtils.isEmpty(tds) ? GONE : VISIBLE);
    }

}
