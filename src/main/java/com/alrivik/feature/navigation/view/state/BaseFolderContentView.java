/*
 * A FrameLayout base for folder content views that exposes an ImageView array, which only
 * subclasses can assign, and receives theme-change callbacks without acting on them.
 */
package com.alrivik.feature.navigation.view.state;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.ui.prodialog.ThemeChangeListener;

public class BaseFolderContentView extends FrameLayout implements ThemeChangeListener {
    public BaseFolderContentView(@NonNull Context context) {
        super(context);
    }

    public BaseFolderContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFolderContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stays null unless a subclass assigns it; getImageViews returns this same array.
     */
    protected ImageView[] imageViews;

    public ImageView[] getImageViews(){
        return imageViews;
    }

    /**
     * Empty, so a theme change has no effect unless a subclass overrides it.
     */
    @Override
    public void onThemeChanged() {

    }
}
