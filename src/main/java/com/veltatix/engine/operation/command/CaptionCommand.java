/*
 * Extends Caption so that each editing call can also be recorded for undo and redo. When every
 * needSaveOperate flag passes CommandStore.allTrue, a method captures the current value as the
 * undo argument and the new value as the redo argument, and hands both to commandRecorder under
 * the name of a matching command class. The undo array ends with boolean[]{false}, so replaying it
 * does not record again. The command classes later find this caption by editor id and CommandTag
 * and call the same method back with false. The change itself is applied whether or not it was
 * recorded.
 */
package com.veltatix.engine.operation.command;

import android.graphics.PointF;

import app.undo.CommandStore;

import com.veltatix.annotation.Recorder;
import com.veltatix.base.utils.JsonUtils;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.bean.EffectVideoResolution;
import com.veltatix.engine.effect.Caption;

public class CaptionCommand extends Caption {

    /**
     * Passes every argument straight to Caption; no recording state is set up here.
     */
    public CaptionCommand(String packageID, long inPoint, long outPoint, String captionFilePath, EffectRational effectRational) {
        super(packageID, inPoint, outPoint, captionFilePath, effectRational);
    }

    /**
     * Ids for setParam: each picks one property in setParamWidthOld, and the same number becomes
     * the recorded paramType and, as text, the command key (PARAM_TEXT gives key "2").
     */
    public static final int PARAM_LETTER_SPACING = 1;

    public static final int PARAM_TEXT = 2;
    public static final int PARAM_CAPTION_STYLE = 3;
    public static final int PARAM_SCALE_X = 4;
    public static final int PARAM_SCALE_Y = 5;
    public static final int PARAM_ROTATION = 6;
    public static final int PARAM_TRANS_X = 7;
    public static final int PARAM_TRANS_Y = 8;

    public static final int PARAM_FONT = 9;
    public static final int PARAM_FONT_PATH = 10;
    public static final int PARAM_TEXT_COLOR = 11;
    public static final int PARAM_ORIGINAL_TEXT = 12;
    public static final int PARAM_ITALIC = 13;
    public static final int PARAM_UNDER_LINE = 14;
    public static final int PARAM_BOLD = 15;
    public static final int PARAM_TAG = 16;
    public static final int PARAM_Z = 17;
    public static final int PARAM_OPACITY = 18;
    public static final int PARAM_TEXT_ALIGNMENT = 19;
    public static final int PARAM_FONT_SIZE = 20;

    /**
     * Builds the tag that lets a replayed command find this caption: id is the caption's uuid and
     * key is the uuid followed by the postfix, so commands of different kinds on one caption get
     * different keys.
     */
    private CommandTag createCommandTag(String tagPostfix) {
        CommandTag commandTag = new CommandTag();
        commandTag.id = getUuid();
        commandTag.key = commandTag.id + tagPostfix;
        commandTag.tag = getTag();
        return commandTag;
    }

    /**
     * Entry point with no caller-supplied old value, so the undo step falls back to the value read
     * inside setParamWidthOld.
     */
    @Recorder(className = "CaptionSetParamCommand", function = "setParam", param = {"int|paramType", "Object|param", "boolean...|needSaveOperate"})
    public void setParam(int paramType, Object param, boolean... needSaveOperate) {
        setParamWidthOld(paramType, null, param, needSaveOperate);
    }

