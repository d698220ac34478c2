/*
 * Holds one process-wide table of default drawing styles, one SpriteState per graffiti tool, built
 * when the class is initialised, plus a view scale clamped to at least 0.1. Callers fetch a tool's
 * style through getStyle or getState and get back the shared table entry, so any change made to it
 * is seen by every later caller. Sizes are converted from dp to pixels with the system display
 * metrics at construction time.
 */
package app.graffiti.style;

import android.content.res.Resources;
import android.graphics.RectF;
import android.util.TypedValue;

import com.alrivik.feature.answer.graffiti.Tools;
import model.EndpointState;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class DisplayScale {
    private static DisplayScale instance = new DisplayScale();
    private float scale = 1.0f;
    private Map<Tools, SpriteState> styles = new HashMap();

    private DisplayScale() {
        SpriteState line = new SpriteState();
        line.setStrokeWidth(dpToPx(1, 4.0f));
        line.setLineColor(ResourceUtil.getColor("share_edit_line_color"));
        this.styles.put(Tools.LINE, line);
        SpriteState rect = new SpriteState();
        rect.setStrokeWidth(dpToPx(1, 4.0f));
        rect.setLineColor(ResourceUtil.getColor("share_edit_line_color"));
        this.styles.put(Tools.RECT, rect);
        SpriteState circle = new SpriteState();
        circle.setStrokeWidth(dpToPx(1, 4.0f));
        circle.setLineColor(ResourceUtil.getColor("share_edit_line_color"));
        // Stores a value under the key getFillColor reads, so circles return it as their fill and
        // accent colour instead of the default.
        circle.values.put(-719153174, 1348756580);
        this.styles.put(Tools.CIRCLE, circle);
        SpriteState arrow = new EndpointState();
        arrow.setStrokeWidth(dpToPx(1, 4.0f));
        arrow.setLineColor(ResourceUtil.getColor("share_edit_line_color"));
        this.styles.put(Tools.ARROW, arrow);
        SpriteState text = new TextSpriteStyle();
        text.setLineColor(ResourceUtil.getColor("share_edit_line_color"));
        text.values.put(-719153174, 1348756580);
        text.values.put(476456616, 2146430959);
        // Stored under the key getBounds reads, giving new text a 300 by 100 box from (200,200) to
        // (500,300).
        RectF rectF = new RectF(200.0f, 200.0f, 500.0f, 300.0f);
        text.values.put(-1110014703, rectF);
        text.setStrokeWidth(dpToPx(1, 1.0f));
        text.setValue("mTextSize", Float.valueOf(16.0f));
        this.styles.put(Tools.TEXT, text);
        SpriteState mask = new SpriteState();
        mask.setStrokeWidth(dpToPx(1, 22.0f));
        this.styles.put(Tools.MASK, mask);
        SpriteState clip = new SpriteState();
        int clipColor = ResourceUtil.getColor("share_edit_clip_color");
        clip.values.put(-719153174, clipColor);
        clip.values.put(476456616, -1725816286);
        clip.setStrokeWidth(dpToPx(1, 1.0f));
        this.styles.put(Tools.CLIP, clip);
    }

    public static DisplayScale getInstance() {
        return instance;
    }

    public SpriteState getStyle(Tools tool) {
        SpriteState style = this.styles.get(tool);
        // A tool missing from the table gets a fresh default state that is not stored, so edits to
        // it are lost on the next call.
        if (style == null) {
            return new SpriteState();
        }
        return style;
    }

    protected float dpToPx(int unit, float v) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP; with a display density of 3.0, 4 dp gives 12 px.
        return TypedValue.applyDimension(unit, v, Resources.getSystem().getDisplayMetrics());
    }

    public float getInverseScale() {
        // setScale keeps scale at 0.1 or above, so this is at most 10; a scale of 2 gives 0.5.
        return 1.0f / this.scale;
    }

    public float getScale() {
        return this.scale;
    }

    /** Same as {@link #getStyle(Tools)}. */
    public SpriteState getState(Tools tool) {
        return getStyle(tool);
    }

    public void setScale(float scale) {
        this.scale = scale;
        // Values under 0.1, including zero and negatives, are clamped to 0.1.
        if (scale < 0.1f) {
            this.scale = 0.1f;
        }
    }
}
