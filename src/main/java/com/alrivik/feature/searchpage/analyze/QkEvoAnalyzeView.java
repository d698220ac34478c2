package com.alrivik.feature.searchpage.analyze;

import android.content.Context;

import com.alrivik.feature.searchpage.ai.view.BaseAiSimpleView;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.feature.searchpage.cms.AiDecisionUiConfig;

import search.aitool.AiToolHelper;

/**
 * Research-analysis (AI decision) panel entry; it is suppressed while the remote function switch
 * of the decision UI config is off.
 */
public class QkEvoAnalyzeView extends BaseAiSimpleView {

    public QkEvoAnalyzeView(Context context) {
        super(context);
    }

    @Override
    protected boolean isShowSuppressed() {
        return AiDecisionUiConfig.getInstance().isFuncSwitchOff();
    }

    @Override
    public QkEvoSearchAiConfig getAiConfig() {
        return QkEvoSearchAiConfig.AI_ANALYZE;
    }

    @Override
    public String getToolId() {
        return getAiConfig().getKey();
    }

    /**
     * Fills title, subtitle and icon from the decision UI config each time before the view is
     * shown.
     */
    @Override
    protected void prepareForShow() {
        titleView.setText(AiToolHelper.getToolTitle(QkEvoSearchAiConfig.AI_ANALYZE));
        descriptionView.setText(AiDecisionUiConfig.getInstance().getSubtitle());
        AiToolHelper.loadToolIcon(icon, QkEvoSearchAiConfig.AI_ANALYZE);
    }
}
