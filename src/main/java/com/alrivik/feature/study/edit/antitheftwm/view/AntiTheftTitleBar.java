/*
 * Builds a header bar with a back icon at the start and a bold 16sp title centered across the bar.
 * Both sit in one FrameLayout, so the title is centered on the whole width rather than on the
 * space left beside the icon. Tapping the icon area posts a null event on the EventLiveData passed
 * in, and whoever observes that event decides what happens.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import click.SafeClickListener;

public class AntiTheftTitleBar extends LinearLayout {

    public AntiTheftTitleBar(@NonNull Context context, String title, @NonNull EventLiveData<ActionContract.ActionParams2> event) {
        super(context);
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        FrameLayout target = new FrameLayout(context);
        addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout frameLayout = new FrameLayout(context);
        // The icon is 23 by 22 dp, and its margins lie inside the wrapping frame, which makes the
        // tappable area larger than the icon.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(23), DimenUtil.dpToPx(22));
        lp.leftMargin = DimenUtil.dpToPx(25);
        lp.topMargin = DimenUtil.dpToPx(18);
        lp.bottomMargin = DimenUtil.dpToPx(20);
        lp.rightMargin = DimenUtil.dpToPx(25);
        lp.gravity = Gravity.START | Gravity.TOP;
        frameLayout.addView(imageView, lp);
        // The listener is on the frame, not the ImageView, so taps in the margins around the icon
        // count too.
        frameLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                event.postEvent(null);
            }
        });
        target.addView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        TextView textView = new com.alrivik.ui.widget.TextView(context);
        textView.setTextColor(Color.parseColor("#222222"));
        textView.setText(title);
        textView.setTextSize(16);
        // END gravity aligns text inside the view's own bounds; lp2 below is what centers the
        // title in the bar.
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        target.addView(textView, lp2);
    }

}
