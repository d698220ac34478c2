package com.alrivik.feature.homepage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrivik.business.promotion.doodle.view.DoodleLogoView;

/**
 * The home page's logo area: the default logo image, and over it the doodle when one is set. Only one
 * of the two shows at a time.
 */
public class LogoViewWrapper extends FrameLayout {

    private final ImageView defaultLogo;

    private View doodleLogo;

    private boolean doodleShown;

    public LogoViewWrapper(Context context) {
        super(context);
        defaultLogo = new ImageView(context);
        defaultLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(defaultLogo, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setImageDrawable(Drawable drawable) {
        defaultLogo.setImageDrawable(drawable);
    }

    /** Tints the default logo, as ImageView.setColorFilter(int). */
    public void setColorFilter(int color) {
        defaultLogo.setColorFilter(color);
    }

    public View getDoodleLogo() {
        return doodleLogo;
    }

    /** Adds the doodle over the current one, which stays until the caller removes it (cross-fade). */
    public void addDoodleLogo(View doodle) {
        if (doodle == null) {
            return;
        }
        if (doodle.getParent() instanceof ViewGroup) {
            ((ViewGroup) doodle.getParent()).removeView(doodle);
        }
        addView(doodle, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        doodleLogo = doodle;
        doodle.setVisibility(doodleShown ? VISIBLE : GONE);
    }

    /** Puts the doodle in place of the current one. */
    public void setDoodleLogo(View doodle) {
        View old = doodleLogo;
        if (old != null && old != doodle && old.getParent() == this) {
            removeView(old);
        }
        doodleLogo = null;
        addDoodleLogo(doodle);
    }

    /** Drops the doodle; the default logo is left as it is. */
    public void resetDoodleLogo() {
        if (doodleLogo != null && doodleLogo.getParent() == this) {
            removeView(doodleLogo);
        }
        doodleLogo = null;
    }

    public void showDoodleLogo() {
        doodleShown = doodleLogo != null;
        if (doodleLogo != null) {
            doodleLogo.setVisibility(VISIBLE);
        }
        defaultLogo.setVisibility(doodleShown ? INVISIBLE : VISIBLE);
    }

    public void showDefaultLogo() {
        doodleShown = false;
        if (doodleLogo != null) {
            doodleLogo.setVisibility(GONE);
        }
        defaultLogo.setVisibility(VISIBLE);
    }

    /** Space the shown doodle keeps free under itself; the default logo keeps none. */
    public int getInsetBottom() {
        if (doodleShown && doodleLogo instanceof DoodleLogoView) {
            return ((DoodleLogoView) doodleLogo).getInsetBottom();
        }
        return 0;
    }
}
