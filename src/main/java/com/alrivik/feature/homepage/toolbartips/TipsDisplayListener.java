/*
 * Callbacks for a tip's lifecycle: shown with its display count, failed, dismissed from screen,
 * and finished for good. It also inherits `onTipEvent` from `TipsView.TipsListener`. `TipsManager`
 * reports three `ERROR` values: `NEW_CONFIG_ENQUEUE`, `SAME_CONFIG_ENQUEUE` and `BIND_DATA_ERROR`.
 */
package com.alrivik.feature.homepage.toolbartips;

import androidx.annotation.NonNull;

import tips.view.TipsView;
import tipsmodel.TipsItem;

/**
 * 回调用于监听提示语的生命周期
 */
public interface TipsDisplayListener extends TipsView.TipsListener {

    void onTipsShown(@NonNull TipsItem config, int displayCount);

    void onTipsFailed(@NonNull TipsItem config, ERROR error);

    void onTipsDismissed(@NonNull TipsItem config);

    void onTipsFinished(@NonNull TipsItem config);

    enum ERROR {
        NOT_SUPPORT_VIEW,
        NEW_CONFIG_ENQUEUE,
        SAME_CONFIG_ENQUEUE,
        BIND_DATA_ERROR,
    }
}
