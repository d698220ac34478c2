/*
 * Keeps a caption's text, timing, style and transform in fields, and mirrors each change onto the
 * bound engine caption effect when one exists, so the object works both detached and bound.
 * Setters store the value first and push it second. The text-style getters instead read the live
 * effect when bound and fall back to the stored fields otherwise. Rotate and scale calls read the
 * engine's resulting rotation and X scale back into fields. setStyleId reapplies the style and
 * then re-pushes every stored override, and copy() round-trips the object through toJson.
 */
package com.veltatix.engine.effect.fx;

import android.graphics.PointF;

import com.meicam.effect.sdk.NvsEffect;
import com.meicam.effect.sdk.NvsVideoEffectCaption;
import com.veltatix.base.utils.JsonUtils;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.bean.EffectVideoResolution;

import java.util.List;

/**
 * {@link Fx}的字幕实现
 */
public class EffectCaption extends EffectFx {

    /**
     * 默认粗体
     */
    public static final int BOLD_WEIGHT = 500;
    /**
     * 最小字幕
     */
    public static final float MIN_FONT_SIZE = 36f;
    /**
     * 默认非粗体
     */
    public static final int DEFAULT_WEIGHT = 400;
    /**
     * 字幕的文本内容
     */
    private String text;
    /**
     * 入场时间
     */
    private long inPoint;
    /**
     * 字幕持续时间
     */
    private long duration;
    /**
     * 字幕样式
     */
    protected String styleId;
    /**
     * These anchors hold the last point passed to scaleCaption and rotateCaption. They are
     * transient, so they are not meant to travel through toJson and copy().
     */
    private transient PointF scaleAnchor;
    private transient PointF rotateAnchor;
    /**
     * Holds the X scale read back from the engine after each scale call, not the last factor
     * passed in.
     */
    private float scale = 1f;
    /**
     * setText resets this to -1, so any value set earlier is dropped whenever the text changes.
     */
    private transient float minScale = -1;

    /**
     * Holds the rotation read back from the engine after rotateCaption, not the angle argument.
     */
    private float rotate;
    private int weight = DEFAULT_WEIGHT;
    protected float opacity = 1.0f;
    protected float fontSize = MIN_FONT_SIZE;
    protected EffectColor textColor;
    private float transX;
    private float transY;
    /**
     * In these nullable fields, null means never set. setStyleId then leaves the style's own value
     * in place, and the getters fall back to false or 1.
     */
    protected Boolean underline;
    protected Boolean italic;
    protected Boolean bold;
    /**
     * setBold writes this as well as setBoldByUser, so a later setBold overwrites any earlier
     * setBoldByUser value.
     */
    private Boolean boldByUser;
    protected Integer textAlignment;
    /**
     * isSpelled reports only whether this has been set, not what it contains.
     */
    private String originalText;
    private EffectVideoResolution videoResolution;
    private int z;
    /**
     * Stays -1 until setDefaultHeightInView records a first value; later calls are ignored until
     * invalidDefaultHeightInView resets it.
     */
    private float defaultHeightInView = -1;

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public String getOriginalText() {
        return originalText;
    }

    public boolean isSpelled() {
        return originalText != null;
    }

    public EffectCaption(String text, long inPoint, long duration, String styleId, EffectRational rational) {
        // Every caption is tagged "caption". The timing and style are only stored here; nothing is
        // pushed to an engine effect in the constructor.
        super("", false, rational);
        setTag("caption");
        this.text = text;
        this.inPoint = inPoint;
        this.duration = duration;
        this.styleId = styleId;
    }

    /**
     * The field is kept even when no caption effect is bound; the instanceof check also covers a
     * null effect.
     */
    private void setWeight(int weight) {
        this.weight = weight;
        NvsEffect effect = getEffect();
        if (effect instanceof NvsVideoEffectCaption) {
            ((NvsVideoEffectCaption) effect).setWeight(weight);
        }
    }

    public int getWeight() {
        return weight;
    }

    /**
     * 获取进入时间
     *
     * @return 进入时间
     */
    public long getInPoint() {
        return inPoint;
    }

