// Stand-in for the maker's theme/resource framework (not served by any registry): a drawable of one colour.
package com.uc.framework.resources;

import android.graphics.drawable.ColorDrawable;

public class SolidColorDrawable extends ColorDrawable {
    public SolidColorDrawable(int color) {
        super(color);
    }
}
