/*
 * Drives parameter adjustments such as brightness, contrast, saturation and sharpen on the current
 * editor's video effects. setCurrentParam picks a parameter, finds its effect and reads its value.
 * applyValue writes slider values to that effect, creating it on first use, records committed
 * changes and collects flags for the touched parameters. cacheProject ends the session by saving a
 * draft or undoing every menu step, then reports the flags. valueToProgress and progressToValue
 * convert between effect values and progress, with -1000 meaning no value.
 */
package com.veltatix.editor.adjust.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import app.tortarel.EditAnalytics;
import app.tortarel.EditorReport;
import app.undo.EffectUndoManager;
import com.veltatix.editor.EditorBridgeManager;
import com.veltatix.editor.adjust.interf.AdjustContract;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.operation.command.VideoFxCommand;
import adjust.AdjustInfo;

import java.util.HashMap;

public class AdjustPresenter extends AdjustContract.AdjustPresenter {
    private VideoFxCommand videoFx;
    private float lastValue;
    private AdjustInfo currentParam;
    private int appliedFlags = 0;

    /**
     * Returns the named effect if it is a VideoFxCommand. When no effect exists and create is
     * true, it adds the built-in effect with a 9:16 rational. It returns null if there is no
     * editor or the effect has another type.
     */
    private VideoFxCommand findVideoFx(String effectName, boolean create) {
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
        if (editor != null) {
            EffectFx effectFx = editor.getEffectByName(effectName);
            if (effectFx instanceof VideoFxCommand) {
                return (VideoFxCommand) effectFx;
            }
            if (effectFx == null && create) {
                effectFx = editor.addBuiltInEffect(effectName, new EffectRational(9, 16));
                if (effectFx instanceof VideoFxCommand) {
                    return (VideoFxCommand) effectFx;
                }
            }
        }
        return null;
    }

    @Override
    public void onUndoRedoApplied(Object data) {
        if (data instanceof AdjustInfo) {
            AdjustInfo readdInfo = (AdjustInfo) data;
            // The incoming entry's value is refreshed before the view switches to it. currentParam
            // must already be set, because its group is read next.
            readdInfo.value = getEffectValue(readdInfo);
            getView().onSwitch(readdInfo, this.currentParam);
            // videoFx is fetched again without creating, so it is null if the undo step left no
            // such effect.
            this.videoFx = findVideoFx(this.currentParam.group, false);
            return;
        }
        AdjustInfo adjustInfo = this.currentParam;
        if (adjustInfo != null) {
            this.videoFx = findVideoFx(adjustInfo.group, false);
        }
        getView().onClose(this.currentParam);
    }

    @Override
    public void cacheProject(boolean success) {
        ContainerEffectEditor cloneEditor = EffectEditorManager.getInstance().getCurrentEditor();
        if (cloneEditor != null) {
            if (success) {
                // A draft is recorded only when the menu has undo steps. It is keyed by the draft
                // id, or by the editor id when the draft id is empty.
                if (EffectUndoManager.getInstance().canUndoMenu(cloneEditor.getEditorId())) {
                    long timeStamp = SystemClock.uptimeMillis();
                    String tag = cloneEditor.getDraftId();
                    if (TextUtils.isEmpty(tag)) {
                        tag = cloneEditor.getEditorId();
                    }
                    EffectUndoManager.getInstance().recordDraft(tag, null);
                    SystemClock.uptimeMillis();
                }
                EditAnalytics.reportSave("adjust");
            } else {
                boolean canUndo = EffectUndoManager.getInstance().canUndoMenu(cloneEditor.getEditorId());
                boolean hadUndo = canUndo;
                // Cancelling undoes menu steps until none remain. If any were undone in cache
                // mode, the editor is seeked to 0.
                while (canUndo) {
                    EffectUndoManager.getInstance().undoMenu(cloneEditor.getEditorId());
                    canUndo = EffectUndoManager.getInstance().canUndoMenu(cloneEditor.getEditorId());
                }
                if (hadUndo && isCacheMode()) {
                    EffectEditorManager.getInstance().seekEditor(cloneEditor, 0L);
                }
                EditAnalytics.reportClose("adjust");
            }
        }
        EditorReport.addEnhanceFlags(appliedFlags);
    }

    @Override
    public void undo() {
        super.undo();
        EditAnalytics.reportUndo("adjust");
    }

    @Override
    public void redo() {
        super.redo();
        EditAnalytics.reportUndo("adjust");
    }

    public void reportUsage() {
        if (this.currentParam != null) {
            String type;
            HashMap<String, String> hashMap = new HashMap<>();
            if (TextUtils.equals(this.currentParam.param, "Brightness")) {
                type = "light";
            } else if (TextUtils.equals(this.currentParam.param, "Contrast")) {
                type = "contrast";
            } else if (TextUtils.equals(this.currentParam.param, "Saturation")) {
                type = "saturation";
            } else {
                // Any other parameter is reported under an empty key; for example, Contrast at
                // 0.25 sends {contrast: 0.25}.
                type = TextUtils.equals(this.currentParam.param, "Amount")?"sharpen":"";
            }
            hashMap.put(type, this.currentParam.value + "");
            EditorBridgeManager.getInstance().trackEventMap("adjust", hashMap);
        }
    }

