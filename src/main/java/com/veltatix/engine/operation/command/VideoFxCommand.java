/*
 * Extends VideoFx so that edits can be applied and also logged for undo and redo. Most recording
 * setters read the current value first. When CommandStore.allTrue accepts the needSaveOperate
 * flags and commandRecorder is non-null, they send the recorder a class name, an oldValues array,
 * a newValues array and a CommandTag, and then apply the new value. Every oldValues array ends
 * with a {false} flags array. In VideoFxCommandSetArbDataVal and PaintCommandRemovePath, the
 * arrays follow the argument order of the UndoParam and RedoParam constructors. Each @Recorder
 * annotation names that command class, a function and its parameters.
 */
package com.veltatix.engine.operation.command;

import app.undo.CommandStore;
import com.veltatix.annotation.Recorder;
import com.veltatix.base.utils.JsonUtils;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.core.data.maskRegionInfo.NvMaskModel;
import com.veltatix.engine.effect.VideoFx;
import com.veltatix.engine.effect.fx.EffectPaint;
import com.veltatix.engine.effect.fx.MosaicDescription;

public class VideoFxCommand extends VideoFx {
     /**
      * create video fx object.
      */
     public VideoFxCommand(String filePath, boolean fileModule, EffectRational effectRational) {
         super(filePath, fileModule, effectRational);
     }

     /**
      * Builds the tag recorded with each command: id is this fx's uuid, key appends modifyName to
      * the id, and tag copies the current tag. For uuid "u1" and modifyName "setTag" the key is
      * "u1setTag", so each modifyName gives one fx a separate key.
      */
     private CommandTag buildCommandTag(String modifyName) {
         CommandTag commandTag = new CommandTag();
         commandTag.id = getUuid();
         commandTag.key = commandTag.id + modifyName;
         commandTag.tag = getTag();
         return commandTag;
     }

     @Recorder(
             className = "PaintCommandAddPath",
             function = "removeLastPaintPath",
             param = {"boolean|fromUndoRedo", "boolean...|needSaveOperate"})
     public void addPaintPath(boolean fromUndoRedo, EffectPaint paint, boolean... needSaveOperate) {
         // The paint is added only on the undo/redo path. An ordinary call with fromUndoRedo false
         // records the add but leaves the paint list as it is.
         if (fromUndoRedo) {
             addPaint(paint, true);
         }
         if (CommandStore.allTrue(needSaveOperate)) {
             // oldValues holds no paint, only true and the {false} flags, while newValues adds the
             // paint. The key ends in the paint count read after any add above. With two paths
             // present, an add from undo/redo gives uuid + "3".
             Object[] oldValues = new Object[]{true, new boolean[]{false}};
             Object[] newValues = new Object[]{true, paint};
             if(null != commandRecorder) {
                 commandRecorder.updateCommand("PaintCommandAddPath", oldValues, newValues, buildCommandTag("" + getPaintCount()));
             }
         }
     }

     @Recorder(
             className = "PaintCommandRemovePath",
             function = "addPaintPath",
             param = {"boolean|fromUndoRedo", "EffectPaint|paint", "boolean...|needSaveOperate"})
     public EffectPaint removeLastPaintPath(boolean fromUndoRedo, boolean... needSaveOperate) {
         // Calls the VideoFx version directly. An unqualified removeLastPaintPath() would hit the
         // override below, which calls back here and would loop without end. The path is removed
         // on every call; only recording depends on the flags.
         EffectPaint paint = super.removeLastPaintPath();

         // Calls with fromUndoRedo true, as PaintCommandRemovePath.doIt makes them, never record.
         // The key ends in the count after removal, so removing one of three paths gives uuid +
         // "2".
         if (!fromUndoRedo&& CommandStore.allTrue(needSaveOperate)) {
             Object[] oldValues = new Object[]{true, paint, new boolean[]{false}};
             Object[] newValues = new Object[]{true};
             if(null != commandRecorder) {
                 commandRecorder.updateCommand("PaintCommandRemovePath", oldValues, newValues, buildCommandTag("" + getPaintCount()));
             }
         }
         return paint;
     }

     @Recorder(
             className = "VideoFxCommandSetArbDataVal",
             function = "setArbDataVal",
             param = {"String|key", "com.veltatix.engine.core.data.maskRegionInfo.NvMaskModel|maskRegionInfo", "boolean...|needSaveOperate"})
     public void setArbDataVal(String key, NvMaskModel maskRegionInfo, boolean... needSaveOperate) {
         if (CommandStore.allTrue(needSaveOperate)) {
             // The old value is read before the write at the end, so the undo entry holds the
             // value being replaced.
             Object oldValue = getArbDataVal(key);
             Object[] oldValues = new Object[]{key, oldValue, new boolean[]{false}};
             Object[] newValues = new Object[]{key, maskRegionInfo};
             if (null != commandRecorder) {
                 commandRecorder.addRedoCommand("VideoFxCommandSetArbDataVal", oldValues, newValues,
                         buildCommandTag(key));
             }
         }
         // Applied whether or not anything was recorded, including when commandRecorder is null.
         setArbDataVal(key, maskRegionInfo);
     }

