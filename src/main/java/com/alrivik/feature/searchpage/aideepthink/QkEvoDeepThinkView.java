/*
 * Deep-think panel entry built on BaseAiSimpleView. It ties itself to the AI_DEEP_THINK_PANEL
 * config and stays hidden when AiDeepThinkPanelConfig reports the function switch off. Before
 * showing, it fills the inherited title, description and icon views from AiToolHelper and the
 * panel config.
 */
package com.alrivik.feature.searchpage.aideepthink;

import android.content.Context;

import com.alrivik.feature.searchpage.ai.view.BaseAiSimpleView;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.feature.searchpage.cms.AiDeepThinkPanelConfig;

import search.aitool.AiToolHelper;

public class QkEvoDeepThinkView extends BaseAiSimpleView {

    public QkEvoDeepThinkView(Context context) {
        super(context);
    }

    @Override
    protected boolean isShowSuppressed() {
        return AiDeepThinkPanelConfig.getInstance().isFuncSwitchOff();
    }

    @Override
    public QkEvoSearchAiConfig getAiConfig() {
        return QkEvoSearchAiConfig.AI_DEEP_THINK_PANEL;
    }

    @Override
    public String getToolId() {
        return getAiConfig().getKey();
    }

    /**
     * Text and icon are read again on every show, so config changes appear on the next display.
     */
    @Override
    protected void prepareForShow() {
        titleView.setText(AiToolHelper.getToolTitle(QkEvoSearchAiConfig.AI_DEEP_THINK_PANEL));
        descriptionView.setText(AiDeepThinkPanelConfig.getInstance().getSubtitle());
        AiToolHelper.loadToolIcon(icon, QkEvoSearchAiConfig.AI_DEEP_THINK_PANEL);
    }
}
