/*
 * Handles taps on the template list. Each tap adds a "layout" tag and moves the template adapter's
 * selection to the tapped row. A newly chosen row is applied through the presenter, which rebuilds
 * the layout and saves an undo record. A tap on the row that was already selected only asks the
 * fragment to show that template again.
 */
package com.veltatix.editor.splice;

import android.view.View;

import app.tortarel.EditorReport;
import com.veltatix.base.third.adpater.BaseQuickAdapter;
import com.veltatix.editor.bean.SpliceImageInfo;
import com.veltatix.editor.splice.presenter.SplicePresenter;

class LayoutItemClickListener implements BaseQuickAdapter.OnItemClickListener {

        final SpliceImageMenuFragment fragment;

        LayoutItemClickListener(SpliceImageMenuFragment sf) {
            this.fragment = sf;
        }


        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            EditorReport.addTag("layout");
            int selectPosition = fragment.templateAdapter.getSelectedPosition();
            fragment.templateAdapter.setSelectedPosition(position);
            // The previous selection is read before setSelectedPosition overwrites it, so this
            // comparison can tell a new choice from a repeated tap.
            if (selectPosition != position) {
                SpliceImageInfo spliceImageInfo = (SpliceImageInfo) fragment.templateAdapter.getItem(position);
                if (spliceImageInfo != null) {
                    ((SplicePresenter) fragment.presenter).applySpliceInfo(spliceImageInfo);
                }
            } else {
                SpliceImageInfo spliceImageInfo = (SpliceImageInfo) fragment.templateAdapter.getItem(selectPosition);
                if (spliceImageInfo != null) {
                    fragment.showSpliceInfo(spliceImageInfo);
                }
            }
        }
    }
