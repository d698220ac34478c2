// Stand-in for the native canvas view of the image-editor SDK bundle (loaded at run time, not served by any
// registry): a plain TextureView that keeps the tool statistics the editor reports; the native skin
// segmentation is not available here, so it only records the model path it is given.
package com.brarelor.canvas;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LNCanvasView extends TextureView {

    /** Canvas tools (panel ids such as "pen", "wand") used in this editing session, for stats. */
    public static final List<String> statList = new CopyOnWriteArrayList<>();

    /** Expand-tool stat values; the first entry is reported with the expand result. */
    public static final List<String> expandStatList = new CopyOnWriteArrayList<>();

    private String skinSegmentModelPath;

    public LNCanvasView(Context context) {
        super(context);
    }

    public LNCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Records that a tool was used (each tool once). */
    public static void addStat(String name) {
        if (name != null && !statList.contains(name)) {
            statList.add(name);
        }
    }

    /** Drops a tool from the used-tool list. */
    public static void removeStat(String name) {
        statList.remove(name);
    }

    public void setSkinSegmentModelPath(String path) {
        skinSegmentModelPath = path;
    }

    /** Skin segmentation runs in the native engine, which this stand-in does not have. */
    public void processSkinSegment() {
    }
}
