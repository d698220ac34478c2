package com.talvovex.wellevex.tab.common.func;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvovex.wellevex.WelleVexHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.ucweb.common.util.network.URLUtil;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;
import app.context2.AppContextHolder;
import app.util5.StringUtils2;

class WelleVexFuncItemView extends FrameLayout {
    private LinearLayout row;
    /**
     * Shared 28dp height, also used by the list widget as the recycler's minimum height.
     */
    static final int itemHeight = DimenUtil.dpToPx(28);
    private ImageView icon;
    private TextView label;

    public WelleVexFuncItemView(Context context, String source) {
        super(context);
        row = new LinearLayout(getContext());
        row.setMinimumHeight(itemHeight);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        int margin = DimenUtil.dpToPx(10);
        // Asymmetric padding: 6dp before the icon and 10dp after the label.
        row.setPadding(DimenUtil.dpToPx(6), 0, margin, 0);
        row.setMinimumWidth(DimenUtil.dpToPx(35));
        addView(row, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        icon = new ImageView(getContext());
        // Hidden until bind finds an icon, so text-only chips take no icon space.
        icon.setVisibility(GONE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        iconParams.rightMargin = DimenUtil.dpToPx(2);
        row.addView(icon, iconParams);

        label = new TextView(getContext());
        label.setSingleLine();
        label.setTypeface(Typeface.DEFAULT_BOLD);

        // Long labels are cut with an ellipsis at the end rather than wrapping.
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        label.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
        textParams.leftMargin = DimenUtil.dpToPx(4);
        row.addView(label, textParams);
    }

    public void bind(int curIndex, int index, FuncItemModel model) {
        if (model == null) {
            // A null model leaves whatever a recycled view showed last.
            return;
        }
        String text = model.text;
        if (StringUtils2.isBlank(text)) {
            // Blank text, such as whitespace only, is shown as empty.
            text = "";
        }
        label.setText(text);
        // The seven listed keys never show the selected grey fill, even at the selected index.
        boolean selected = curIndex == index
                && !"mellaZoPrompt".equals(model.key)
                && !"mellaZoExpand".equals(model.key)
                && !"mellaZoEnhance".equals(model.key)
                && !"mellaZoHistory".equals(model.key)
                && !"mellaZoPolish".equals(model.key)
                && !"polish".equals(model.key)
                && !"bgm".equals(model.key);
        int strokeColor = ResourceUtil.getColor("Default_Black10");
        // On the mixed panel the radius is half the chip height, which rounds the ends into a
        // pill; otherwise corners are 8dp.
        float radius = WelleVexHelper.isMixedPanelEnabled() ? itemHeight / 2f : DimenUtil.dpToPx(8);
        label.setTextColor(ResourceUtil.getColor("Text_Black"));
        // Half-dp stroke; only the fill colour shows selection.
        setBackground(ResourceUtil.getRoundStrokeDrawable(strokeColor, DimenUtil.dpToPx(1F / 2), ResourceUtil.getColor(selected ? "OnPage_Bg_Grey" : "OnPage_Bg_White"), (int) radius));
        Object iconValue = model.icon;
        if (iconValue instanceof Drawable) {
            Drawable drawable = ResourceUtil.tintDrawable((Drawable) iconValue, ResourceUtil.getColor("Text_Black"));
            icon.setImageDrawable(drawable);
            icon.setVisibility(VISIBLE);
        } else {
            // Any other icon object is turned into its string form and treated as an address or
            // resource name.
            String url = iconValue == null ? null : String.valueOf(iconValue);
            if (StringUtils2.isBlank(url)) {
                icon.setImageDrawable(null);
                icon.setVisibility(GONE);
            } else {
                icon.setVisibility(VISIBLE);
                // forceRemote sends even a non-network string through Glide, sized to 16dp with
                // 3dp rounded corners.
                if (model.forceRemote || URLUtil.isNetworkUrl(url)) {
                    Glide.with(AppContextHolder.getContext()).load(url)
                            .override(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16))
                            .transform(new RoundedCorners(DimenUtil.dpToPx(3)))
                            .into(icon);
                } else {
                    // Local names are resolved and tinted after any earlier Glide request on this
                    // view is cleared.
                    Glide.with(AppContextHolder.getContext()).clear(icon);
                    icon.setImageDrawable(ResourceUtil.getTintedDrawable(url, "Text_Black"));
                }
            }
        }
    }
}
