/*
 * Renders one frame of the current edit at a given progress position to a Bitmap and hands it
 * back, after optionally laying out a splice template first. When splice images are present, a
 * template JSON is read from assets and parsed into splice info. That info is applied to the
 * resolved splice editor, and each child editor's extras get the position entry at the same index.
 * A small compile editor is then created; its frame callback moves to the UI thread, stores the
 * bitmap in the shared extras cache, notifies the caller and releases the editor. The cached
 * bitmap is cleared first, so it stays null until a frame arrives.
 */
package com.veltatix.editor.utils;

import android.graphics.Bitmap;

import com.veltatix.base.utils.AssetImageLoader;
import com.veltatix.base.utils.JsonUtils;
import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.editor.bean.SpliceImageInfo;
import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.bean.PositionInfo;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.SmallCompileEditor;
import com.veltatix.engine.core.SpliceEditor;
import com.veltatix.engine.utils.BitmapLoader;

import cache.ExtrasCache;

import java.io.File;
import java.util.List;

public class ImageGrabUtils {

    public interface BitmapCallback {
        void onGrabbed(Bitmap outBitmap);
    }

    /**
     * The grab is asynchronous: the method returns once the frame is requested, and the callback
     * runs later on the UI thread. The callback may be null, in which case the result is only left
     * in the cache.
     */
    public static void grabSpliceImage(boolean hasSpliceImages, int spliceId, float grabPosition, final BitmapCallback callback) {
        ExtrasCache.getInstance().setBitmap(null);
        if (hasSpliceImages) {
            // The asset name and path come from the splice id; e.g. spliceId 5 gives the folder
            // splice_template/5/3_4-5-1/ and the file 3_4-5-1.json inside it.
            String spliceAssetName = "3_4-" + spliceId + "-1";
            String jsonPath = "splice_template" + File.separator + spliceId + File.separator + spliceAssetName + File.separator + spliceAssetName + ".json";
            String spliceInfoJson = AssetImageLoader.readString(jsonPath, null);
            SpliceImageInfo spliceImageInfo = JsonUtils.fromJson(spliceInfoJson, SpliceImageInfo.class);
            // The resolved editor is cast to SpliceEditor, so this branch needs that editor to be
            // a splice editor whenever hasSpliceImages is true.
            final SpliceEditor spliceEditor = (SpliceEditor) EffectEditorManager.getInstance().getResolvedEditor();
            spliceEditor.applySpliceInfo(spliceImageInfo);
            BitmapLoader.loadBitmap(spliceEditor);
            final List<PositionInfo> positionInfoList = spliceImageInfo.getImageInfoList();
            int childCount = spliceEditor.getChildCount();
            for (int i = 0; i < childCount; i++) {
                EditorExtras extras = spliceEditor.getChildEditor(i).getEditorExtras();
                // Children past the end of the list, or without extras, keep their current
                // position; e.g. 4 children and 3 entries leave the fourth child unchanged.
                if (extras != null && i < positionInfoList.size()) {
                    extras.setPositionInfo(positionInfoList.get(i));
                }
            }
        }
        final SmallCompileEditor editor = EffectEditorManager.getInstance().createSmallCompileEditor();
        editor.setFrameCallback(new SmallCompileEditor.FrameCallback() {
            @Override
            public void onFrame(final Bitmap bitmap, EditorExtras editorExtras, boolean b) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ExtrasCache extrasCache = ExtrasCache.getInstance();
                        extrasCache.setBitmap(bitmap);
                        if (callback != null) {
                            callback.onGrabbed(bitmap);
                        }
                        editor.release();
                    }
                });
            }
        });
        // The frame callback is attached before the progress is set, so it is in place when the
        // frame for grabPosition is delivered.
        editor.setProgress(grabPosition);
    }

}
