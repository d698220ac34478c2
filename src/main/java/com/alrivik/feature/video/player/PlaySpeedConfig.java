/*
 * Immutable playback-speed values: a fixed set of shared presets plus index-named aliases,
 * equality by speed value, and an icon built from digit images. buildIcon stacks a background, the
 * whole-number digit, a dot and the tenths digit in a 24dp square and wraps them in a delegating
 * drawable; each icon getter builds a new one on every call. The several speed getters all return
 * the same stored float.
 */
package com.alrivik.feature.video.player;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;

public class PlaySpeedConfig {
    public static final PlaySpeedConfig HALF = new PlaySpeedConfig(0.5f);
    public static final PlaySpeedConfig POINT_EIGHT = new PlaySpeedConfig(0.8f);
    public static final PlaySpeedConfig NORMAL = new PlaySpeedConfig(1.f);
    public static final PlaySpeedConfig ONE_POINT_TWO = new PlaySpeedConfig(1.2f);
    public static final PlaySpeedConfig ONE_POINT_FIVE = new PlaySpeedConfig(1.5f);
    public static final PlaySpeedConfig DOUBLE = new PlaySpeedConfig(2.f);
    public static final PlaySpeedConfig TWO_POINT_FIVE = new PlaySpeedConfig(2.5f);
    public static final PlaySpeedConfig TRIPLE = new PlaySpeedConfig(3.f);
    public static final PlaySpeedConfig FOUR_X = new PlaySpeedConfig(4.f);
    public static final PlaySpeedConfig FIVE_X = new PlaySpeedConfig(5.f);
    /** The speed a player starts with. */
    public static final PlaySpeedConfig DEFAULT = NORMAL;
    /**
     * The speed slider's steps by index, as the speed panels and PlaySpeedHelper name them: 0.5x to 2.5x
     * are the presets (0-6), then 3x and the 5x cap (the same lists as the cloud player's speed panel).
     */
    public static final PlaySpeedConfig SPEED_0 = HALF;
    public static final PlaySpeedConfig SPEED_1 = POINT_EIGHT;
    public static final PlaySpeedConfig SPEED_2 = NORMAL;
    public static final PlaySpeedConfig SPEED_3 = ONE_POINT_TWO;
    public static final PlaySpeedConfig SPEED_4 = ONE_POINT_FIVE;
    public static final PlaySpeedConfig SPEED_5 = DOUBLE;
    public static final PlaySpeedConfig SPEED_6 = TWO_POINT_FIVE;
    public static final PlaySpeedConfig SPEED_7 = TRIPLE;
    public static final PlaySpeedConfig SPEED_8 = FIVE_X;
    private final float speed;

    /**
     * Forwards drawing, opacity, alpha and colour filter to the wrapped drawable; with a null
     * drawable it does nothing and reports opacity 0. Its own bounds are not passed on, so the
     * inner layers draw at the fixed 24dp square set by buildIcon, from the canvas origin.
     */
    private static class SpeedDrawable extends Drawable {
        private Drawable drawable;

        public SpeedDrawable(Drawable drawable2) {
            this.drawable = drawable2;
        }

        @Override // android.graphics.drawable.Drawable
        public void draw(Canvas canvas) {
            if (this.drawable != null) {
                // save and restore keep any canvas change made by the inner drawable from reaching
                // later drawing.
                canvas.save();
                this.drawable.draw(canvas);
                canvas.restore();
            }
        }

        @Override // android.graphics.drawable.Drawable
        public int getOpacity() {
            Drawable drawable = this.drawable;
            if (drawable != null) {
                return drawable.getOpacity();
            }
            return 0;
        }

        @Override // android.graphics.drawable.Drawable
        public void setAlpha(int i) {
            Drawable drawable = this.drawable;
            if (drawable != null) {
                drawable.setAlpha(i);
            }
        }

        @Override // android.graphics.drawable.Drawable
        public void setColorFilter(ColorFilter colorFilter) {
            Drawable drawable = this.drawable;
            if (drawable != null) {
                drawable.setColorFilter(colorFilter);
            }
        }
    }

    public PlaySpeedConfig(float f) {
        this.speed = f;
    }

    /**
     * Compares values, not identity, so a separately constructed config with 1.5f matches
     * ONE_POINT_FIVE; Float.compare also treats NaN as equal to NaN and 0.0 as different from
     * -0.0. A null argument is never the same speed.
     */
    public boolean isSameSpeed(PlaySpeedConfig right) {
        if (right == null) {
            return false;
        }
        return Float.compare(right.speed, this.speed) == 0;
    }

    public Drawable buildIcon() {
        Drawable bottomIcon = ResourceUtil.getDrawable("video_play_speed_icon_bg.png");
        // The speed is scaled by ten and truncated: 1.5 gives 15, so the images for 1 (15 / 10)
        // and 5 (15 % 10) are used; 1.25 gives 12, dropping the hundredths and showing 1.2.
        Drawable numberIcon0 = ResourceUtil.getDrawable(String.format("video_play_speed_icon_%d.png", Integer.valueOf(((int) (this.speed * 10.f)) / 10)));
        Drawable pointIcon = ResourceUtil.getDrawable("video_play_speed_icon_dot.png");
        Drawable numberIcon1 = ResourceUtil.getDrawable(String.format("video_play_speed_icon_%d.png", Integer.valueOf(((int) (this.speed * 10.f)) % 10)));
        Drawable[] result = {bottomIcon, numberIcon0, pointIcon, numberIcon1};

        int numberHeight = DimenUtil.dpToPx(14.0f);
        int bottomMargin = DimenUtil.dpToPx(2.0f);

        int iconSize = DimenUtil.dpToPx(24.0f);
        // Layer insets are left, top, right, bottom. The digit layers leave 14dp above and 2dp
        // below, an 8dp tall band, and each is 4dp wide: the first digit spans 3 to 7dp, the dot 7
        // to 11dp and the tenths digit 11 to 15dp.
        LayerDrawable layerDrawable = new LayerDrawable(result);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, DimenUtil.dpToPx(3.0f), numberHeight, DimenUtil.dpToPx(17.0f), bottomMargin);
        layerDrawable.setLayerInset(2, DimenUtil.dpToPx(7.0f), numberHeight, DimenUtil.dpToPx(13.0f), bottomMargin);
        layerDrawable.setLayerInset(3, DimenUtil.dpToPx(11.0f), numberHeight, DimenUtil.dpToPx(9.0f), bottomMargin);
        layerDrawable.setBounds(0, 0, iconSize, iconSize);
        return new SpeedDrawable(layerDrawable);
    }

    public float getSpeed() {
        return this.speed;
    }

    // The names the player's callers read the speed and its icon by.

    public float getPlaySpeed() {
        return getSpeed();
    }

    public float getPlaybackRate() {
        return getSpeed();
    }

    public float getCurrent() {
        return getSpeed();
    }

    public float getSpeedValue() {
        return getSpeed();
    }

    public Drawable getIcon() {
        return buildIcon();
    }

    public Drawable getDrawable() {
        return buildIcon();
    }

    public String getSpeedText() {
        return this.speed + "";
    }

    /**
     * Only ".0" is stripped, so 2.0 becomes "2" while 1.5 stays "1.5".
     */
    public String getLabel() {
        return getSpeedText().replace(".0", "");
    }
}
