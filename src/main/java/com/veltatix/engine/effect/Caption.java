/*
 * Caption is a subtitle effect that pushes its stored text, style and transform onto the engine's
 * NvsVideoEffectCaption. bindToEffect() replays this object's own fields. bindToEffect(Fx) copies
 * another Caption's state onto the engine object and into this object's fields. Both apply the
 * caption style first and set the explicit italic, underline, alignment, bold, size, opacity and
 * color afterwards, so those explicit values replace the style's values.
 */
package com.veltatix.engine.effect;

import com.meicam.effect.sdk.NvsVideoEffectCaption;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.effect.fx.EffectCaption;
import com.veltatix.engine.effect.fx.Fx;

public class Caption extends EffectCaption {
    public Caption(String tag, long startTime, long duration, String captionStyleId, EffectRational rational) {
        super(tag, startTime, duration, captionStyleId, rational);
    }

    @Override
    public void bindToEffect() {
        NvsVideoEffectCaption captionEffect = (NvsVideoEffectCaption) getEffect();
        setVideoResolution(getVideoResolution());

        // Engine-side styling is skipped when no engine object exists, but the timing and
        // transform setters below still run.
        if (null != captionEffect) {
            // The style is applied with user-operation recording switched off, and recording is
            // switched back on before the explicit overrides are set.
            captionEffect.setRecordingUserOperation(false);
            captionEffect.applyCaptionStyle(getStyleId());
            captionEffect.setRecordingUserOperation(true);
            // A null italic, underline, alignment or bold means no override, so the value from the
            // caption style stays.
            if (italic != null) {
                captionEffect.setItalic(italic);
            }
            if (underline != null) {
                captionEffect.setUnderline(underline);
            }
            if (null != textAlignment) {
                captionEffect.setTextAlignment(textAlignment);
            }
            if (bold != null) {
                captionEffect.setBold(bold);
                if (!bold) {
                    captionEffect.setWeight(400);//nvs默认粗体是加粗，所以不加粗时就把权重设为400，即还原为常规字体
                }
            }
            captionEffect.setOpacity(opacity);
            captionEffect.setFontSize(fontSize);
            EffectColor textColor = getTextColor();
            if (null != textColor) {
                captionEffect.setTextColor(textColor.getNvsColor());
            } else {
                // When the caption has no color, setTextColor receives null instead of the engine
                // keeping its previous color.
                captionEffect.setTextColor(null);
            }
        }
        setDuration(getDuration());
        setText(getText());
        setInPoint(getInPoint());
        scaleCaption(getScale());
        setCaptionTranslation(getTransX(), getTransY());
        // Rotation is applied as a delta from the engine's current angle: with a stored rotation
        // of 90 and an engine angle of 30, the caption is rotated by 60.
        rotateCaption(getRotate() - getNvsRotate());
        setZValue(getZValue());
    }

    @Override
    public void bindToEffect(Fx effect) {
        // Any Fx that is not a Caption is ignored, and this caption stays unchanged.
        if (effect instanceof Caption) {
            Caption editCaption = (Caption) effect;
            setVideoResolution(editCaption.getVideoResolution());
            // styleId is taken from the source before the engine object is touched, so this
            // caption reports the same style even when no engine object exists.
            styleId = editCaption.getStyleId();
            NvsVideoEffectCaption captionEffect = (NvsVideoEffectCaption) getEffect();
            if (null != captionEffect) {
                captionEffect.setRecordingUserOperation(false);
                captionEffect.applyCaptionStyle(editCaption.getStyleId());
                captionEffect.setRecordingUserOperation(true);
                if (editCaption.italic != null) {
                    captionEffect.setItalic(editCaption.italic);
                }
                if (editCaption.underline != null) {
                    captionEffect.setUnderline(editCaption.underline);
                }
                if (null != editCaption.textAlignment) {
                    captionEffect.setTextAlignment(editCaption.textAlignment);
                }
                if (editCaption.bold != null) {
                    captionEffect.setBold(editCaption.bold);
                    if (!editCaption.bold) {
                        captionEffect.setWeight(400);//nvs默认粗体是加粗，所以不加粗时就把权重设为400，即还原为常规字体
                    }
                }
                captionEffect.setFontSize(editCaption.getFontSize());
                captionEffect.setOpacity(editCaption.getOpacity());
                EffectColor textColor = editCaption.getTextColor();
                if (null != textColor) {
                    captionEffect.setTextColor(textColor.getNvsColor());
                } else {
                    captionEffect.setTextColor(null);
                }
            }
            setText(editCaption.getText());
            setInPoint(editCaption.getInPoint());
            setDuration(editCaption.getDuration());
            setCaptionTranslation(editCaption.getTransX(), editCaption.getTransY());
            // The rotation is applied as the difference between the source angle and the
            // engine's current angle.
            rotateCaption(editCaption.getRotate() - getNvsRotate());
            scaleCaption(editCaption.getScale());
            // After the engine is updated, the source's style fields are copied into this object,
            // so a later bindToEffect() replays the same values.
            this.textColor = editCaption.textColor;
            this.italic = editCaption.italic;
            this.underline = editCaption.underline;
            this.textAlignment = editCaption.textAlignment;
            opacity = editCaption.getOpacity();
            fontSize = editCaption.getFontSize();
            bold = editCaption.isBold();
            setZValue(editCaption.getZValue());
            // The source's uuid is adopted as well, so uuid lookups afterwards treat the two
            // captions as the same effect.
            setUuid(editCaption.getUuid());
            setDefaultHeightInView(editCaption.getDefaultHeightInView());
        }
    }
}
