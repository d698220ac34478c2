package com.alrivik.feature.selsara;

import android.view.View;

import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper;
import com.alrivik.feature.study.main.ActionContract;

import click.SafeClickListener;

/**
 * The topic-regroup button: logs the regroup click (the stat the detail window's regroup sends)
 * and asks the presenter to open the regroup page for the asset's pages; the window itself holds
 * no page data to send.
 */
class AssetEditTopicRegroupClickListener extends SafeClickListener {

    final AssetEditWindow editWindow;

    AssetEditTopicRegroupClickListener(AssetEditWindow window) {
        super();
        editWindow = window;
    }

    @Override
    protected void onSafeClick(View v) {
        AssetEditStatHelper.INSTANCE.statQuestionRegroupClick();
        if (editWindow.getPresenter() != null) {
            editWindow.getPresenter().handleUiAction(ActionContract.UIAction.make(ActionContract.ACTION_TOPIC_REGROUP));
        }
    }
}
