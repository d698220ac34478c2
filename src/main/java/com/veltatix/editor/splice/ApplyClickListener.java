/*
 * Click handler that takes the ratio adapter's selected entry and passes its label, with 0, to the
 * fragment's onTabSelected.
 */
package com.veltatix.editor.splice;

import android.view.View;

import com.veltatix.editor.bean.LabelValue;

class ApplyClickListener implements View.OnClickListener {

        final SpliceImageMenuFragment fragment;

        ApplyClickListener(SpliceImageMenuFragment sf) {
            this.fragment = sf;
        }


        @Override
        public void onClick(View view) {
            LabelValue label = fragment.ratioAdapter.getItem(fragment.ratioAdapter.getSelectedPosition());
            // When the selected position yields no item, the selection is reset to 0 and that row
            // is used instead; if that is also null, nothing is called.
            if (label == null) {
                fragment.ratioAdapter.setSelectedPosition(0);
                label = fragment.ratioAdapter.getItem(0);
            }
            if (label != null) {
                fragment.onTabSelected(label.getLabel(), 0);
            }
        }
    }
