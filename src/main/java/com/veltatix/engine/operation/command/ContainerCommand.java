/*
 * An effect container that records an undo entry for each add or remove and then performs the
 * change. Every add variant here ends in addEffect(convert, effect, flags). That method can
 * convert the effect first, records a "ContainerCommandAddEffect" entry through commandRecorder
 * when CommandStore.allTrue accepts the flags, and then appends the result to the effect list.
 * removeEffect records "ContainerCommandRemoveEffect" the same way and then calls the base class.
 * Each recorded undo array carries a single false flag as its save flags, and the @Recorder
 * annotations pair each method with the command class and inverse function it maps to.
 */
package com.veltatix.engine.operation.command;

import app.undo.CommandStore;
import com.veltatix.annotation.Recorder;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.effect.fx.EffectCaption;
import com.veltatix.engine.effect.fx.EffectContainer;
import com.veltatix.engine.effect.fx.EffectFx;

public class ContainerCommand extends EffectContainer {
    /**
     * key is the container's uuid with arg appended, so a uuid "u1" and an effect named "Blur"
     * give key "u1Blur"; two commands on one container with the same arg share a key, and parentId
     * is left null.
     */
    private CommandTag createCommandTag(String arg) {
        CommandTag commandTag = new CommandTag();
        commandTag.id = getUuid();
        commandTag.key = commandTag.id + arg;
        commandTag.tag = getTag();
        return commandTag;
    }

@Override
    public EffectFx addBuiltInEffectFx(String uuid, EffectRational clipLine){
        // Forwards to the three-argument overload with a null packageId.
        EffectFx effectFx = addBuiltInEffectFx(uuid, null, clipLine);
        return effectFx;
    }

    @Recorder(className = "ContainerCommandAddEffect", function = "removeEffect", param = {"EffectFx|effectFx", "boolean...|needSaveOperate"})
    public void addEffect(EffectFx effectFx, boolean... arg1){
        // convert is true, so the incoming effect is run through checkCreateCaption or
        // checkCreateEffect before it is recorded and added.
        addEffect(true, effectFx, arg1);
    }

@Override
    public EffectCaption addEffectCaption(EffectCaption effectCaption){
        // The caption is converted before the call, so convert is false; the explicit {true} array
        // makes the add always eligible for recording, and a null result comes back as null
        // instead of being cast.
        EffectFx result = addEffect(false, checkCreateCaption(effectCaption), new boolean[]{true});
        if (result != null)
        {
            return (EffectCaption)result;
        }
        return null;
    }

@Override
    public EffectFx addEffectFx(EffectFx effectFx){
        EffectFx eefect = checkCreateEffect(effectFx);
        EffectFx result = addEffect(false, eefect, new boolean[]{true});
        return result;
    }

@Override
    public EffectFx addPackageEffectFx(String uuid, String packageId, EffectRational clipLine){
        return addEffect(false, createEffect(uuid, packageId ,false ,clipLine), new boolean[]{true});
    }

@Override
    public boolean removeEffect(EffectFx effectFx){
        // With no flags given this overload records the removal with save set to true.
        return removeEffect(effectFx, true);
    }

@Override
    public EffectFx addBuiltInEffectFx(String uuid, String packageId, EffectRational clipLine){
        EffectFx fx = createEffect(uuid, packageId, true, clipLine);
        return addEffect(false, fx, new boolean[]{true});
    }

    public EffectFx addEffect(boolean convert, EffectFx effectFx, boolean... needSaveOperate){
        EffectFx result = effectFx;
        if (convert)
        {
            // A caption is bound with bindToEffect only when checkCreateCaption returns non-null;
            // other effects go through checkCreateEffect unbound.
            if ((effectFx instanceof EffectCaption))
            {
                result = checkCreateCaption((EffectCaption)effectFx);
                if (result != null)
                {
                    result.bindToEffect();
                }
            }
            else
            {
                result = checkCreateEffect(effectFx);
            }
        }
        if (result != null)
        {
            if (CommandStore.allTrue(needSaveOperate))
            {
                // Both arrays hold the argument effectFx, not the converted result, so with
                // convert true the recorded object can differ from the one added to the list.
                Object[] undoParam = {effectFx, new boolean[]{false}};
                Object[] redoParam = {effectFx};
                String arg = "ContainerCommandAddEffect";
                if (commandRecorder != null) {
                    CommandTag tag = createCommandTag(effectFx.getEffectName());
                    commandRecorder.updateCommand(arg, undoParam, redoParam, tag);
                }
            }
            // The effect is added after the recording step; a null result skips both recording and
            // adding.
            addToEffectList(result);
        }
        return result;
    }

    @Recorder(className = "ContainerCommandRemoveEffect", function = "addEffect", param = {"EffectFx|effectFx", "boolean...|needSaveOperate"})
    public boolean removeEffect(EffectFx effectFx, boolean... needSaveOperate){
        // The removal is recorded before super.removeEffect runs, whatever that call returns, and
        // every removal tag uses the fixed suffix "removeEffect" in its key.
        if (CommandStore.allTrue(needSaveOperate))
            {
                Object[] undoParam = {effectFx, new boolean[]{false}};
                Object[] redoParam = {effectFx};
                if (commandRecorder != null) {
                    commandRecorder.updateCommand("ContainerCommandRemoveEffect", undoParam, redoParam, createCommandTag("removeEffect"));
                }
            }
        return super.removeEffect(effectFx);
    }

@Override
    public EffectFx addPackageEffectFx(String uuid, EffectRational clipLine){
        return addEffect(false, createEffect(uuid, null, false, clipLine), new boolean[]{true});
    }

@Override
    public EffectCaption addEffectCaption(String captionId, long inPoint, long outPoint, String captionText, EffectRational clipLine){
        EffectFx result = addEffect(false, createCaption(captionId, inPoint, outPoint, captionText, clipLine), new boolean[]{true});
        if (result != null) {
            return (EffectCaption)result;
        }
        return null;
    }
}
