/*
 * Sends editor analytics events through the EditorBridgeManager singleton: each static method
 * wraps its one argument in a new single-entry map and tracks it under a fixed event name
 * ("close", "edit", "redo", "save" or "undo"). Four methods store the argument under "scene", and
 * reportEdit stores it under "value". The class keeps no state, so calls may come in any order.
 */
package app.tortarel;

import com.veltatix.editor.EditorBridgeManager;

import java.util.HashMap;

public class EditAnalytics {

    public static void reportClose(String scene) {
        // A new map is built on every call, so no parameters carry over from one event to the
        // next.
        HashMap<String, String> extra = new HashMap<>();
        extra.put("scene", scene);
        EditorBridgeManager.getInstance().trackEventMap("close", extra);
    }

    public static void reportEdit(String value) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("value", value);
        EditorBridgeManager.getInstance().trackEventMap("edit", extra);
    }

    public static void reportRedo(String scene) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("scene", scene);
        EditorBridgeManager.getInstance().trackEventMap("redo", extra);
    }

    public static void reportSave(String scene) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("scene", scene);
        EditorBridgeManager.getInstance().trackEventMap("save", extra);
    }

    public static void reportUndo(String scene) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("scene", scene);
        EditorBridgeManager.getInstance().trackEventMap("undo", extra);
    }
}
