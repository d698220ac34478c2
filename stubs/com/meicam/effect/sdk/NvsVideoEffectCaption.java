// Stand-in for a vendor video-effects engine (Meishe, not served by any registry): a caption effect's text, style and
// placement, kept as values; the bounding box is the unrendered caption's anchor point repeated.
package com.meicam.effect.sdk;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class NvsVideoEffectCaption extends NvsVideoEffect {
    private String text;
    private long inPoint;
    private long outPoint;
    private String styleId;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private int textAlignment;
    private int weight;
    private int zValue;
    private float fontSize;
    private float opacity = 1f;
    private float rotationZ;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private NvsColor textColor;
    private PointF translation = new PointF();
    private NvsVideoResolution videoResolution;
    private boolean recordingUserOperation = true;

    public NvsVideoEffectCaption(String text, long inPoint, long duration, String styleId, NvsRational aspectRatio) {
        super("Caption", aspectRatio);
        this.text = text;
        this.inPoint = inPoint;
        this.outPoint = inPoint + duration;
        this.styleId = styleId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void applyCaptionStyle(String styleId) {
        this.styleId = styleId;
    }

    public void changeInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public void changeOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    public boolean getBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean getItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean getUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setZValue(int zValue) {
        this.zValue = zValue;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setTextColor(NvsColor color) {
        this.textColor = color;
    }

    public void setRecordingUserOperation(boolean recording) {
        this.recordingUserOperation = recording;
    }

    public void setVideoResolution(NvsVideoResolution resolution) {
        this.videoResolution = resolution;
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public void rotateCaption(float angle) {
        rotationZ += angle;
    }

    public void rotateCaption(float angle, PointF anchor) {
        rotateCaption(angle);
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scale) {
        scaleX = scale;
    }

    public void setScaleY(float scale) {
        scaleY = scale;
    }

    public void scaleCaption(float factor, PointF anchor) {
        scaleX *= factor;
        scaleY *= factor;
    }

    public PointF getCaptionTranslation() {
        return new PointF(translation.x, translation.y);
    }

    public void setCaptionTranslation(PointF translation) {
        this.translation = new PointF(translation.x, translation.y);
    }

    public List<PointF> getCaptionBoundingVertices(int boundingType) {
        List<PointF> vertices = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            vertices.add(new PointF(translation.x, translation.y));
        }
        return vertices;
    }
}
