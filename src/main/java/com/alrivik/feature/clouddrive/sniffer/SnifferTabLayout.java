package com.alrivik.feature.clouddrive.sniffer;

import android.content.Context;
import android.util.AttributeSet;

import com.alrivik.ui.widget.tablayout.ProTabLayout;

/**
 * The category tab bar of the sniff dialog (sniff_diag_tab): the app's ProTabLayout, which the
 * dialog styles (text colours, indicator, bottom line, tab mode) and fills with one tab per
 * sniffed category.
 */
public class SnifferTabLayout extends ProTabLayout {
    public SnifferTabLayout(Context context) {
        super(context);
    }

    public SnifferTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
