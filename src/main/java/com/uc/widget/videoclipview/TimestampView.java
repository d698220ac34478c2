/*
 * Builds a small vertical label: a rounded, translucent box showing a time as minutes, seconds and
 * hundredths, with a thin white tick centred below it. The constructor creates both children and
 * sets the initial text through setTimestamp, which callers use afterwards to update it.
 */
package com.uc.widget.videoclipview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimestampView extends LinearLayout {


    TextView timeText;
    View separatorView;


    public TimestampView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        timeText = new TextView(getContext());
        timeText.setPadding(dpToPx(8), dpToPx(2), dpToPx(8), dpToPx(3));
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        timeText.setTextColor(Color.WHITE);
        timeText.setIncludeFontPadding(false);
        timeText.setMinWidth(dpToPx(41));
        timeText.setMinHeight(dpToPx(17));
        timeText.setGravity(Gravity.CENTER);
        timeText.setBackground(generateTimeBackgroundDrawable());
        LinearLayout.LayoutParams timeTextLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeTextLp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(timeText, timeTextLp);

        separatorView = new View(getContext());
        separatorView.setBackground(new ColorDrawable(Color.WHITE));
        LinearLayout.LayoutParams separatorViewLp = new LayoutParams(dpToPx(1), dpToPx(12));
        separatorViewLp.gravity = Gravity.CENTER_HORIZONTAL;
        separatorViewLp.topMargin = dpToPx(4);
        addView(separatorView, separatorViewLp);

        // The label reads 00:00.00 until a real time is set.
        setTimestamp(0L);
    }

    @SuppressLint("SimpleDateFormat")
    public void setTimestamp(long time) {
        // Minutes wrap at 60, so 61 minutes formats as "01:00.00". The fraction shows two-digit
        // hundredths of a second: 5 ms shows "00" and 123 ms shows "12".
        String strDateFormat = "mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
        // Formatting in UTC keeps the local zone offset out of the minutes; in a zone with a
        // half-hour offset the minutes would otherwise be shifted by 30.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // For 75430 ms the pattern gives 01:15 and (75430 % 1000) / 10 is 43, so the label reads
        // 01:15.43.
        String timeString = sdf.format(new Date(time)) + String.format(".%02d", (time % 1000) / 10);
        timeText.setText(timeString);
    }


    private int dpToPx(float dp) {
        // The cast truncates, so 1.5 px becomes 1 px, and on screens with density below 1 a 1 dp
        // size becomes 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private Drawable generateTimeBackgroundDrawable() {
        float rds = dpToPx(4);
        // GradientDrawable takes an x and y radius for each of the four corners, so eight equal
        // values round every corner by 4 dp.
        float[] radii = new float[] { rds, rds, rds, rds, rds, rds, rds, rds };
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        // In ARGB this is white at alpha 0x40, about a quarter opaque.
        background.setColor(0x40FFFFFF);
        background.setCornerRadii(radii);
        return background;
    }
}