     @Recorder(
             className = "VideoFxCommandSetAttachment",
             function = "setAttachmentCmd",
             param = {"String|key", "Object|value", "boolean...|needSaveOperate"})
     public void setAttachmentCmd(String key, Object value, boolean... needSaveOperate) {
         if (CommandStore.allTrue(needSaveOperate)) {
             Object oldValue = getAttachment(key);
             Object[] oldValues = new Object[]{key, oldValue, new boolean[]{false}};
             Object[] newValues = new Object[]{key, value};
             if (null != commandRecorder) {
                 commandRecorder.addRedoCommand("VideoFxCommandSetAttachment", oldValues,
                         newValues, buildCommandTag("setAttachment" + key));
             }
         }
         setAttachment(key, value);
     }

     @Recorder(
             className = "VideoFxCommandSetExtra",
             function = "setExtraCmd",
             param = {"Object|extra", "boolean...|needSaveOperate"})
     public void setExtraCmd(Object extra, boolean... needSaveOperate) {
         if (CommandStore.allTrue(needSaveOperate)) {
             Object[] oldValues = {getExtra(), new boolean[]{false}};
             Object[] newValues = new Object[]{extra};
             if (null != commandRecorder) {
                 commandRecorder.updateCommand("VideoFxCommandSetExtra", oldValues,
                         newValues, buildCommandTag("setExtraCmd"));
             }
         }
         setExtra(extra);
     }

     @Recorder(
             className = "VideoFxCommandSetIntensity",
             function = "setFilterIntensityCmd",
             param = {"float|intensity", "boolean...|needSaveOperate"})
     public void setFilterIntensityCmd(float intensity, boolean... needSaveOperate) {
         if (CommandStore.allTrue(needSaveOperate)) {
             float intensityOld = getFilterIntensity();
             Object[] oldValues = new Object[]{intensityOld, new boolean[]{false}};
             Object[] newValues = new Object[]{intensity};
             if (null != commandRecorder) {
                 commandRecorder.addRedoCommand("VideoFxCommandSetIntensity", oldValues,
                         newValues, buildCommandTag("setIntensity"));
             }
         }
         setFilterIntensity(intensity);
     }

     @Recorder(
             className = "VideoFxCommandSetFloatParam",
             function = "setFloatParam",
             param = {"String[]|keys", "float[]|values", "boolean...|needSaveOperate"})
     public void setFloatParam(String[] keys, float[] values, boolean... needSaveOperate) {
         if (CommandStore.allTrue(needSaveOperate)) {
             // Keys with no value are captured as 0.0f, the default passed to getFloatValue.
             float[] oldLodValues = new float[keys.length];
             for (int i=0;i<keys.length;i++){
                 oldLodValues[i] = getFloatValue(keys[i], 0.0f);
             }
             Object[] oldValues = new Object[]{keys, oldLodValues, new boolean[]{false}};
             Object[] newValues = new Object[]{keys, values};
             if (null != commandRecorder) {
                 // The tag key joins the keys with no separator, so keys {"a", "b"} give uuid +
                 // "ab".
                 StringBuffer stringBuffer = new StringBuffer();
                 for (String keyStr : keys) {
                     stringBuffer.append(keyStr);
                 }
                 commandRecorder.addRedoCommand("VideoFxCommandSetFloatParam", oldValues,
                         newValues, buildCommandTag(stringBuffer.toString()));
             }
         }
         // keys must be non-null, and values must be at least as long as keys or this throws
         // ArrayIndexOutOfBoundsException. Extra values are ignored.
         for (int i=0;i<keys.length;i++){
             setFloatValue(keys[i],values[i]);
         }
     }

     @Recorder(
             className = "VideoFxCommandSetStringValue",
             function = "setStringValCmd",
             param = {"String|key", "String|value", "boolean...|needSaveOperate"})
     public void setStringValCmd(String key, String value, boolean... needSaveOperate) {
         if (CommandStore.allTrue(needSaveOperate)) {
             Object oldValue = getStringValue(key);
             Object[] oldValues = new Object[]{key, oldValue, new boolean[]{false}};
             Object[] newValues = new Object[]{key, value};
             if (null != commandRecorder) {
                 commandRecorder.addRedoCommand("VideoFxCommandSetStringValue", oldValues,
                         newValues, buildCommandTag(key));
             }
         }
         setStringValue(key,value);
     }

     @Recorder(
             className = "VideoFxCommandSetTag",
             function = "setTagCmd",
             param = {"String|tag", "boolean...|needSaveOperate"})
     public void setTagCmd(String tag ,boolean... needSaveOperate) {
         if (CommandStore.allTrue(needSaveOperate)) {
             // getTag() is read here and again inside buildCommandTag, both before setTag runs.
             // The recorded CommandTag therefore carries the old tag, not the new one.
             Object[] oldValues = new Object[]{getTag(), new boolean[]{false}};
             Object[] newValues = new Object[]{tag};
             if (null != commandRecorder) {
                 commandRecorder.updateCommand("VideoFxCommandSetTag", oldValues,
                         newValues, buildCommandTag("setTag"));
             }
         }
         setTag(tag);
     }

