/*
 * Implements GridCallback and holds a private GridView subclass that measures itself at full
 * content height.
 */
package com.uc.lamy.gridwidget;

import android.content.Context;
import android.widget.GridView;

public class LamyImageGridWidget implements GridCallback {


    private class ContentEditGridView extends GridView {


        public ContentEditGridView(Context context) {
            super(context);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            // Measure with an effectively unbounded height so every row is laid out.
            int wms = widthMeasureSpec;
            // MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest
            // size that fits in the 30-bit size field.
            int hms = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(wms, hms);
        }
    }
}
