/*
 * Keeps a linear list of saved draft versions for one editor id, with an index pointing at the
 * current version. recordState saves the editor's draft through DraftStore and appends its key,
 * first dropping any redo tail. undo and redo move the index, load the draft for the version that
 * is now current and attach its container to the editor. saveDraft rewrites the current version's
 * JSON file from the live container.
 */
package app.undo;

import android.text.TextUtils;

import com.veltatix.base.utils.AccessibleManager;
import com.veltatix.base.utils.FileWriteUtils;
import com.veltatix.base.utils.JsonUtils;
import com.veltatix.engine.bean.KeyValue;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.draft.bean.Draft;
import com.veltatix.engine.effect.fx.ContainerFx;
import com.veltatix.engine.operation.command.ContainerCommand;
import com.veltatix.engine.utils.DraftPaths;
import com.veltatix.engine.bean.OperatorInfo;

import app.draft.DraftStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DraftHistory {
    /**
     * Editor id, used both to find the live editor and to load stored drafts.
     */
    private final String draftId;
    /**
     * Each record's key is a version key returned by DraftStore, and its value is the caller's
     * payload.
     */
    private final List<KeyValue> records = new ArrayList();
    /**
     * The value -1 means there are no records. Otherwise it is the position of the current record,
     * equal to size - 1 when there is nothing to redo.
     */
    private int index = -1;

    DraftHistory(String draftId) {
        this.draftId = draftId;
    }

    public void recordState(Object obj) {
        // Nothing is recorded when no editor is registered under this id.
        ContainerEffectEditor findEditorById = EffectEditorManager.getInstance().findEditorById(this.draftId);
        if (findEditorById == null) {
            return;
        }
        ContainerFx container = findEditorById.getContainer();
        // A fresh OperatorInfo survives the first record after it is set, because that call only
        // clears its first-times flag. The next record removes it from the container.
        if (container != null) {
            OperatorInfo operatorInfo = container.getOperatorInfo();
            if (operatorInfo != null) {
                if (operatorInfo.isFirstTimes()) {
                    operatorInfo.setFirstTimes(false);
                } else {
                    container.setOperatorInfo(null);
                }
            }
        }
        // After an undo, the records past the index are discarded so the new state replaces the
        // redo branch. For example, with size 5 and index 2, records 3 and 4 are removed. The
        // now-current version key is then parsed as a long for recordVersion, and a parse failure
        // is swallowed.
        if (this.index < this.records.size() - 1) {
            int i = this.index;
            List<KeyValue> list = this.records;
            list.subList(i + 1, list.size()).clear();
            KeyValue keyValue = this.records.get(this.index);
            if (keyValue != null) {
                try {
                    DraftStore.getInstance().recordVersion(findEditorById, Long.parseLong(keyValue.getKey()));
                } catch (Exception unused) {
                }
            }
        }
        // addRecord ignores an empty key from saveDraft, so a failed save leaves the list and
        // index unchanged.
        addRecord(DraftStore.getInstance().saveDraft(findEditorById), obj);
    }

    /**
     * At least two records are needed, because index 0 is the earliest state and has nothing
     * before it to restore.
     */
    public boolean canUndo() {
        return this.index >= 1;
    }

    public void clear() {
        this.index = -1;
        this.records.clear();
    }

    public boolean hasRecords() {
        return this.records.size() > 0;
    }

    /**
     * Skipping empty keys keeps index equal to size - 1 after every add.
     */
    void addRecord(String versionKey, Object obj) {
        if (TextUtils.isEmpty(versionKey)) {
            return;
        }
        KeyValue keyValue = new KeyValue();
        this.index++;
        keyValue.setKey(versionKey);
        keyValue.setValue(obj);
        this.records.add(keyValue);
    }

    public boolean canRedo() {
        // The condition is true when the index is below the last position, size - 1.
        return this.index < this.records.size() + (-1);
    }

    /**
     * Moves forward one record and restores that version. The record is returned even when loading
     * the draft fails and no container is attached.
     */
    public KeyValue redo() {
        if (!canRedo()) {
            return null;
        }
        int i = this.index + 1;
        this.index = i;
        KeyValue keyValue = this.records.get(i);
        if (keyValue != null) {
            Draft loadDraft = DraftStore.getInstance().loadDraft(this.draftId, keyValue.getKey());
            if (loadDraft != null && loadDraft.getEffectContainer() != null) {
                EffectEditorManager.getInstance().attachContainer(this.draftId, loadDraft.getEffectContainer());
                AccessibleManager.getInstance().setNotificationText(JsonUtils.toJson(keyValue));
            }
        }
        return keyValue;
    }

    /**
     * Returns the record being left but restores the one before it. From index 2, it returns
     * records[2], sets index to 1 and loads records[1].
     */
    public KeyValue undo() {
        if (!canUndo()) {
            return null;
        }
        KeyValue keyValue = this.records.get(this.index);
        int i = this.index - 1;
        this.index = i;
        KeyValue keyValue2 = this.records.get(i);
        if (keyValue2 != null) {
            Draft loadDraft = DraftStore.getInstance().loadDraft(this.draftId, keyValue2.getKey());
            if (loadDraft != null && loadDraft.getEffectContainer() != null) {
                EffectEditorManager.getInstance().attachContainer(this.draftId, loadDraft.getEffectContainer());
                AccessibleManager.getInstance().setNotificationText(JsonUtils.toJson(keyValue2));
            }
        }
        return keyValue;
    }

    /**
     * Requires at least one record, since index -1 would make get throw.
     */
    public void saveDraft() {
        final KeyValue keyValue = (KeyValue) ((ArrayList) this.records).get(this.index);
        if (keyValue == null) {
            return;
        }
        final ContainerEffectEditor findEditorById = EffectEditorManager.getInstance().findEditorById(this.draftId);
        if (findEditorById == null || TextUtils.isEmpty(keyValue.getKey())) {
            return;
        }
        // The file is only written when the draft directory already exists. It is named
        // versionKey.json and overwritten, not appended to.
        File file = new File(DraftPaths.getDraftDir(findEditorById.getId()));
        if (file.exists()) {
            File file2 = new File(file, keyValue.getKey() + ".json");
            Draft draft = new Draft();
            draft.setId(findEditorById.getId());
            draft.setEffectContainer((ContainerCommand) findEditorById.getContainer());
            FileWriteUtils.writeString(file2, JsonUtils.toJson(draft), false);
        }
    }

    public String getDraftId() {
        return this.draftId;
    }
}
