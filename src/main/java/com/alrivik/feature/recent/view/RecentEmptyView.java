/*
 * Displays the empty state for recent content: a tip text drawn in the "text_grey2" color and a
 * RecommendToolsView that callers reach through getRecommendToolsView to fill in.
 */
package com.alrivik.feature.recent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class RecentEmptyView extends FrameLayout {

    /**
     * Inflated with no parent while fields initialize, after the FrameLayout constructor has set
     * the context; the constructor attaches it.
     */
    private View contentView = inflate(getContext(), R.layout.layout_recent_empty_view,null);
    private TextView tipView = contentView.findViewById(R.id.tv_recent_tip);
    private RecommendToolsView recommendView = contentView.findViewById(R.id.recommend_view);

    public RecentEmptyView(@NonNull Context context) {
        this(context, null);
    }

    public RecentEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RecentEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(contentView);
        tipView.setTextColor(ResourceUtil.getColor("text_grey2"));
    }

    public RecommendToolsView getRecommendToolsView() {
        return recommendView;
    }
}
