/*
 * Click handler that calls the fragment's onTabSelected with an empty label and 1, where the apply
 * listener passes 0.
 */
package com.veltatix.editor.splice;

import android.view.View;

class ClearClickListener implements View.OnClickListener {

        final SpliceImageMenuFragment fragment;

        ClearClickListener(SpliceImageMenuFragment sf) {
            this.fragment = sf;
        }


        @Override
        public void onClick(View view) {
            fragment.onTabSelected("", 1);
        }
    }
