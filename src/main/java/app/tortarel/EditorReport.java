/*
 * Collects image-editor report parameters in static fields and turns them into analytics strings
 * and events. Callers accumulate tags, formats, sources, three groups of bit flags and a dirty
 * flag during editing. The get and take methods render these values as ";"-joined strings and then
 * reset them, so each value is reported once and a second read returns "" or null. fillImageInfo
 * and fillExtras write per-image fields into the shared extraParams map. reportClick and
 * reportEditorImage send click events through EditorBridgeManager, with the page and event names
 * chosen by the EditModeHelper mode and by singleMode.
 */
package app.tortarel;

import android.text.TextUtils;

import com.veltatix.editor.bean.ImageInfo;
import com.veltatix.editor.EditModeHelper;
import com.veltatix.editor.EditorBridgeManager;
import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.core.ContainerEffectEditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EditorReport {

    /**
     * 单图模式
     */
    public static boolean singleMode = true;
    /**
     * buildEventName concatenates this value directly into event names.
     */
    public static String tortaRelDir = ".img_editor";

    /**
     * These sets stay null until the first add call and are emptied rather than nulled by
     * joinAndClear. A HashSet drops duplicates and does not keep insertion order.
     */
    private static Set<String> tags;
    private static Set<String> formats;
    private static Set<String> sources;
    private static int enhanceFlags;
    /**
     * This map is never cleared here. Each fill method overwrites its own keys, and a key that
     * only one method writes keeps its last value.
     */
    private static Map<String, String> extraParams = new HashMap<>();

    /**
     * The three flag groups reuse the same bit values, so a bit only has meaning together with its
     * own field. For example, 1 is SHARPEN in enhanceFlags, PART in selectionFlags and OUTLINE in
     * borderFlags.
     */
    public static int SHARPEN_FLAG = 1 << 0;
    public static int BRIGHTNESS_FLAG = 1 << 1;
    public static int CONTRAST_FLAG = 1 << 2;
    public static int SATURATION_FLAG = 1 << 3;

    public static int PART_FLAG = 1 << 0;
    public static int ALL_FLAG = 1 << 1;

    public static int OUTLINE_FLAG = 1 << 0;
    public static int INNER_FRAME_FLAG = 1 << 1;
    public static int ROUND_FLAG = 1 << 2;


    private static int selectionFlags;
    private static int borderFlags;

    private static boolean dirtyFlag;

    /**
     * Adding the same tag twice has no effect because the set keeps one copy.
     */
    public static void addTag(String tag) {
        if (tags == null) {
            tags = new HashSet<>();
        }
        tags.add(tag);
    }

    public static void addFormat(String format) {
        if (formats == null) {
            formats = new HashSet<>();
        }
        formats.add(format);
    }

    public static void addSource(String format) {
        if (sources == null) {
            sources = new HashSet<>();
        }
        sources.add(format);
    }

    /**
     * Despite the "get" name, this consumes the tags: it returns them joined and empties the set,
     * so a second call returns "" until more tags are added.
     */
    public static String getTags() {
        return joinAndClear(tags);
    }

    public static String getFormats() {
        return joinAndClear(formats);
    }

    public static String getSources() {
        return joinAndClear(sources);
    }

    /**
     * Puts ";" only between items, using the counter i to skip a separator after the last one; for
     * example, {"a","b"} gives "a;b" or "b;a" depending on HashSet order. A null or empty set
     * gives "". The set object is kept after clearing, so later add calls reuse it.
     */
    private static String joinAndClear(Set<String> set) {
        if (set != null && !set.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            int size = set.size();
            int i = 0;
            for (String temp : set) {
                sb.append(temp);
                if (i < size - 1) {
                    sb.append(";");
                }
                i++;
            }
            set.clear();
            return sb.toString();
        }
        return "";
    }

    /**
     * Reads the enhance flags and then resets them to 0, so the next call returns "" unless more
     * flags are added.
     */
    public static String takeEnhanceNames() {
        String value = describeEnhance(enhanceFlags);
        enhanceFlags = 0;
        return value;
    }

    /**
     * Names always come out in the fixed order sharpen, brightness, contrast, saturation, and bits
     * above 8 are ignored. For example, 10 (2|8) gives "brightness;saturation", and 0 gives "".
     */
    public static String describeEnhance(int innerFlags) {
        StringBuilder sb = new StringBuilder();
        List<String> names = new ArrayList<>(4);
        if ((innerFlags & (SHARPEN_FLAG)) == (SHARPEN_FLAG)) {
            names.add("sharpen");
        }
        if ((innerFlags & (BRIGHTNESS_FLAG)) == (BRIGHTNESS_FLAG)) {
            names.add("brightness");
        }
        if ((innerFlags & (CONTRAST_FLAG)) == (CONTRAST_FLAG)) {
            names.add("contrast");
        }
        if ((innerFlags & (SATURATION_FLAG)) == (SATURATION_FLAG)) {
            names.add("saturation");
        }
        for (int i = 0; i < names.size(); i++) {
            sb.append(names.get(i));
            if (i < names.size() - 1) {
                sb.append(";");
            }
        }
        return sb.toString();
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller show up in later
     * reads.
     */
    public static Map<String, String> getExtraParams() {
        return extraParams;
    }

    /**
     * The output order is inner_frame, outline_border, round, which is not bit order. For example,
     * 5 (OUTLINE|ROUND) gives "outline_border;round", and 3 gives "inner_frame;outline_border".
     * borderFlags is reset to 0 after it is read.
     */
    public static String takeBorderNames() {
        StringBuilder sb = new StringBuilder();
        List<String> names = new ArrayList<>(4);
        if ((borderFlags & (INNER_FRAME_FLAG)) == (INNER_FRAME_FLAG)) {
            names.add("inner_frame");
        }
        if ((borderFlags & (OUTLINE_FLAG)) == (OUTLINE_FLAG)) {
            names.add("outline_border");
        }
        if ((borderFlags & (ROUND_FLAG)) == (ROUND_FLAG)) {
            names.add("round");
        }
        for (int i = 0; i < names.size(); i++) {
            sb.append(names.get(i));
            if (i < names.size() - 1) {
                sb.append(";");
            }
        }
        borderFlags = 0;
        return sb.toString();
    }

    public static String getPageName() {
        // Edit modes 2 and 3 share the puzzle page, whatever singleMode holds.
        if (EditModeHelper.getEditMode() == 2 || EditModeHelper.getEditMode() == 3) {
            return "page_clouddrive_img_puzzle";
        }
        return singleMode ? "page_clouddrive_img_editor" : "page_clouddrive_img_batch";
    }

    /**
     * Adds ALL_FLAG (applied to every picture) or PART_FLAG (to some) to the selection flags that
     * takeSelectionName reads and resets.
     */
    public static void selectionFlags(int flag) {
        // Unlike addSelectionFlags, this ORs a negative value in without clearing the field first.
        selectionFlags |= flag;
    }

    /**
     * Both ALL and PART give "all_part", ALL alone gives "all" and PART alone gives "part"; for
     * example, 3 gives "all_part". With neither bit set, the result is null and the field is left
     * unchanged.
     */
    public static String takeSelectionName() {
        String value = null;
        if ((selectionFlags & (ALL_FLAG)) == (ALL_FLAG)) {
            value = "all";
            if ((selectionFlags & (PART_FLAG)) == (PART_FLAG)) {
                value = "all_part";
            }
            selectionFlags = 0;
        } else if ((selectionFlags & (PART_FLAG)) == (PART_FLAG)) {
            value = "part";
            selectionFlags = 0;
        }
        return value;
    }

    public static String buildEventName(String subEvent) {
        // Puzzle modes use a fixed prefix, so ".action.click" becomes
        // "a2s0k.img_puzzle.action.click".
        if (EditModeHelper.getEditMode() == 2 || EditModeHelper.getEditMode() == 3) {
            return "a2s0k.img_puzzle" + subEvent;
        }
        // tortaRelDir begins with ".", which supplies the separator, e.g.
        // "a2s0k.img_editor.action.click".
        return "a2s0k" + tortaRelDir + subEvent;
    }

    public static String takeDirtyFlag() {
        // Reads and resets the flag, so a second call returns "no" unless setDirtyFlag(true) is
        // called in between.
        String value = dirtyFlag ? "yes" : "no";
        dirtyFlag = false;
        return value;
    }

    public static void reportClick(String editor_type, String button_type) {
        HashMap<String, String> params = new HashMap<>();
        // Both keys are always put, even when an argument is null, because HashMap accepts null
        // values.
        params.put("editor_type", editor_type);
        params.put("button_type", button_type);
        EditorBridgeManager.getInstance().trackClick(getPageName(), buildEventName(".action.click"), "action_click", params);
    }

    public static void reportEditorImage(String editorType, String exitSingle) {
        HashMap<String, String> params = new HashMap<>();
        // A null or empty argument is left out, so the event can carry an empty map.
        if (!TextUtils.isEmpty(editorType)) {
            params.put("editor_type", editorType);
        }
        if (!TextUtils.isEmpty(exitSingle)) {
            params.put("exit_single", exitSingle);
        }
        EditorBridgeManager.getInstance().trackClick(getPageName(), buildEventName(".editor.image"), "editor_image", params);
    }

    /**
     * The list must not be null because size() is called on it. An empty list writes empty
     * strings.
     */
    public static void fillImageInfo(List<ImageInfo> imageInfoList) {
        StringBuilder fileId = new StringBuilder();
        StringBuilder title = new StringBuilder();
        StringBuilder format = new StringBuilder();
        StringBuilder size = new StringBuilder();
        StringBuilder tag = new StringBuilder();
        StringBuilder fileSource = new StringBuilder();
        StringBuilder fileStruct = new StringBuilder();
        for (int i = 0; i < imageInfoList.size(); i++) {
            ImageInfo info = imageInfoList.get(i);
            fileId.append(info.getFileId());
            title.append(info.getTitle());
            format.append(info.getFormat());
            size.append(info.getSize());
            tag.append(info.getImageTag());
            fileSource.append(info.getFileSource());
            fileStruct.append(info.getFileStruct());
            // Every field gets a separator after every image except the last, so position k in
            // each joined field belongs to the same image; two images give "id1;id2".
            if (i < imageInfoList.size() - 1) {
                fileId.append(";");
                title.append(";");
                format.append(";");
                size.append(";");
                fileSource.append(";");
                fileStruct.append(";");
                tag.append(";");
            }
        }
        extraParams.put("file_id", fileId.toString());
        extraParams.put("title", title.toString());
        // file_type is always "image", whatever the list holds.
        extraParams.put("file_type", "image");
        extraParams.put("format", format.toString());
        extraParams.put("size", size.toString());
        extraParams.put("file_source", fileSource.toString());
        extraParams.put("file_struct", fileStruct.toString());
        extraParams.put("image_tag", tag.toString());
    }

    /**
     * Items with null extras are skipped, so fields can lose alignment with item
     * positions. Unlike fillImageInfo, image_tag is not updated, so any earlier value stays in
     * extraParams.
     */
    public static void fillExtras(List<ContainerEffectEditor> imageInfoList) {
        StringBuilder fileId = new StringBuilder();
        StringBuilder title = new StringBuilder();
        StringBuilder format = new StringBuilder();
        StringBuilder size = new StringBuilder();
        StringBuilder fileSource = new StringBuilder();
        StringBuilder fileStruct = new StringBuilder();

        // A null or empty list still writes empty strings below, which overwrites the values of an
        // earlier call.
        if (imageInfoList != null && !imageInfoList.isEmpty()) {
            boolean appended = false;
            for (int i = 0; i < imageInfoList.size(); i++) {
                ContainerEffectEditor item = imageInfoList.get(i);
                EditorExtras extras = item.getEditorExtras();
                if (extras != null) {
                    // The separator goes before each kept item after the first, so skipped items
                    // leave no empty slot; for example, items A, one with null extras, then C give
                    // "idA;idC".
                    if (appended) {
                        fileId.append(";");
                        title.append(";");
                        format.append(";");
                        size.append(";");
                        fileSource.append(";");
                        fileStruct.append(";");
                    }
                    appended = true;
                    fileId.append(extras.getId());
                    title.append(extras.getTitle());
                    format.append(extras.getFormat());
                    size.append(extras.getSize());
                    fileSource.append(extras.getFileSource());
                    fileStruct.append(extras.getFileStruct());
                }
            }
        }
        extraParams.put("file_id", fileId.toString());
        extraParams.put("title", title.toString());
        extraParams.put("file_type", "image");
        extraParams.put("format", format.toString());
        extraParams.put("size", size.toString());
        extraParams.put("file_source", fileSource.toString());
        extraParams.put("file_struct", fileStruct.toString());
    }

    public static void setDirtyFlag(boolean dirtyFlag) {
        EditorReport.dirtyFlag = dirtyFlag;
    }

    /**
     * A negative argument clears the field and then ORs itself in, so it replaces the current bits
     * instead of adding to them. For example, -1 sets every bit, and describeEnhance then reports
     * all four names.
     */
    public static void addEnhanceFlags(int flags) {
        if (flags < 0) {
            enhanceFlags = 0;
        }
        enhanceFlags = enhanceFlags | flags;
    }

    public static void addSelectionFlags(int flags) {
        // Follows the same negative-argument rule as addEnhanceFlags.
        if (flags < 0) {
            selectionFlags = 0;
        }
        selectionFlags = selectionFlags | flags;
    }

    public static void addBorderFlags(int flags) {
        // Follows the same negative-argument rule as addEnhanceFlags.
        if (flags < 0) {
            borderFlags = 0;
        }
        borderFlags = borderFlags | flags;
    }


}