    /**
     * 设置进入时间
     *
     * @param inPoint 入场时间
     */
    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
        // The field changes even when no effect is bound; only a bound effect receives
        // changeInPoint.
        NvsVideoEffectCaption effect = (NvsVideoEffectCaption) getEffect();
        if (effect != null) {
            effect.changeInPoint(inPoint);
        }
    }

    public PointF getAnchorForRotate() {
        return rotateAnchor;
    }

    public PointF getAnchorForScale() {
        return scaleAnchor;
    }

    public List<PointF> getCaptionBound() {
        NvsVideoEffectCaption effect = (NvsVideoEffectCaption) getEffect();
        if (effect != null) {
            // Returns null when unbound, while getCaptionTranslation returns a zero point, so
            // callers of this method must null-check.
            return effect.getCaptionBoundingVertices(0);
        }
        return null;
    }

    public PointF getCaptionTranslation() {
        NvsVideoEffectCaption effect = (NvsVideoEffectCaption) getEffect();
        if (effect != null) {
            return effect.getCaptionTranslation();
        }
        // An unbound caption reports the origin (0,0), not the stored transX and transY.
        return new PointF();
    }

    public float getDefaultHeightInView() {
        return defaultHeightInView;
    }

    /**
     * 获取字幕显示时间
     *
     * @return 显示时间
     */
    public long getDuration() {
        return duration;
    }

    public float getFontSize() {
        return fontSize;
    }

    public float getMinScale() {
        return minScale;
    }

    /** Sets the smallest scale the caption may shrink to; -1 means not computed yet. */
    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public float getNvsRotate() {
        // Reads the live engine rotation and gives 0 when unbound, unlike getRotate, which returns
        // the value cached by the last rotateCaption call.
        NvsEffect effect = getEffect();
        if (effect instanceof NvsVideoEffectCaption) {
            return ((NvsVideoEffectCaption) effect).getRotationZ();
        }
        return 0;
    }

    /**
     * 获取不透明度
     *
     * @return 不透明度
     */
    public float getOpacity() {
        return opacity;
    }

    /**
     * 获取字幕的样式的 ID
     *
     * @return 字幕的样式 ID
     */
    public String getStyleId() {
        return styleId;
    }

    /**
     * 获取字幕的文本内容
     *
     * @return 字幕的文本内容
     */
    public String getText() {
        return text;
    }

    /**
     * 得到字幕的对齐方式，未设置时默认为 1。
     */
    public int getTextAlignment() {
        // A bound effect wins over the stored field. A fresh unbound caption with no
        // setTextAlignment call returns 1.
        NvsEffect effect = getEffect();
        if (effect instanceof NvsVideoEffectCaption) {
            return ((NvsVideoEffectCaption) effect).getTextAlignment();
        }
        return textAlignment != null ? textAlignment : 1;
    }

    public EffectColor getTextColor() {
        return textColor;
    }

    public float getTransX() {
        return transX;
    }

    public float getTransY() {
        return transY;
    }

    public EffectVideoResolution getVideoResolution() {
        return videoResolution;
    }

    public float getRotate() {
        return rotate;
    }

    public float getScale() {
        return scale;
    }

    public int getZValue() {
        return z;
    }

    public void invalidDefaultHeightInView() {
        // Returns to the -1 sentinel so that the next setDefaultHeightInView call is accepted.
        defaultHeightInView = -1;
    }

    public boolean isBold() {
        // Same pattern as the italic and underline getters: a bound effect reports its live value;
        // an unbound caption uses the field, with null read as false.
        NvsEffect effect = getEffect();
        if (effect instanceof NvsVideoEffectCaption) {
            return ((NvsVideoEffectCaption) effect).getBold();
        }
        return bold != null ? bold : false;
    }

    public boolean isBoldByUser() {
        // The Boolean stays null until setBold or setBoldByUser runs; null counts as false.
        return boldByUser != null && boldByUser;
    }

    /**
     * 判断字幕是否是斜体。
     */
    public boolean isItalic() {
        NvsEffect effect = getEffect();
        if (effect instanceof NvsVideoEffectCaption) {
            return ((NvsVideoEffectCaption) effect).getItalic();
        }
        return italic != null ? italic : false;
    }

    /**
     * 判断字幕是否有下划线。
     */
    public boolean isUnderline() {
        NvsEffect effect = getEffect();
        if (effect instanceof NvsVideoEffectCaption) {
            return ((NvsVideoEffectCaption) effect).getUnderline();
        }
        return underline != null ? underline : false;
    }

    public void rotateCaption(float rotateAngle, PointF anchorPoint) {
        NvsVideoEffectCaption effect = (NvsVideoEffectCaption) getEffect();
        if (effect != null) {
            effect.rotateCaption(rotateAngle, anchorPoint);
            // Stores the engine's Z rotation rather than rotateAngle. The anchor is remembered
            // only when an effect is bound.
            rotate = effect.getRotationZ();
            rotateAnchor = anchorPoint;
        }
    }

    /**
     * 根据指定点缩放
     *
     * @param scaleFactor 缩放因子
     * @param anchorPoint 缩放坐标
     */
    public void scaleCaption(float scaleFactor, PointF anchorPoint) {
        NvsVideoEffectCaption effect = (NvsVideoEffectCaption) getEffect();
        if (effect != null) {
            effect.scaleCaption(scaleFactor, anchorPoint);
            // Stores the engine's resulting X scale rather than scaleFactor, so scale tracks what
            // the effect actually shows.
            float effectScale = effect.getScaleX();
            this.scale = effectScale;
            scaleAnchor = anchorPoint;
        }
    }

    public void setBold(boolean bold) {
        // Also overwrites boldByUser. When bold is false, only the effect's weight is reset to
        // DEFAULT_WEIGHT (400); the weight field is not touched.
        this.bold = bold;
        this.boldByUser = bold;
        NvsVideoEffectCaption effect = (NvsVideoEffectCaption) getEffect();
        if (effect != null) {
            effect.setBold(bold);
            if (!this.bold) {
                effect.setWeight(DEFAULT_WEIGHT);
            }

        }
    }

    public void setBoldByUser(boolean boldByUser) {
        this.boldByUser = boldByUser;
    }

    public void setCaptionTranslation(float x, float y) {
        // A NaN in either coordinate drops the whole call, so neither the fields nor the effect
        // change.
        if (Float.isNaN(x) || Float.isNaN(y)) {
            return;
        }
        transX = x;
        transY = y;
        NvsVideoEffectCaption effect = (NvsVideoEffectCaption) getEffect();
        if (effect != null) {
            effect.setCaptionTranslation(new PointF(x, y));
        }
    }

    public void setDefaultHeightInView(float defaultHeightInView) {
        // Keeps only the first value after construction or invalidDefaultHeightInView. For
        // example, 120 followed by 80 leaves 120 until the value is invalidated.
        if (this.defaultHeightInView < 0) {
            this.defaultHeightInView = defaultHeightInView;
        }
    }

    public void setDuration(long duration) {
        // The out point is computed from the inPoint field as it stands now. For example, inPoint
        // 2000000 and duration 3000000 give an out point of 5000000.
        this.duration = duration;
        NvsVideoEffectCaption effect = (NvsVideoEffectCaption) getEffect();
        if (effect != null) {
            // The out point is the in point plus the duration, in the engine's time units.
            effect.changeOutPoint(inPoint + duration);
        }
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
        NvsVideoEffectCaption effect = (NvsVideoEffectCaption) getEffect();
        if (effect != null) {
            effect.setFontSize(fontSize);
        }
    }

    /**
     * 设置不透明度。
     *
     * @param opacity 不透明度
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
        NvsVideoEffectCaption effect = (NvsVideoEffectCaption) getEffect();
        if (effect != null) {
            effect.setOpacity(opacity);
        }
    }

    /**
     * 切换字幕的样式。
     *
     * @param styleId 字幕样式的 ID
     */
    public void setStyleId(String styleId) {
        this.styleId = styleId;
        NvsVideoEffectCaption effect = (NvsVideoEffectCaption) getEffect();
        // Re-pushes the stored resolution before the style is applied; setVideoResolution skips a
        // null resolution.
        setVideoResolution(getVideoResolution());
        if (effect != null) {
            // User-operation recording is switched off only around applyCaptionStyle and is back
            // on before the overrides below.
            effect.setRecordingUserOperation(false);
            effect.applyCaptionStyle(getStyleId());
            effect.setRecordingUserOperation(true);
            // Stored overrides are pushed after the style, so they are the last values set on the
            // effect. Any override that was never set is skipped, leaving the style's value.
            if (italic != null) {
                effect.setItalic(italic);
            }
            if (underline != null) {
                effect.setUnderline(underline);
            }
            if (textAlignment != null) {
                effect.setTextAlignment(textAlignment);
            }
            if (bold != null) {
                effect.setBold(bold);
                if (!bold) {
                    effect.setWeight(DEFAULT_WEIGHT);
                }
            }

            // Opacity and font size are always re-pushed because they always hold values (defaults
            // 1.0 and MIN_FONT_SIZE). A null color is passed through as null.
            effect.setOpacity(opacity);
            effect.setFontSize(fontSize);
            EffectColor color = getTextColor();
            if (color != null) {
                effect.setTextColor(color.getNvsColor());
            } else {
                effect.setTextColor(null);
            }
        }
    }

    /**
     * 仅设置字幕的样式的 ID
     *
     * @param styleId 字幕样式的 id
     */
    public void setStyleIdOnly(String styleId) {
        // Unlike setStyleId, this applies the style alone: it pushes no resolution, toggles no
        // recording and re-applies no overrides.
        this.styleId = styleId;
        NvsVideoEffectCaption effect = (NvsVideoEffectCaption) getEffect();
        if (effect != null) {
            effect.applyCaptionStyle(styleId);
        }
    }

    public void setText(String text) {
        // The text field and minScale are updated whether or not a caption effect is bound.
        this.text = text;
        NvsEffect effect = getEffect();
        if (effect instanceof NvsVideoEffectCaption) {
            ((NvsVideoEffectCaption) effect).setText(text);
        }
        minScale = -1;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
        NvsVideoEffectCaption effect = (NvsVideoEffectCaption) getEffect();
        if (effect != null) {
            effect.setTextAlignment(textAlignment);

        }
    }

    public void setTextColor(EffectColor textColor) {
        this.textColor = textColor;
        NvsVideoEffectCaption effect = (NvsVideoEffectCaption) getEffect();
        if (effect != null) {
            if (textColor != null) {
                effect.setTextColor(textColor.getNvsColor());
            } else {
                effect.setTextColor(null);
            }

        }
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
        NvsVideoEffectCaption effect = (NvsVideoEffectCaption) getEffect();
        if (effect != null) {
            effect.setItalic(italic);
        }
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
        NvsVideoEffectCaption effect = (NvsVideoEffectCaption) getEffect();
        if (effect != null) {
            effect.setUnderline(underline);

        }
    }

    /**
     * 设置字幕分辨率。
     *
     * @param videoResolution 字幕分辨率
     */
    public void setVideoResolution(EffectVideoResolution videoResolution) {
        this.videoResolution = videoResolution;
        // A null resolution is stored but not pushed, so the effect keeps its previous resolution.
        if (getEffect() != null && videoResolution != null) {
            ((NvsVideoEffectCaption) getEffect()).setVideoResolution(videoResolution.getNvsVideoResolution());
        }
    }

    public void setZValue(int zValue) {
        this.z = zValue;
        NvsVideoEffectCaption effect = (NvsVideoEffectCaption) getEffect();
        if (effect != null) {
            effect.setZValue(zValue);
        }
    }

    @Override
    public String toJson() {
        // Serializes the whole object; copy() feeds this output back through fromJson.
        return JsonUtils.toJson(this);
    }

    @Override
    public EffectCaption copy() {
        // Deserializes into getClass(), so a copy of a subclass stays that subclass and carries
        // only what toJson wrote.
        return JsonUtils.fromJson(toJson(), this.getClass());
    }

    public void rotateCaption(float rotateAngle) {
        // A NaN angle is ignored. Unlike the anchored overload, this one leaves rotateAnchor
        // unchanged.
        if (Float.isNaN(rotateAngle)) {
            return;
        }
        NvsVideoEffectCaption effect = (NvsVideoEffectCaption) getEffect();
        if (effect != null) {
            effect.rotateCaption(rotateAngle);
            rotate = effect.getRotationZ();
        }
    }

    public void scaleCaption(float scaleFactor, float anchorX, float anchorY) {
        // Any NaN argument aborts before the engine is touched. The anchor is stored only when an
        // effect is bound.
        if (Float.isNaN(scaleFactor) || Float.isNaN(anchorX) || Float.isNaN(anchorY)) {
            return;
        }
        NvsVideoEffectCaption effect = (NvsVideoEffectCaption) getEffect();
        if (effect != null) {
            PointF point = new PointF(anchorX, anchorY);
            effect.scaleCaption(scaleFactor, point);
            float effectScale = effect.getScaleX();
            this.scale = effectScale;
            scaleAnchor = point;
        }
    }

    public void scaleCaption(float scaleFactor) {
        NvsVideoEffectCaption effect = (NvsVideoEffectCaption) getEffect();
        if (effect != null) {
            // Sets both axes to the factor directly, assigning an absolute scale rather than
            // scaling around an anchor; scaleAnchor keeps its previous value.
            effect.setScaleY(scaleFactor);
            effect.setScaleX(scaleFactor);
            float effectScale = effect.getScaleX();
            this.scale = effectScale;
        }
    }
}
