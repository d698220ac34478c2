/*
 * A TabLayout that adjusts its own measuring pass. First the height spec is loosened: under
 * AT_MOST the single child strip's minimum height is cleared, and under UNSPECIFIED the height
 * becomes exactly the vertical padding. The superclass then measures. Afterwards the strip is
 * measured again at the layout's own width when the tab mode calls for it.
 */
package com.meltabex.homepage.view.main.diamond;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the AT_MOST and UNSPECIFIED height modes are changed; an EXACTLY spec reaches the
        // superclass as given.
        int specHeight = MeasureSpec.getMode(heightMeasureSpec);
        switch (specHeight) {
            case MeasureSpec.AT_MOST:
                if (this.getChildCount() == 1) {
                    int specWidth = MeasureSpec.getSize(heightMeasureSpec);
                    if (specWidth >= 0) {
                        // Clearing the strip's minimum height lets it measure shorter than any
                        // minimum set on it earlier.
                        this.getChildAt(0).setMinimumHeight(0);
                    }
                }
                break;
            case MeasureSpec.UNSPECIFIED:
                // An unbounded height becomes an exact height of just the vertical padding; for
                // example, 8px top plus 8px bottom gives exactly 16px.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.getPaddingTop() + 0 + this.getPaddingBottom(), MeasureSpec.EXACTLY);
                break;
        }

        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.getChildCount() == 1) {
            View tabStrip = this.getChildAt(0);
            boolean remeasure = false;
            Class<?> cls = getClass();
            int mode = -1;
            try {
                Field fieldMode = cls.getDeclaredField("mode");
                fieldMode.setAccessible(true);
                // If the lookup or read throws, mode stays -1, which matches neither case below,
                // so the strip keeps its first measurement.
                mode = fieldMode.getInt(this);
            } catch (IllegalAccessException | NoSuchFieldException exception) {

            }
            switch (mode) {
                case TabLayout.MODE_SCROLLABLE: {
                    // Scrollable tabs are stretched only when the strip is narrower than the
                    // layout; a wider strip keeps its width.
                    remeasure = (tabStrip.getMeasuredWidth() < this.getMeasuredWidth());
                    break;
                }
                case TabLayout.MODE_FIXED: {
                    remeasure = (tabStrip.getMeasuredWidth() != this.getMeasuredWidth());
                    break;
                }
            }
            if (remeasure) {
                //Re-measure the tab strip with an exact width spec
                int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec,
                        this.getPaddingTop() + this.getPaddingBottom(), tabStrip.getLayoutParams().height);
                tabStrip.measure(MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY), childHeightMeasureSpec);
            }
        }
    }

}
