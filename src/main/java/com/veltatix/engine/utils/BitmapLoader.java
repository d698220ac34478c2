/*
 * Loads the bitmap an editor shows and passes it to the editor through applyBitmapProxy together
 * with a proxy scale. A splice editor gets no bitmap, only a scale taken from fitting its size to
 * 1920; when it is enabled, each child editor is then loaded by a recursive call. Any other editor
 * whose file exists reuses the bitmap cached in its extras, or decodes its proxy file, or decodes
 * its compressed file at scale 1 when no proxy path is set.
 */
package com.veltatix.engine.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.veltatix.base.utils.FileUtils2;
import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.SpliceEditor;
import com.veltatix.engine.core.data.NvSize;

public class BitmapLoader {


    public static Bitmap loadBitmap(ContainerEffectEditor containerEffectEditor) {
        if (null == containerEffectEditor){
            return null;
        }
        EditorExtras destEditorExtra = containerEffectEditor.getEditorExtras();
        // Splice editors only get a proxy scale; their children load their own bitmaps
        if (containerEffectEditor instanceof SpliceEditor && null != destEditorExtra) {
            NvSize destSize = destEditorExtra.getSize();
            int orgWidth = destSize.getWidth();
            int orgHeight = destSize.getHeight();
            // fitSize changes destSize in place, so the original width and height are saved first
            // and written back afterwards, leaving the extras with the real size.
            ImageLoadUtil.fitSize(destSize, 1920);
            // Integer division truncates each ratio. If fitSize turns 3840x2160 into 1920x1080,
            // the scale is max(2, 2) = 2. A ratio of 1.5 gives 1, and a size left unchanged also
            // gives 1.
            int scale = Math.max(orgWidth / destSize.getWidth(), orgHeight / destSize.getHeight());
            destSize.setWidth(orgWidth);
            destSize.setHeight(orgHeight);
            containerEffectEditor.applyBitmapProxy(null, scale);
            SpliceEditor spliceEditor = (SpliceEditor) containerEffectEditor;
            if (spliceEditor.isEnabled()){
                int childCount = spliceEditor.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    loadBitmap(spliceEditor.getChildEditor(i));
                }
            }

        } else if (null != destEditorExtra && FileUtils2.isFileExists(destEditorExtra.getFilePath())) {
            String filePath = destEditorExtra.getFilePath();
            //再设置具体的显示图片，并且处理图片的显示策略
            Bitmap loadPreBitmap = destEditorExtra.getBitmap();
            // The float proxy scale is truncated to an int.
            int scale = (int) destEditorExtra.getProxyScale();
            Bitmap bitmap = loadPreBitmap;
            // A cached bitmap is reused unless it is missing or already recycled; only then is a
            // file decoded.
            if (null == loadPreBitmap || loadPreBitmap.isRecycled()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                String proxyPath = destEditorExtra.getProxyPath();
                if (TextUtils.isEmpty(proxyPath)) {
                    proxyPath = destEditorExtra.getCompressPath();
                    //若遇到因某种原因还未及时生成，为了保底大图起到临时代替的作用
                    scale = 1;
                }
                // decodeFile returns null when the file cannot be decoded, and that null is still
                // passed to applyBitmapProxy below.
                bitmap = BitmapFactory.decodeFile(proxyPath);
            }
            if (null != bitmap) {
                new StringBuilder("The bitmap width = ").append(bitmap.getWidth()).append(", height = ").append(bitmap.getHeight());
            }
            // The file path is set on the editor before the proxy is applied. The decoded or
            // cached bitmap is returned, and it may be null. Splice editors and editors whose file
            // is missing fall through to the final null.
            containerEffectEditor.setFilePath(filePath);
            containerEffectEditor.applyBitmapProxy(bitmap, scale);
            return bitmap;
        }
        return null;
    }
}
