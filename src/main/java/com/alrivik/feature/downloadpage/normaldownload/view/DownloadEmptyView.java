/*
 * Shows the centered empty-state message of the download list, built in code with no layout file:
 * a full-size LinearLayout centers an inner vertical LinearLayout that holds one themed
 * ATTextView.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

public class DownloadEmptyView extends FrameLayout {
    private ATTextView emptyTextView;
    private Context context;

    public DownloadEmptyView(Context context) {
        super(context);
        this.context = context;
        LinearLayout root = new LinearLayout(this.context);
        // -1 by -1 is MATCH_PARENT in both directions and gravity 17 is Gravity.CENTER, so the
        // root fills this frame and centers its child.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layoutParams.gravity = 17;
        root.setLayoutParams(layoutParams);
        root.setGravity(17);
        addView(root, layoutParams);
        LinearLayout inner = new LinearLayout(this.context);
        layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 17;
        root.addView(inner, layoutParams);
        // Orientation 1 is vertical; gravity 1 on the text below centers it horizontally in this
        // column.
        inner.setOrientation(1);
        emptyTextView = new ATTextView(this.context);
        layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 1;
        inner.addView(emptyTextView, layoutParams);
        emptyTextView.setGravity(17);
        emptyTextView.setText(ResourceUtil.getString(R.string.download_no_mark_text));
        // Unit 0 is pixels, which matches the raw pixel value that getDimension returns.
        emptyTextView.setTextSize(0, ResourceUtil.getDimension(R.dimen.common_titlebar_title_size));
        emptyTextView.setTextColor(ResourceUtil.getColor("download_empty_title_color"));
    }
}
