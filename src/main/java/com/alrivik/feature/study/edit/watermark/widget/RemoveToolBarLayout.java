/*
 * Toolbar for the remove-mark window, built by inflating its layout into this RelativeLayout. It
 * sets the back icon and sets the title from a string resource. Tapping the back row emits a null
 * event on the view model's UI state channel, leaving the actual handling to that channel's
 * observers. The super VIP icon is always hidden.
 */
package com.alrivik.feature.study.edit.watermark.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import removemark.RemoveMarkParams;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.watermark.RemoveMarkViewModel;
import com.alrivik.ui.resource.ResourceUtil;

import click.SafeClickListener;

@SuppressLint("ViewConstructor")
public class RemoveToolBarLayout extends RelativeLayout {
    public RemoveToolBarLayout(@NonNull Context context, RemoveMarkViewModel viewModel, RemoveMarkParams host) {
        super(context);
        View container = View.inflate(context, R.layout.layout_remove_toolbar, this);
        ImageView ivBack = container.findViewById(R.id.iv_back);

        ivBack.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        container.findViewById(R.id.ll_back).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The null payload is just a signal. Whoever observes getUiState decides what
                // going back means.
                viewModel.getUiState().emit(null);
            }
        });

        final TextView tv = (TextView) container.findViewById(R.id.tv_title);
        // Throws NullPointerException if host is null.
        host.getClass();
        tv.setText(ResourceUtil.getString(R.string.RemoveMarkContext_50a9d674));


        final ImageView ivSvip = (ImageView) container.findViewById(R.id.iv_svip);
        // Hidden unconditionally.
        ivSvip.setVisibility(View.GONE);
    }
}
