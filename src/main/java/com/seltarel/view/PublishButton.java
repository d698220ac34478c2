package com.seltarel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The floating "publish" button of the planet detail page (R.id.publish_button); the page only
 * sets its click listener, which opens the note editor.
 */
public class PublishButton extends TextView {

    public PublishButton(Context context) {
        super(context);
    }

    public PublishButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PublishButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
