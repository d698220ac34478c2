/*
 * Handles taps on the ratio list: it moves the ratio adapter's selection and asks the presenter to
 * filter templates by the tapped row's label.
 */
package com.veltatix.editor.splice;

import android.view.View;

import com.veltatix.base.third.adpater.BaseQuickAdapter;
import com.veltatix.editor.bean.LabelValue;
import com.veltatix.editor.splice.presenter.SplicePresenter;

class RatioItemClickListener implements BaseQuickAdapter.OnItemClickListener {

        final SpliceImageMenuFragment fragment;

        RatioItemClickListener(SpliceImageMenuFragment sf) {
            this.fragment = sf;
        }


        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            int selectPosition = fragment.ratioAdapter.getSelectedPosition();
            fragment.ratioAdapter.setSelectedPosition(position);
            // Filtering runs only when the tapped row differs from the previous selection; a
            // repeated tap just sets the same selection again.
            if (selectPosition != position) {
                LabelValue label = fragment.ratioAdapter.getItem(position);
                if (label != null) {
                    ((SplicePresenter) fragment.presenter).filterTemplates(label.getLabel());
                }
            }
        }
    }
