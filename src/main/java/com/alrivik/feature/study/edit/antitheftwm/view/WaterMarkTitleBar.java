/*
 * Builds a fixed title row for the watermark screen: a rounded white back button pinned to the
 * start edge and a bold title centered across the whole bar. A click on the back button only
 * publishes a null value on the supplied event LiveData, and the owner of that LiveData decides
 * what quitting means.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import gesture4.SafeClickListener;

public class WaterMarkTitleBar extends FrameLayout {

    public WaterMarkTitleBar(@NonNull Context context, String title, @NonNull final EventLiveData<ActionContract.ActionParams2> quitEvtLiveData) {
        super(context);
        setBackgroundColor(Color.parseColor("#F4F5FA"));

        {
            ImageView imageView = new ImageView(context);
            int padding = DimenUtil.dpToPx(4);
            // A 16dp corner radius on a 32dp square view makes the white background a circle, and
            // the 4dp padding insets the back icon inside it.
            imageView.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16), Color.WHITE));
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setImageDrawable(ResourceUtil.getDrawable("camera_paper_edit_back.png"));
            LayoutParams layoutParams = new LayoutParams(DimenUtil.dpToPx(32), DimenUtil.dpToPx(32));
            layoutParams.setMarginStart(DimenUtil.dpToPx(20));
            layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            addView(imageView, layoutParams);

            // SafeClickListener forwards only debounced clicks, so rapid taps do not publish the
            // quit event several times. setValue needs the main thread, which is where click
            // callbacks run.
            imageView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    quitEvtLiveData.setValue(null);
                }
            });
        }

        {
            TextView textView = new com.alrivik.ui.widget.TextView(context);
            textView.setTextColor(Color.parseColor("#222222"));
            textView.setText(title);
            textView.setTextSize(16.0f);
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // CENTER gravity in the FrameLayout centers the title on the full bar width, not in
            // the space beside the back button.
            layoutParams.gravity = Gravity.CENTER;
            addView(textView, layoutParams);
        }
    }

}
