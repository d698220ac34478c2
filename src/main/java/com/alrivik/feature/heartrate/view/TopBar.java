/*
 * Top bar for the heart rate screen. It inflates its layout directly into itself, and a click on
 * the back view posts a null value to the view model's getTorchEvent() event.
 */
package com.alrivik.feature.heartrate.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.heartrate.HeartRateDetectViewModel;

public class TopBar extends LinearLayout {
    public TopBar(Context context, HeartRateDetectViewModel viewModel) {
        super(context);
        // Passing this bar as the root attaches the inflated views to it, so the returned view is
        // the bar itself.
        View contentView = View.inflate(getContext(), R.layout.heart_rate_top_bar, TopBar.this);
        View backView = contentView.findViewById(R.id.heart_rate_back);
        backView.setOnClickListener(v -> viewModel.getTorchEvent().post(null));
    }
}
