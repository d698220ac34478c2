/*
 * Builds the bottom bar of the download list. It inflates the clean-bar layout, colors its texts
 * and icon from the theme, and adds it to itself at full width and at the common bottom title bar
 * height. Taps on the icon, the clean text, the store text and the size text all go to one
 * CleanBarSecondaryClickListener. The add-task text has its own CleanBarPrimaryClickListener, and
 * both listeners are built with this bar. After construction, callers update the two figures
 * through setSizeText and setStoreText.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class DownloadCleanBar extends LinearLayout {
    public static int sState;
    public static final int DEFAULT_STATE = 0;
    private ImageView iconView;
    private TextView cleanText;
    private TextView storeText;
    private TextView sizeText;
    private TextView addTaskText;

    public DownloadCleanBar(Context context) {
        super(context);
        // Inflated with no parent, so the layout root's own params are dropped; the size it gets
        // comes from the params passed to addView at the end.
        View container = LayoutInflater.from(getContext()).inflate(R.layout.download_clean_bar, null);
        iconView = container.findViewById(R.id.clean_icon);
        cleanText = container.findViewById(R.id.clean_text);
        storeText = container.findViewById(R.id.store_text);
        sizeText = container.findViewById(R.id.size_text);
        addTaskText = container.findViewById(R.id.add_task_text);
        cleanText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        storeText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        addTaskText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        iconView.setImageDrawable(ResourceUtil.getDrawable("download_cleanup.png"));
        // Two listeners split the bar into two actions: every cleaner-related view shares the
        // secondary one, and only the add-task text uses the primary one.
        CleanBarPrimaryClickListener addTaskListener = new CleanBarPrimaryClickListener(this);
        CleanBarSecondaryClickListener cleanListener = new CleanBarSecondaryClickListener(this);
        iconView.setOnClickListener(cleanListener);
        // Only the icon, the clean text and the add-task text get spoken labels. The icon and
        // clean text share the cleaner label because they trigger the same action.
        iconView.setContentDescription(getResources().getString(R.string.access_cleaner));
        cleanText.setOnClickListener(cleanListener);
        cleanText.setContentDescription(getResources().getString(R.string.access_cleaner));
        storeText.setOnClickListener(cleanListener);
        sizeText.setOnClickListener(cleanListener);
        addTaskText.setOnClickListener(addTaskListener);
        addTaskText.setContentDescription(getResources().getString(R.string.access_add_task));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) ResourceUtil.getDimension(R.dimen.common_bottom_titlebar_height));
        container.setBackgroundColor(ResourceUtil.getColor("default_button_gray"));
        addView(container, layoutParams);
    }

    /**
     * Shows the given text as-is; the caller does any size formatting.
     */
    public void setSizeText(String text) {
        sizeText.setText(text);
    }

    public void setStoreText(String text) {
        storeText.setText(text);
    }

    public void setOnCleanBarClickListener(OnCleanBarClickListener listener) {
        // empty
    }

    public interface OnCleanBarClickListener {
    }
}
