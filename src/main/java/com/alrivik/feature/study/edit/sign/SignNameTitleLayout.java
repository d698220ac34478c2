/*
 * Builds a fixed title bar in code for the signing screen: a back icon on the left, the bold title
 * centred and, unless disableSave is set, a save icon on the right. The icons only emit null on
 * the event streams they were given, back to event and save to saveEvent, so the owner decides
 * what back and save do. Both clicks go through SafeClickListener.
 */
package com.alrivik.feature.study.edit.sign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import click.SafeClickListener;

/**
 * Only this programmatic constructor exists, so the view cannot be inflated from XML; the lint
 * warning about that is suppressed.
 */
@SuppressLint("ViewConstructor")
public class SignNameTitleLayout extends LinearLayout {

    public SignNameTitleLayout(@NonNull Context context, String title, @NonNull EventLiveData<ActionContract.ActionParams2> event, @NonNull EventLiveData<ActionContract.ActionParams2> saveEvent, boolean disableSave) {
        super(context);
        ImageView backIcon = new ImageView(context);
        backIcon.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        FrameLayout selectContainer = new FrameLayout(context);
        // The LinearLayout gets a single full-width FrameLayout child, and every other view is
        // placed inside it by gravity and margins.
        this.addView(selectContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout imageContainer = new FrameLayout(context);
        // The 24 dp back icon sits in a 64 by 60 dp container with a 20 dp left margin, so the tap
        // area is larger than the icon.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = DimenUtil.dpToPx(20);
        imageContainer.addView(backIcon, params);
        imageContainer.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                // Emits null because the click carries no parameters, only the signal.
                event.emit(null);
            }
        });
        selectContainer.addView(imageContainer, new FrameLayout.LayoutParams(DimenUtil.dpToPx(64), DimenUtil.dpToPx(60)));
        TextView tvDone = new TextView(context);
        tvDone.setTextColor(Color.parseColor("#222222"));
        tvDone.setText(title);
        tvDone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvDone.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        tvDone.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams doneParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred across the whole bar width, independently of the icon containers.
        doneParams.gravity = Gravity.CENTER;
        selectContainer.addView(tvDone, doneParams);
        // With save disabled no save view is created, so saveEvent is never emitted from this
        // layout.
        if (!disableSave) {
            FrameLayout imageContainer1 = new FrameLayout(context);
            ImageView imageView1 = new ImageView(context);
            imageView1.setImageResource(R.drawable.icon_save);
            FrameLayout.LayoutParams imageViewParams1 = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
            imageViewParams1.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            imageContainer1.addView(imageView1, imageViewParams1);
            // The container is 84 by 24 dp with the 24 dp icon at its right end and 36 dp from the
            // bar's right edge, so 60 dp of its tap area lies left of the icon.
            FrameLayout.LayoutParams imageContainerParams1 = new FrameLayout.LayoutParams(DimenUtil.dpToPx(84), DimenUtil.dpToPx(24));
            imageContainerParams1.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            imageContainerParams1.rightMargin = DimenUtil.dpToPx(36);
            selectContainer.addView(imageContainer1, imageContainerParams1);
            imageContainer1.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    // Emits null as the back click does; the owner reacts to the save signal
                    // alone.
                    saveEvent.emit(null);
                }
            });
        }
    }
}
