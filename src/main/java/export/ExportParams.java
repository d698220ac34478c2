package export;

import android.text.TextUtils;

import com.bririlin.kmp.base.utils.ValueCallback2;

import java.util.HashMap;
import java.util.Map;

/**
 * Where and how pictures taken or picked for the asset library are added: the target document
 * (fid, parent folder, file name), how many pages it holds and may hold, and what started the flow
 * (scene, entry, import source, session) for the trace tags.
 */
public class ExportParams {
    /** Id of the asset document the pictures are added to. */
    public String fid;
    public String parentId;
    public String fileName;
    public String folderType;
    public String docType;
    public String product;
    public String tagsString;
    /** Pages the document already holds. */
    public int imageCount;
    /** Pages the document may hold at most. */
    public int maxImageCount;
    public int maxOrder;
    public boolean refreshReplaceJump;
    /** The pictures go to a folder (which is then opened) rather than into one document. */
    public boolean isFolderMode;
    /** What asked for the pictures, e.g. "add_asset", "add_extra_pic". */
    public String scene;
    public String entry;
    public String importSource;
    /** Asset source the trace is filed under. */
    public String source;
    public String sessionId;
    /** Extra JSON text handed over by the web page. */
    public String ext;
    /**
     * Told the outcome once the editor opened with these params has finished (the asset organizer
     * drops the edited pictures from their group then); null when nobody waits for it.
     */
    public ValueCallback2<Boolean> editCallback;

    public ExportParams() {
    }

    /**
     * Tags for the asset trace: the flow's scene, entry, import source, session and target.
     * Unset values are left out.
     */
    public Map<String, String> getTraceParams() {
        Map<String, String> tags = new HashMap<>();
        putIfSet(tags, "scene", scene);
        putIfSet(tags, "entry", entry);
        putIfSet(tags, "import_source", importSource);
        putIfSet(tags, "session_id", sessionId);
        putIfSet(tags, "fid", fid);
        putIfSet(tags, "parent_id", parentId);
        return tags;
    }

    public Map<String, String> traceParams() {
        return getTraceParams();
    }

    private static void putIfSet(Map<String, String> tags, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            tags.put(key, value);
        }
    }
}
