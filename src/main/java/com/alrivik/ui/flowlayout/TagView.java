/*
 * Holds one adapter view as its first child and forwards getTag and setTag to it, using its own
 * tag only while it has no child.
 */
package com.alrivik.ui.flowlayout;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

// 包裹用户自定义的TagView，getTag/setTag 作用于背后真正的TagView
public class TagView extends FrameLayout {

    public TagView(Context context) {
        super(context);
    }

    @Override
    public Object getTag() {
        if (getTagView() != null)
            return getTagView().getTag();
        else
            return super.getTag();
    }

    public View getTagView() {
        // Returns null while empty, which is the case the tag methods check.
        return this.getChildAt(0);
    }

    @Override
    public void setTag(Object tag) {
        if (null != getTagView())
            getTagView().setTag(tag);
        else
            super.setTag(tag);
    }
}
