/*
 * Produces a first-frame thumbnail for a local video file. It first decodes into a freshly
 * allocated ARGB_8888 bitmap sized from display density. If that decode fails, it falls back to
 * M3u8FrameDecoder on the file's parent directory.
 */
package zf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.uc.util.BitmapFactoryUtils;

import hg.DecodeUtils;

import java.io.File;

public class VideoThumbnails {
    private static boolean initialized;

    /**
     * 加载本地视频缩略图
     *
     * @param ctx       上下文应用
     * @param videoFile 本地视频文件
     * @return 对应视频首帧Bitmap缓存对象
     */
    public static Bitmap loadThumbnail(Context ctx, File videoFile) {
        if (!(initialized)) {
            initialized = true;
        }

        Bitmap bmp = null;
        // A null context or file, a missing file, or a directory all give null.
        if (null != ctx && null != videoFile) {
            if (videoFile.exists() && videoFile.isFile()) {
                DisplayMetrics dm = new DisplayMetrics();
                dm.setTo(ctx.getResources().getDisplayMetrics());
                // Height is 144 dp with a 4:3 width; at density 3.0 that gives 432 by 576 pixels.
                int height = (int) (144 * dm.density);
                int width = height * 4 / 3;
                Point destPt = new Point(width, height);
                bmp = BitmapFactoryUtils.createBitmap(destPt.x, destPt.y, Bitmap.Config.ARGB_8888);
                Rect rect = new Rect();
                rect.left = 0;
                rect.top = 0;
                rect.right = destPt.x;
                rect.bottom = destPt.y;
                // On false, the allocated bitmap is dropped, and the fallback result, which may be
                // null, is returned instead.
                boolean decodeRet = DecodeUtils.decodeInto(ctx, videoFile.getAbsolutePath(), rect, bmp);
                if (decodeRet) {
                    return bmp;
                }
                try{
                    String parentPath = videoFile.getParent();
                    Bitmap cover = M3u8FrameDecoder.extractFrame(parentPath);
                    return cover;
                }catch (Exception e){

                }
            }
        }

        return null;
    }
}