    /**
     * Applies one property change chosen by index, then records it. Each handled case reads the
     * current value into lastParam before calling the setter, so the read value is the one undo
     * restores. A caller that already knows the earlier value can pass it as oldParam, and it then
     * takes precedence over lastParam.
     */
    public void setParamWidthOld(int index, Object oldParam, Object param, boolean... needSaveOperate) {
        Object lastParam = null;
        // A param of the wrong boxed type, such as a Double for PARAM_OPACITY, throws
        // ClassCastException at the cast, and the catch swallows it.
        try {
            switch (index) {
                case PARAM_FONT_SIZE:
                    float fontSize = getFontSize();
                    lastParam = fontSize;
                    setFontSize((Float) param);
                    break;
                case PARAM_LETTER_SPACING:
                    break;
                case PARAM_TEXT:
                    String text = getText();
                    lastParam = text;
                    setText((String) param);
                    break;
                case PARAM_CAPTION_STYLE:
                    String styleId = getStyleId();
                    lastParam = styleId;
                    setStyleId((String) param);
                    break;
                case PARAM_SCALE_X:
                    break;
                case PARAM_SCALE_Y:
                    break;
                case PARAM_ROTATION:
                    break;
                case PARAM_TRANS_X:
                    break;
                case PARAM_TRANS_Y:
                    break;
                case PARAM_FONT:
                    break;
                case PARAM_FONT_PATH:
                    break;
                case PARAM_TEXT_COLOR:
                    EffectColor textColor = getTextColor();
                    lastParam = textColor;
                    setTextColor((EffectColor) param);
                    break;
                case PARAM_ORIGINAL_TEXT:
                    String originalText = getOriginalText();
                    lastParam = originalText;
                    setOriginalText((String) param);
                    break;
                case PARAM_ITALIC:
                    boolean italic = isItalic();
                    lastParam = italic;
                    setItalic((Boolean) param);
                    break;
                case PARAM_UNDER_LINE:
                    boolean underline = isUnderline();
                    lastParam = underline;
                    setUnderline((Boolean) param);
                    break;
                case PARAM_BOLD:
                    boolean bold = isBold();
                    lastParam = bold;
                    setBold((Boolean) param);
                    break;
                case PARAM_TAG:
                    Object tag = getTag();
                    lastParam = tag;
                    setTag((String) param);
                    break;
                case PARAM_Z:
                    int zValue = getZValue();
                    lastParam = zValue;
                    setZValue((Integer) param);
                    break;
                case PARAM_OPACITY:
                    float opacity = getOpacity();
                    lastParam = opacity;
                    setOpacity((Float) param);
                    break;
                case PARAM_TEXT_ALIGNMENT:
                    int textAlignment = getTextAlignment();
                    lastParam = textAlignment;
                    setTextAlignment((Integer) param);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // a failed update keeps the value read before it
        }
        if (CommandStore.allTrue(needSaveOperate)) {
            // undo restores the given old value if there is one, else the value read above
            Object[] undoParam = null;
            if (oldParam == null) {
                undoParam = new Object[]{index, lastParam, new boolean[]{false}};
            } else {
                undoParam = new Object[]{index, oldParam, new boolean[]{false}};
            }
            new StringBuilder("needSaveOperate,oldParam=").append(oldParam).append(",lastParam=").append(lastParam);

            // Redo carries no flag array, since the command's doIt supplies false itself.
            Object[] redoParam = new Object[]{index, param};
            if (commandRecorder != null) {
                // The key is just the param type, not prefixed by the uuid as in createCommandTag,
                // so two edits of the same property on one caption share a key while the id still
                // tells captions apart.
                CommandTag commandTag = new CommandTag();
                commandTag.id = getUuid();
                commandTag.key = index + "";
                commandTag.tag = getTag();
                commandRecorder.addRedoCommand("CaptionSetParamCommand", undoParam, redoParam, commandTag);
            }
        }
    }

    /**
     * Records before applying, since the undo value has to be read from getVideoResolution() while
     * it still holds the old resolution.
     */
    @Recorder(className = "CaptionSetVideoResolutionCommand", function = "setVideoResolutionCmd", param = {"EffectVideoResolution|videoResolution", "boolean...|needSaveOperate"})
    public void setVideoResolutionCmd(EffectVideoResolution videoResolution, boolean... needSaveOperate) {
        if (CommandStore.allTrue(needSaveOperate)) {
            Object[] undoParam = new Object[]{getVideoResolution().copy(), new boolean[]{false}};
            Object[] redoParam = new Object[]{videoResolution};
            if (commandRecorder != null) {
                commandRecorder.addRedoCommand("CaptionSetVideoResolutionCommand", undoParam, redoParam, createCommandTag("setVideoResolution"));
            }
        }
        setVideoResolution(videoResolution);
    }

    /**
     * Undo stores the translation read before setCaptionTranslation moves the caption. For
     * example, moving from (10, 20) to (50, 20) records undo (10, 20) and redo (50, 20).
     */
    @Recorder(className = "CaptionTranslateCommand", function = "translateCaption", param = {"float|transX", "float|transY", "boolean...|needSaveOperate"})
    public void translateCaption(float transX, float transY, boolean... needSaveOperate) {
        if (CommandStore.allTrue(needSaveOperate)) {
            Object[] undoParam = new Object[]{getTransX(), getTransY(), new boolean[]{false}};
            Object[] redoParam = new Object[]{transX, transY};
            if (commandRecorder != null) {
                commandRecorder.addRedoCommand("CaptionTranslateCommand", undoParam, redoParam, createCommandTag("translateCaption"));
            }
        }
        setCaptionTranslation(transX, transY);
    }

    /**
     * Undo inverts the factor: scaling by 2 records 0.5, and a factor of 0 gives a float infinity.
     * The undo anchor is the caption's current anchor from getAnchorForScale when that is
     * non-null, else the anchor passed in. These steps go through updateCommand rather than
     * addRedoCommand, and the tag key ends in System.nanoTime(), so successive scale steps get
     * distinct keys.
     */
    @Recorder(className = "CaptionScaleParamCommand", function = "scaleCaption", param = {"float|scaleFactor", "float|anchorX", "float|anchorY", "boolean...|needSaveOperate"})
    public void scaleCaption(float scaleFactor, float anchorX, float anchorY, boolean... needSaveOperate) {
        float undoAnchorX = anchorX;
        float undoAnchorY = anchorY;
        if (CommandStore.allTrue(needSaveOperate)) {
            PointF anchorPoint = getAnchorForScale();
            if (anchorPoint != null) {
                undoAnchorX = anchorPoint.x;
                undoAnchorY = anchorPoint.y;
            }
            Object[] undoParam = new Object[]{Float.valueOf(1.0f / scaleFactor), Float.valueOf(undoAnchorX), Float.valueOf(undoAnchorY), new boolean[]{false}};
            Object[] redoParam = new Object[]{Float.valueOf(scaleFactor), Float.valueOf(anchorX), Float.valueOf(anchorY)};
            if (commandRecorder != null) {
                commandRecorder.updateCommand("CaptionScaleParamCommand", undoParam, redoParam, createCommandTag("scaleCaption" + System.nanoTime()));
            }
        }
        scaleCaption(scaleFactor, anchorX, anchorY);
    }

    /**
     * Mirrors scaleCaption: undo stores the negated angle, so rotating by 30 records -30, with the
     * anchor from getAnchorForScale when that is non-null.
     */
    @Recorder(className = "CaptionRotateParamCommand", function = "rotateCaption", param = {"float|scaleFactor", "float|anchorX", "float|anchorY", "boolean...|needSaveOperate"})
    public void rotateCaption(float rotation, float anchorX, float anchorY, boolean... needSaveOperate) {
        float undoAnchorX = anchorX;
        float undoAnchorY = anchorY;
        if (CommandStore.allTrue(needSaveOperate)) {
            PointF anchorPoint = getAnchorForScale();
            if (anchorPoint != null) {
                undoAnchorX = anchorPoint.x;
                undoAnchorY = anchorPoint.y;
            }
            Object[] undoParam = new Object[]{Float.valueOf(-rotation), Float.valueOf(undoAnchorX), Float.valueOf(undoAnchorY), new boolean[]{false}};
            Object[] redoParam = new Object[]{Float.valueOf(rotation), Float.valueOf(anchorX), Float.valueOf(anchorY)};
            if (commandRecorder != null) {
                commandRecorder.updateCommand("CaptionRotateParamCommand", undoParam, redoParam, createCommandTag("rotateCaption" + System.nanoTime()));
            }
        }
        // Only the angle reaches the caption here; anchorX and anchorY feed the recorded redo step
        // and the undo anchor fallback.
        rotateCaption(rotation);
    }

    /**
     * Makes the copy by writing this caption to JSON and parsing it back into its runtime class,
     * so the copy holds only what toJson writes.
     */
    @Override
    public CaptionCommand copy() {
        return JsonUtils.fromJson(this.toJson(), this.getClass());
    }
}
