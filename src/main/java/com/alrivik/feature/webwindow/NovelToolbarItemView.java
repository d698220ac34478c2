/*
 * A ToolbarItemView with four constructors that forward their arguments unchanged to the parent.
 * Its touch override reads the event action and then hands the event to the parent's normal
 * dispatch.
 */
package com.alrivik.feature.webwindow;

import android.content.Context;
import android.view.MotionEvent;

public class NovelToolbarItemView extends ToolbarItemView {
    public NovelToolbarItemView(Context context) {
        super(context);
    }

    public NovelToolbarItemView(Context context, String id) {
        super(context, id);
    }

    public NovelToolbarItemView(Context context, String imgName, String darkImgName) {
        super(context, imgName, darkImgName);
    }

    public NovelToolbarItemView(Context context, String imgName, String darkImgName, boolean underlineBarVisible) {
        super(context, imgName, darkImgName, underlineBarVisible);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        event.getAction();
        return super.dispatchTouchEvent(event);
    }
}
