/*
 * An AppCompatTextView subclass that applies one process-wide typeface, kept in a static field, in
 * every constructor. setApplicationTypeface only replaces that field, so it reaches views created
 * afterwards or re-enabled later, while existing views keep their typeface.
 * setEnableApplicationTypeface switches a single view between the shared typeface and the default.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 支持应用内全局统一字体的TextView
 */
public class TextView extends AppCompatTextView {

    /**
     * 应用内全局唯一字体
     */
    private static Typeface applicationTypeface;

    /**
     * 标记当前TextView是否支持切换字体
     */
    private boolean enableApplicationTypeface = true;

    /**
     * 标记当前TextView是否已经应用新字体
     */
    private boolean typefaceApplied = false;


    public TextView(Context context) {
        super(context);
        // If no application typeface has been set yet, this passes null and the view keeps the
        // default typeface.
        setTypeface(applicationTypeface);
        if (!typefaceApplied) {
            if (enableApplicationTypeface) {
                typefaceApplied = true;
            }
        }
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(applicationTypeface);
        if (!typefaceApplied) {
            if (enableApplicationTypeface) {
                typefaceApplied = true;
            }
        }
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(applicationTypeface);
        if (!typefaceApplied) {
            if (enableApplicationTypeface) {
                typefaceApplied = true;
            }
        }
    }

    public static void setApplicationTypeface(Typeface typeface) {
        // Existing instances are not updated; only later constructors and
        // setEnableApplicationTypeface(true) read the new value.
        applicationTypeface = typeface;
    }

    public boolean isEnableApplicationTypeface() {
        return enableApplicationTypeface;
    }

    public void setEnableApplicationTypeface(boolean enableApplicationTypeface) {
        this.enableApplicationTypeface = enableApplicationTypeface;
        // After this branch, typefaceApplied equals the enable flag.
        if (enableApplicationTypeface) {
            if (!typefaceApplied && enableApplicationTypeface) {
                typefaceApplied = true;
            }
        } else {
            if (typefaceApplied) {
                typefaceApplied = false;
            }
        }
        if (enableApplicationTypeface) {
            setTypeface(applicationTypeface);
        } else {
            // Null resets the view to the default typeface.
            setTypeface(null);
        }
    }
}
