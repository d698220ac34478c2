package com.alrivik.feature.navigation.intelligence;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.navigation.cms.data.AiNaviConfigData;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import message.EventDispatcher;
import message.MessageIds;

/**
 * The card of the navigation's "intelligence" entry: one row per configured module (icon, title, subtitle); a tap
 * opens the module's link like a navigation cell and tells the popup holding the card.
 */
public class IntelligenceLayer extends LinearLayout {
    private Runnable onItemOpened;

    public IntelligenceLayer(Context context, List<AiNaviConfigData.IntelligenceData> list) {
        super(context);
        setOrientation(VERTICAL);
        int padding = ResourceUtil.dpToPxI(12f);
        setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(ResourceUtil.dpToPxI(16f));
        setBackground(bg);
        if (list != null) {
            for (AiNaviConfigData.IntelligenceData data : list) {
                if (data != null) {
                    addView(createRow(context, data));
                }
            }
        }
    }

    /** Run after a row opened its link (the popup closes itself). */
    public void setOnItemOpenedListener(Runnable listener) {
        onItemOpened = listener;
    }

    private View createRow(Context context, final AiNaviConfigData.IntelligenceData data) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int rowPadding = ResourceUtil.dpToPxI(8f);
        row.setPadding(0, rowPadding, 0, rowPadding);

        if (data.drawable != null) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(data.drawable);
            int size = ResourceUtil.dpToPxI(36f);
            LayoutParams iconParams = new LayoutParams(size, size);
            iconParams.rightMargin = ResourceUtil.dpToPxI(10f);
            row.addView(icon, iconParams);
        }

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText(data.title);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        texts.addView(title);
        if (!TextUtils.isEmpty(data.subtitle)) {
            TextView subtitle = new TextView(context);
            subtitle.setText(data.subtitle);
            subtitle.setTextColor(Color.GRAY);
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            texts.addView(subtitle);
        }
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(data.url)) {
                    return;
                }
                WebWindowParams params = new WebWindowParams();
                params.channel = data.url;
                params.sourceType = WebWindowParams.SOURCE_NAVI;
                EventDispatcher.getInstance().postWithArgs(MessageIds.MSG_OPEN_URL, 0, 0, params);
                if (onItemOpened != null) {
                    onItemOpened.run();
                }
            }
        });
        return row;
    }
}