    /**
     * With z true, the value goes through the four-argument setFloatParam with lastValue as the
     * earlier value, lastValue advances and a copy is saved as a record. With z false, the value
     * is only set.
     */
    public void applyValue(float value, boolean z) {
        if (this.currentParam != null) {
            if (this.videoFx == null) {
                this.videoFx = findVideoFx(this.currentParam.group, true);
            }
            this.currentParam.value = value;
            if (this.videoFx != null) {
                if ("Sharpen".equals(this.currentParam.group)) {
                    // Sharpen also gets a fixed Radius of 10 on every call.
                    this.videoFx.setFloatParam("Radius", 10.0F, z);
                }
                if (z) {
                    this.videoFx.setFloatParam(this.currentParam.param, value, this.lastValue, true);
                    this.lastValue = value;
                    AdjustInfo param = this.currentParam;
                    param.getClass();
                    // A fresh AdjustInfo is filled here, so later changes to currentParam.value do
                    // not alter the saved record.
                    AdjustInfo record = new AdjustInfo();
                    record.group = param.group;
                    record.param = param.param;
                    record.value = param.value;
                    saveRecord(record);
                } else {
                    this.videoFx.setFloatParam(this.currentParam.param, value, false);
                }
            }
            // Seeks to 0 after every call, even when no effect was found.
            EffectEditorManager.getInstance().seekEditor(EffectEditorManager.getInstance().getCurrentEditor(), 0L);
            String paramName = this.currentParam.param;
            if ("Brightness".equals(paramName)) {
                this.appliedFlags = this.appliedFlags | EditorReport.BRIGHTNESS_FLAG;
            } else if ("Contrast".equals(paramName)) {
                this.appliedFlags = this.appliedFlags | EditorReport.CONTRAST_FLAG;
            } else if ("Saturation".equals(paramName)) {
                this.appliedFlags = this.appliedFlags | EditorReport.SATURATION_FLAG;
            } else if ("Amount".equals(paramName)) {
                this.appliedFlags = this.appliedFlags | EditorReport.SHARPEN_FLAG;
            }
            getView().onDismiss(this.currentParam);
        }
    }

    public float getEffectValue(AdjustInfo param) {
        // -1000 means no editor, no effect with the group name, or the default passed to
        // getFloatValue.
        float value = -1000.0f;
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
        if (editor != null) {
            EffectFx effectFx = editor.getEffectByName(param.group);
            if (effectFx != null) {
                value = effectFx.getFloatValue(param.param, -1000.0f);
            }
        }
        return value;
    }

    public AdjustInfo getCurrentParam() {
        return this.currentParam;
    }

    public String getSelectedTypeLabel() {
        return EditorReport.describeEnhance(this.appliedFlags);
    }

    /**
     * Sharpen maps 0..5 onto 0..100, so 2.5 gives 50; other groups map -1..1 onto 0..200, so -0.3
     * gives 70. The -1000 sentinel counts as 0, and the cast truncates toward zero.
     */
    public int valueToProgress(float value) {
        if (value == -1000.0f) {
            value = 0.0f;
        }
        if (this.currentParam != null) {
            if (TextUtils.equals(this.currentParam.group, "Sharpen")) {
                return (int) (100.0f * value / 5.0f);
            }
            return (int) (100.0f + (100.0f * value));
        }
        return 0;
    }

    /**
     * Inverse of valueToProgress: Sharpen progress 50 gives 2.5, and other progress 70 gives -0.3.
     */
    public float progressToValue(int progress) {
        if (this.currentParam != null) {
            return TextUtils.equals(this.currentParam.group, "Sharpen") ? (5.0f * progress) / 100.0f : (1.0f * (progress - 100)) / 100.0f;
        }
        return 0.0f;
    }

    public void setCurrentParam(AdjustInfo param, boolean refresh) {
        ContainerEffectEditor ce = EffectEditorManager.getInstance().getCurrentEditor();
        if (ce != null) {
            this.videoFx = findVideoFx(param.group, false);
            // The parameter's value is overwritten with the effect's value, or -1000 if there is
            // no effect. With no editor, the value is kept.
            param.value = this.videoFx != null ? this.videoFx.getFloatValue(param.param, -1000.0f) : -1000.0f;
        } else {
            this.videoFx = null;
        }
        this.currentParam = param;
        // Seeding lastValue with the opened value makes the first applyValue with z true pass it
        // as the earlier value.
        this.lastValue = this.currentParam.value;
        if (refresh && getView() != null) {
            getView().onOpen(this.currentParam);
        }
    }
}
