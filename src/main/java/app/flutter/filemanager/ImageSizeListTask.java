/*
 * Measures a list of image and video files for Flutter and replies with a JSON array string. Each
 * element must be a Map whose file_path entry is classified by FileTypeUtil2. Images use
 * ImageHelper's orientation-corrected size and videos use VideoThumbnailHelper's width and height.
 * Entries that measure positive in both dimensions are copied with width and height added; all
 * others are dropped, so an empty input yields [].
 */
package app.flutter.filemanager;

import com.alrivik.feature.flutter.plugin.filemanager.VideoThumbnailHelper;
import com.alrivik.files.db.FileEnum;
import com.ucweb.common.util.thread.ThreadManager;

import file.detect.FileTypeUtil2;
import io.flutter.plugin.common.MethodChannel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.alrivik.feature.flutter.plugin.filemanager.ImageHelper;

public final class ImageSizeListTask implements Runnable {
    public final List paths;
    public final MethodChannel.Result result;

    public ImageSizeListTask(List paths, MethodChannel.Result result) {
        this.paths = paths;
        this.result = result;
    }

    @Override
    public final void run() {
        List list = this.paths;
        JSONArray jSONArray = new JSONArray();
        System.currentTimeMillis();
        try {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                // The per-item catch means a non-Map element, a missing file or a failing helper
                // skips only that item and the loop goes on.
                try {
                    Map map = (Map) it.next();
                    String filePath = (String) map.get("file_path");
                    FileEnum.FileType typeByName = FileTypeUtil2.getTypeByName(filePath);
                    FileEnum.FileType fileEnum$FileType = FileEnum.FileType.image;
                    int width;
                    int height;
                    if (typeByName == fileEnum$FileType) {
                        ImageHelper.ImageOptions readImageOptions = ImageHelper.readImageOptions(filePath);
                        width = readImageOptions.getOrientedWidth();
                        height = readImageOptions.getOrientedHeight();
                    } else if (typeByName == FileEnum.FileType.video) {
                        VideoThumbnailHelper.VideoOptions videoOptions = VideoThumbnailHelper.getVideoOptions(filePath);
                        width = videoOptions.getWidth();
                        height = videoOptions.getHeight();
                    } else {
                        // Other file types get -1, which the positive-size check below always
                        // rejects.
                        width = -1;
                        height = -1;
                    }
                    if (width > 0 && height > 0) {
                        // The original map keys are kept and any existing width or height keys are
                        // overwritten; e.g. {file_path: /a.jpg} with a 1080 by 1920 oriented size
                        // becomes {file_path: /a.jpg, width: 1080, height: 1920}.
                        JSONObject jSONObject = new JSONObject(map);
                        jSONObject.put("width", width);
                        jSONObject.put("height", height);
                        jSONArray.put(jSONObject);
                    }
                } catch (Exception unused) {
                }
            }
        } catch (Exception unused) {
        }
        final String resultJson = jSONArray.toString();
        System.currentTimeMillis();
        final MethodChannel.Result result2 = this.result;
        // The array is serialised once on the worker thread, and only the string is posted for the
        // reply.
        ThreadManager.post(2, () -> result2.success(resultJson));
    }
}
