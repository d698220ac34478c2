/*
 * Forwards a click on the right button to the owning SectionTitleView's listener. It reads the
 * listener through getListener at click time and does nothing while none is set.
 */
package com.alrivik.feature.study.imagepicker.widget;

import android.view.View;

import click.SafeClickListener;

class RightButtonClickListener extends SafeClickListener {

    final SectionTitleView owner;

    RightButtonClickListener(SectionTitleView owner) {
        this.owner = owner;
    }

    @Override
    protected void onSafeClick(View v) {
        if(SectionTitleView.getListener(owner) != null) {
            SectionTitleView.getListener(owner).onClick();
        }
    }
}
