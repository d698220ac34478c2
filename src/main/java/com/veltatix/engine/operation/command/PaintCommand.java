/*
 * A paint effect whose stroke width and gradient changes can be recorded for undo. setPaintParam
 * calls setPaintParamWidthOld with no old value. That method applies the new value by type code
 * and captures the value it replaces. When CommandStore.allTrue accepts the flags, it records a
 * "PaintCommandParam" entry through commandRecorder. The entry's undo array holds the explicit
 * oldParam if one was given, otherwise the captured value, and always carries a single false save
 * flag.
 */
package com.veltatix.engine.operation.command;

import app.undo.CommandStore;
import com.veltatix.annotation.Recorder;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.effect.fx.EffectPaint;

public class PaintCommand extends EffectPaint {
    /**
     * Increases once per recorded change and goes into the tag key, so successive recordings by
     * this instance get different keys.
     */
    private int tempCount;

    public PaintCommand() {
        super();
    }

/**
 * Type codes read by the switch in setPaintParamWidthOld.
 */
public static final int PAINT_STROKE_WIDTH = 2;
public static final int PAINT_GRADIENT = 1;

    @Recorder(className = "PaintCommandParam", function = "setPaintParam", param = {"int|paramType", "Object|param", "boolean...|needSaveOperate"})
    public void setPaintParam(int type, Object param, boolean... needSaveOperate){
        setPaintParamWidthOld(type,  null, param, needSaveOperate);
    }

    public void setPaintParamWidthOld(int type, Object oldParam, Object param, boolean... needSaveOperate){
        Object[] undoParam;
        Object lastParam = null;

        // Built before the switch, so the recorded redo value is the requested param even if
        // applying it fails.
        Object[] redoParam = new Object[]{type, param};

        switch (type){
            case PAINT_STROKE_WIDTH:
                // The getter runs before the setter so lastParam holds the value being replaced;
                // if the cast or setter throws, the exception is swallowed after lastParam is
                // already captured.
                try {
                    lastParam = getStrokeWidth();
                    setStrokeWidth((Float)param);
                } catch (Exception e) {
                    // ignored
                }
                break;
            case PAINT_GRADIENT:
                try {
                    lastParam = getStrokeGradient();
                    setStrokeGradient((EffectColor)param);
                } catch (Exception e) {
                    // ignored
                }
                break;
            // An unknown type changes nothing and leaves lastParam null, but it can still be
            // recorded below.
            default:
                break;
        }

        if (CommandStore.allTrue(needSaveOperate)) {
            StringBuilder builder = new StringBuilder();
            builder.append("newParam=").append(param).append(",lastParam=").append(lastParam).append(",oldParam=").append(oldParam).append(",type=").append(type).append(",needSaveOperate=").append(CommandStore.allTrue(needSaveOperate));
            tempCount++;
            // An explicit oldParam takes priority over the captured value; with oldParam null and
            // type 2, a width of 3.0 changed to 5.0 is undone back to 3.0.
            if (oldParam == null) {
                undoParam = new Object[]{type, lastParam, new boolean[]{false}};
            }else {
                undoParam = new Object[]{type, oldParam, new boolean[]{false}};
            }

            String arg = "PaintCommandParam";
            if (commandRecorder != null) {
                CommandTag tag = new CommandTag();
                // parentId ties the tag to the effect this paint is attached to, and id is the
                // paint's own uuid.
                tag.parentId = getAttachEffectId();
                tag.id = getUuid();
                // With uuid "u1", type 2 and the third recording, the key is "u12|3".
                tag.key = tag.id + type +"|" + tempCount;
                tag.tag = getTag();
                commandRecorder.updateCommand(arg, undoParam, redoParam, tag);
            }
        }
    }
}
