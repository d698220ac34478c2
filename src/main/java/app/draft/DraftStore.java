/*
 * Keeps editor drafts as numbered JSON files, one folder per draft under the draft root, and
 * tracks the latest number per draft in an in-memory map. loadDrafts reads the highest-numbered
 * file of every folder and seeds that map. saveDraft writes the number after the recorded one and
 * deletes anything numbered higher, while recordVersion moves the recorded number. listDrafts
 * lists a folder's numbers and loadDraft reads one file. A single shared instance comes from
 * getInstance.
 */
package app.draft;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.veltatix.base.utils.FileUtils2;
import com.veltatix.base.utils.IoUtils;
import com.veltatix.base.utils.JsonUtils;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.draft.bean.Draft;
import com.veltatix.engine.operation.command.ContainerCommand;
import com.veltatix.engine.utils.DraftPaths;
import com.veltatix.engine.utils.JsonHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DraftStore {

    private static class InstanceHolder {
        private static final DraftStore INSTANCE = new DraftStore(null);
    }

    public static DraftStore getInstance() {
        return DraftStore.InstanceHolder.INSTANCE;
    }

    /**
     * Latest file number per draft key; loadDrafts keys it by folder name, saveDraft and
     * recordVersion by the editor id. It stays empty until one of them runs.
     */
    private final ArrayMap<String, Long> versions = new ArrayMap<>();

    DraftStore(DraftComparator comparator) {
    }

    public List<Draft> loadDrafts() {
        List<Draft> list = new ArrayList<>();
        String dir = DraftPaths.getDraftRootDir();
        File parent = new File(dir);
        if (!parent.exists() || !parent.isDirectory()) {
            return list;
        }
        File[] files = parent.listFiles();
        if (files == null) {
            return list;
        }

        for (File file : files) {
            File[] subFiles = file.listFiles();
            if (subFiles == null) {
                continue;
            }

            // Starting at 0 means only positive numeric names can win, and names that fail
            // Long.parseLong are skipped by the catch. Example: 1.json, 3.json and 2.json leave
            // 3.json.
            File latestFile = null;
            long latestFileId = 0;

            for (File subFile : subFiles) {
                if (!subFile.isFile() || !subFile.getName().endsWith(".json")) {
                    continue;
                }

                String fileId = FileUtils2.getFileIdFromPath(subFile.getPath());
                try {
                    long newId = Math.max(latestFileId, Long.parseLong(fileId));
                    if (newId != latestFileId) {
                        latestFile = subFile;
                        latestFileId = newId;
                    }
                } catch (Exception ignored) {
                }
            }

            if (latestFile == null) {
                continue;
            }

            String json = IoUtils.readFile(latestFile.getAbsolutePath());
            Draft draft = JsonHelper.fromJson(json, Draft.class);
            // If parsing yields null, the folder adds neither a list entry nor a recorded version.
            if (draft == null) {
                continue;
            }

            list.add(draft);
            versions.put(file.getName(), latestFileId);
        }
        return list;
    }

    public Draft loadDraft(String id, String fileId) {
        String dir = DraftPaths.getDraftPath(id);
        // Reads <draft path>/<fileId>.json and returns null when that file is missing.
        String path = dir + File.separator + fileId + ".json";
        File file = new File(path);
        if (file.exists()) {
            String json = IoUtils.readFile(path);
            return JsonHelper.fromJson(json, Draft.class);
        }
        return null;
    }

    public List<Draft> listDrafts(String id) {
        List<Draft> list = new ArrayList<>();
        String path = DraftPaths.getDraftPath(id);
        File parent = new File(path);
        if (parent.exists()) {
            File[] files = parent.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!file.isFile() || !file.getName().endsWith(".json")) {
                        continue;
                    }

                    // Entries carry only the file number taken from the name; draft content is not
                    // read here.
                    Draft draft = new Draft();
                    draft.setFileId(FileUtils2.getFileIdFromPath(file.getPath()));
                    list.add(draft);
                }
            }
        }
        // Newest first: ids 2 and 5 give 5 before 2. Every listed name must parse as a long, or
        // Long.parseLong throws out of the sort.
        Collections.sort(list, new DraftComparator() {
            @Override
            public int compare(Draft o1, Draft o2) {
                return (int) (Long.parseLong(o2.getFileId()) - Long.parseLong(o1.getFileId()));
            }
        });
        return list;
    }

    public void verifyStorage() {
        String path = DraftPaths.getDraftRootDir();
        boolean success = FileUtils2.checkStorage(DraftPaths.getDraftRootDir());
        new StringBuilder("success=").append(success).append(",path=").append(path);
    }

    public String saveDraft(ContainerEffectEditor editor) {
        if (editor == null) {
            return null;
        }

        // The draft's folder must already exist; saveDraft does not create it and returns null
        // otherwise.
        String path = DraftPaths.getDraftFolder(editor.getId());
        File parent = new File(path);
        if (!parent.exists()) {
            return null;
        }

        // The next number is one past the recorded one, or 1 when nothing is recorded for this
        // editor id.
        Long newFileId = versions.get(editor.getId());
        if (newFileId == null) {
            newFileId = 1L;
        } else {
            newFileId = newFileId + 1;
        }
        File file = new File(parent, newFileId + ".json");
        Draft draft = new Draft();
        draft.setId(editor.getId());
        draft.setEffectContainer((ContainerCommand) editor.getContainer());
        String json = JsonUtils.toJson(draft);
        IoUtils.writeFile(file, json, false);

        // Recording before pruning lets the next save continue from this number.
        versions.put(editor.getId(), newFileId);

        // drop versions newer than the one just saved
        File[] files = parent.listFiles();
        // Example: with 3 recorded and 1.json to 5.json on disk, 4.json is written and 5.json
        // deleted. Unparsable names are left alone.
        if (files != null) {
            for (File f : files) {
                if (!f.isFile() || !f.getName().endsWith("json")) {
                    continue;
                }

                String fileId = FileUtils2.getFileIdFromPath(f.getPath());
                try {
                    long temps = Long.parseLong(fileId);
                    if (temps > newFileId) {
                        f.delete();
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return newFileId + "";
    }

    /**
     * Moves the recorded number, so the next saveDraft writes fileId + 1 and removes files above
     * it. A null editor or empty id is ignored.
     */
    public void recordVersion(ContainerEffectEditor editor, long fileId) {
        if (editor == null || TextUtils.isEmpty(editor.getId())) {
            return;
        }
        versions.put(editor.getId(), fileId);
    }

    /**
     * Removes every stored draft folder and forgets the recorded versions.
     */
    public void clearAll() {
        versions.clear();
        FileUtils2.delete(DraftPaths.getDraftRootDir());
    }

}
