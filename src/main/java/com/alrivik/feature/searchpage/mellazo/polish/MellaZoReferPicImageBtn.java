/*
 * Hides this image button unless the cms_search_page_mellazo_refer_enable flag is on: every
 * setVisibility call goes through the flag check, and each constructor re-applies the current
 * visibility so the check also runs at creation.
 */
package com.alrivik.feature.searchpage.mellazo.polish;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import cms.PelreTo;

public class MellaZoReferPicImageBtn extends AppCompatImageView {

    public MellaZoReferPicImageBtn(Context context) {
        super(context);
        setVisibility(getVisibility());
    }

    public MellaZoReferPicImageBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(getVisibility());
    }

    public MellaZoReferPicImageBtn(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(getVisibility());
    }

    public MellaZoReferPicImageBtn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        setVisibility(getVisibility());
    }

    @Override
    public void setVisibility(int visibility) {
        // The flag defaults to false and is read on every call, so while it is off even a VISIBLE
        // request ends as GONE.
        if (!PelreTo.getBoolean("cms_search_page_mellazo_refer_enable", false)) {
            visibility = GONE;
        }
        super.setVisibility(visibility);
    }
}
