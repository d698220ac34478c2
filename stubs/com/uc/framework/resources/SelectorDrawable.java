// Stand-in for the maker's theme/resource framework (not served by any registry): a StateListDrawable filled state by state.
package com.uc.framework.resources;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorDrawable extends StateListDrawable {
    public SelectorDrawable() {
        super();
    }

    public void addStateDrawable(int[] stateSet, Drawable drawable) {
        addState(stateSet, drawable);
    }
}
