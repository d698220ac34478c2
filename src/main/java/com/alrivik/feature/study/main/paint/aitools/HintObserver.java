/*
 * On each hint change, shows the auto cancel layout only while the tab is AUTOMATIC, and sets the
 * success tip text to a fixed prefix string joined with the tool tip derived from the hint.
 */
package com.alrivik.feature.study.main.paint.aitools;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.ui.resource.ResourceUtil;

class HintObserver implements Observer {

    final AIToolsPaintBottomLayout owner;

    HintObserver(AIToolsPaintBottomLayout receiver) {
        this.owner = receiver;
    }

    @Override
    public void onChanged(Object o) {
        // The value is cast to String; a null hint is passed on to getToolTip as it is.
        String hint = (String) o;
        AIToolsPaintBottomLayout.getAutoCancelLayout(owner).setVisibility(
                AIToolsPaintBottomLayout.getViewModel(owner).getManualTabLiveData().getValue() == PaintViewModel.CheckedTab.AUTOMATIC ?
                        View.VISIBLE : View.GONE);

        TextView textView = AIToolsPaintBottomLayout.getAutoSuccessTipText(owner);
        textView.setText(ResourceUtil.getString(R.string.AIToolsPaintBottomLayout_73937612) + AIToolsPaintBottomLayout.getToolTip(owner,
                hint));
    }
}
