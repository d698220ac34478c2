/*
 * Builds the rounded recommendation pill shown under the recent tools: a tip text, a row of
 * overlapping tool icons and a more arrow. All content is set once in the constructor. The tip
 * comes from the CMS recommend config when it has non-empty text, otherwise from a bundled string,
 * and the icons come from RecentToolsData.getToolIcons.
 */
package com.alrivik.feature.recent.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.recent.RecentUtils;
import com.alrivik.feature.recent.cms.RecentConfigCmsData;
import com.alrivik.ui.resource.ResourceUtil;

import events.RecentToolsData;
import app.recent.RecentConfigManager;
import app.sysinfo.DimenUtil;

import java.util.List;

public class RecommendToolsView extends FrameLayout {

    private View rootView;
    /**
     * Horizontal row the icon bubbles are added to; the loop below uses a local of the same name
     * for each bubble, so the row is reached as this.iconContainer.
     */
    private LinearLayout iconContainer;
    private TextView tipsView;
    private ImageView moreIconView;
    public RecommendToolsView(@NonNull Context context) {
        this(context, null);
    }

    public RecommendToolsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendToolsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = View.inflate(getContext(), R.layout.layout_recommend_tools_view, null);
        iconContainer = rootView.findViewById(R.id.lin_icons);
        tipsView = rootView.findViewById(R.id.tv_tips);
        //cms控制推荐常用工具文案
        RecentConfigCmsData cmsData = RecentConfigManager.getInstance().getCmsData();

        // Each level of the CMS data may be missing; any null or an empty tip falls back to the
        // bundled text.
        if (cmsData != null && cmsData.recommendToolConfig != null && !TextUtils.isEmpty(cmsData.recommendToolConfig.tips)) {
            tipsView.setText(cmsData.recommendToolConfig.tips);
        } else {
            tipsView.setText(ResourceUtil.getString(R.string.recent_more_tools_tip));
        }


        moreIconView = rootView.findViewById(R.id.iv_more);
        List<Drawable> drawables = RecentToolsData.getToolIcons();
        // A null icon list leaves the row empty; the tip and more arrow still show.
        if (drawables != null) {
            for (int i = 0; i < drawables.size(); i++) {
                // Each icon sits centered at 15dp inside a 24dp white rounded bubble.
                RelativeLayout iconContainer = new RelativeLayout(getContext());
                iconContainer.setBackground(RecentUtils.createRoundRectDrawable(DimenUtil.dp(12f), ResourceUtil.getColor("onpage_bg_white")));
                ImageView iconView = new ImageView(getContext());
                iconView.setImageDrawable(drawables.get(i));
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(DimenUtil.dp(15f), DimenUtil.dp(15f));
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                iconContainer.addView(iconView, layoutParams);
                LinearLayout.LayoutParams containerParams =
                        new LinearLayout.LayoutParams(DimenUtil.dp(24f), DimenUtil.dp(24f));
                // Every bubble after the first overlaps the previous one by 8dp, so each adds
                // 16dp: three icons span 24 + 16 + 16 = 56dp.
                if (i > 0) {
                    containerParams.leftMargin = DimenUtil.dp(-8f);
                }
                this.iconContainer.addView(iconContainer, containerParams);
            }
        }

        // The content is fixed at 44dp tall and wraps its width; the 21dp corner radius set below
        // makes the ends round.
        addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dp(44f)));

        tipsView.setTextColor(ResourceUtil.getColor("text_black"));
        setBackground(RecentUtils.createRoundRectDrawable(DimenUtil.dp(21f), ResourceUtil.getColor("onpage_bg_grey")));
        moreIconView.setImageDrawable(ResourceUtil.getTintedDrawable("recent_title_more.png", "text_black"));
    }

}