     @Recorder(
             className = "VideoFxCommandSetBooleanParam",
             function = "settBooleanParam",
             param = {"String[]|keys", "boolean[]|values", "boolean...|needSaveOperate"})
     public void settBooleanParam(String[] keys, boolean[] values, boolean... needSaveOperate) {
         if (CommandStore.allTrue(needSaveOperate)) {
             // Keys with no value are captured as false. As in the float overload, values must be
             // at least as long as keys.
             boolean[] oldBoolValues = new boolean[keys.length];
             for (int i=0;i<keys.length;i++){
                 oldBoolValues[i] = getBooleanValue(keys[i], false);
             }
             Object[] oldValues = new Object[]{keys, oldBoolValues, new boolean[]{false}};
             Object[] newValues = new Object[]{keys, values};
             if (null != commandRecorder) {
                 StringBuffer stringBuffer = new StringBuffer();
                 for (String keyStr : keys) {
                     stringBuffer.append(keyStr);
                 }
                 commandRecorder.updateCommand("VideoFxCommandSetBooleanParam", oldValues,
                         newValues, buildCommandTag(stringBuffer.toString()));
             }
         }
         for (int i=0;i<keys.length;i++){
             setBooleanValue(keys[i], values[i]);
         }
     }

     /**
      * 设定马赛克描述信息
      *
      * @param description 马赛克出现的种类，位置，宽和高的详细描述
      * @param needSaveOperate 是否还原
      */
     public void updateMosaicDescription(MosaicDescription description, boolean... needSaveOperate) {
         // Delegates with fromUndoRedo false, so an ordinary call records through the
         // three-argument overload but skips the extra setMosaicDescription step.
         updateMosaicDescription(false, description, needSaveOperate);
     }

     @Recorder(
             className = "MosaicCommandUpdateDescription",
             function = "updateMosaicDescription",
             param = {"boolean|fromUndoRedo", "MosaicDescription|description", "boolean...|needSaveOperate"})
     public void updateMosaicDescription(boolean fromUndoRedo, MosaicDescription description, boolean... needSaveOperate) {
         // The current description is read here, before either set below, so it becomes the
         // recorded old value. The overload called here also calls setMosaicDescription, but only
         // when the flags pass. With fromUndoRedo true the description is set regardless of the
         // flags.
         updateMosaicDescription(getMosaicDescription(), description, needSaveOperate);
         if (fromUndoRedo) {
             setMosaicDescription(description);
         }
         updateMosaicDescription(description);
     }

     @Override
     public VideoFxCommand copy() {
         // Builds a new instance by writing this object to JSON and parsing it back as its runtime
         // class, so a subclass copies as that subclass.
         return JsonUtils.fromJson(toJson(), this.getClass());
     }

     /**
      * Recording and storing newDescription happen together, so flags that fail allTrue leave
      * everything here unchanged. A null commandRecorder still lets the description be stored.
      */
     public void updateMosaicDescription(MosaicDescription oldDescription, MosaicDescription newDescription, boolean... needSaveOperate) {
         if (CommandStore.allTrue(needSaveOperate)) {
             Object[] oldValues = new Object[]{true, oldDescription, new boolean[]{false}};
             Object[] newValues = new Object[]{true, newDescription};
             if (null != commandRecorder) {
                 commandRecorder.updateCommand("MosaicCommandUpdateDescription", oldValues, newValues, buildCommandTag("MosaicDescription"));
             }
             setMosaicDescription(newDescription);
         }
     }

     @Override
     public EffectPaint removeLastPaintPath() {
         // Routes plain callers of the VideoFx method here with fromUndoRedo false and save flag
         // true, so their removals go through the recording check.
         return removeLastPaintPath(false, true);
     }

     @Recorder(
             className = "VideoFxCommandSetFloatValue",
             function = "setFloatParam",
             param = {"String|key", "float|value", "boolean...|needSaveOperate"})
     public void setFloatParam(String key, float value, boolean... needSaveOperate) {
         // Reads the current value, with 0.0f as the default, and passes it as the old value.
         setFloatParam(key, value,getFloatValue(key,0.0f), needSaveOperate);
     }

     /**
      * Lets a caller supply the old value instead of the current one. The tag key is uuid +
      * "setFloatParam-" + key: key "k" gives uuid + "setFloatParam-k", unlike the array overload,
      * which gives uuid + "k" for the single key.
      */
     public void setFloatParam(String key, float value ,float oldValue, boolean... needSaveOperate) {
         if (CommandStore.allTrue(needSaveOperate)) {
             Object[] oldValues = new Object[]{key, oldValue, new boolean[]{false}};
             Object[] newValues = new Object[]{key, value};
             if (null != commandRecorder) {
                 commandRecorder.updateCommand("VideoFxCommandSetFloatValue", oldValues, newValues, buildCommandTag("setFloatParam-" + key));
             }
         }
         setFloatValue(key, value);
     }
 }
