// Stand-in for the vendor text-widget library's TextView (com.ui.edittext, not served by any registry): the
// platform's TextView, with the shared empty input-filter list and the custom action types its widgets use.
package com.ui.edittext;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {
    public static final InputFilter[] DEFAULT_FILTERS = new InputFilter[0];

    public enum CustomActionType {
        SELECTION_HANDLE_TAP
    }

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
