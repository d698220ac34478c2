/*
 * A LinearLayout card that inflates a fixed layout into itself and has setters for its title,
 * content and skip-button text. Every constructor calls initViews, so the three child TextViews
 * are found before any setter can use them.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class AssetAutoOrganizeCardView extends LinearLayout {
    private TextView titleView;
    private TextView contentView;
    private TextView skipView;
    public AssetAutoOrganizeCardView(Context context) {
        super(context);
        initViews();
    }

    public AssetAutoOrganizeCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AssetAutoOrganizeCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Attaching with true makes this view the parent, so the findViewById calls below search
        // the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.meeting_folder_card_layout, this, true);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        skipView = findViewById(R.id.btn_skip);
    }

    public void setSkipText(String key) {
        skipView.setText(key);
    }

    public void setTitleKey(String title) {
        // The title is always prefixed with a fixed localized string, and the argument is appended
        // directly after it with no separator added.
        titleView.setText(ResourceUtil.getString(R.string.sk_asset_auto_tip) + title);
    }

    public void setTvContent(String content) {
        contentView.setText(content);
    }
}
