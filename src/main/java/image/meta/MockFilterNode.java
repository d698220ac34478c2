/*
 * Process node mock_filter_upload. It finds the local file behind the task's primary cache id and
 * copies it to a temp path. It records the genre and three flags as EXIF model pairs, waits a
 * delay, then registers the copy as a smart image cache entry and converts it. When the global
 * context is a page, the delay and a list of page quad outlines come from the page's registry. The
 * callback gets true with the task's subtitle set to the converted cache key, or false when there
 * is no file, the copy fails or conversion returns null.
 */
package image.meta;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.capture.PaperInfo;
import app.context2.Logger2;
import app.file2.FileUtils3;
import app.study.oss.UploadLogger;
import app.paper.edit.PaperPageBase;
import app.util5.StringUtils2;
import app.walle.IndexedParamHolder;
import app.walle.ParamHolder;
import app.callback8.RequestRegistry;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.TempImageSaver;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import scan.verify.PageGroup;
import scan.verify.PageOutline;

public class MockFilterNode<Global extends IndexedParamHolder> extends IProcessNode {

    public MockFilterNode() {
        super("mock_filter_upload");
    }

    @Override
    protected void processInner(@NonNull NodeContext global, Object input, @NonNull ResultCallback callback) {
        // Input that is not a PaperInfo throws ClassCastException here.
        PaperInfo task = (PaperInfo) input;
        // Without a page there is no registry, so no page outlines and the default delay apply.
        RequestRegistry registry = global.global instanceof PaperPageBase ? ((PaperPageBase) global.global).getMarkup() : null;
        Map<String, String> params = task.getParams();
        String genreObj = params.get("genre");
        String autoRotateObj = params.get("auto_rotate");
        String autoCropObj = params.get("auto_crop");
        String a4Obj = params.get("need_padding_a4");
        String cacheId = task.getPrimaryPath();
        String filePath = null;
        // Only a FileCache or SmartImageCache entry yields a path. Any other entry type is logged
        // and, like a missing entry, ends in the false callback below.
        CacheItem cacheItem = CacheManager.getInstance().getCacher().get(cacheId);
        if (cacheItem instanceof CacheItem.FileCache) {
            filePath = ((CacheItem.FileCache) cacheItem).getFilePath();

        } else if (cacheItem instanceof CacheItem.SmartImageCache) {
            filePath = ((CacheItem.SmartImageCache) cacheItem).getPath2();
        } else if (cacheItem != null) {
            String msg = "only support bitmap and file cache id ";
            UploadLogger.log(msg);
        }
        if (!TextUtils.isEmpty(filePath) && FileUtils3.exists(filePath)) {
            File fromFile = new File(filePath);
            ExifModelStore modelStore = new ExifModelStore();
            // Pairs already in the source file's tag are read first, so the flags set below
            // override them while other keys are kept.
            modelStore.loadFromExif(filePath);
            if (genreObj != null) {
                modelStore.setEntry("genre", genreObj);
            }
            // Each flag is "1" only when StringUtils2.equalsIgnoreCaseLength matches the param
            // against "true", otherwise "0".
            modelStore.setEntry("auto_rotate", StringUtils2.equalsIgnoreCaseLength(autoRotateObj, "true") ? "1" : "0");
            modelStore.setEntry("auto_crop", StringUtils2.equalsIgnoreCaseLength(autoCropObj, "true") ? "1" : "0");
            modelStore.setEntry("a4_padding", StringUtils2.equalsIgnoreCaseLength(a4Obj, "true") ? "1" : "0");
            String targetPath = TempImageSaver.forBusiness("doc_detect").newTempFilePath();

            try {
                FileUtils3.copyFile(fromFile, new File(targetPath));
            } catch (Exception e) {
                callback.onResult(false, global, task);
                return;
            }

            JSONObject jsonObject = new JSONObject();
            // Delay in milliseconds. It stays 1500 when there is no registry or request_time is
            // not a Long or Integer.
            long mockTime = 1500;
            if (registry != null) {

                Object timeObject = registry.values.get("request_time");
                // For example, an Integer 800 gives an 800 ms wait; a Double or a String is
                // ignored.
                if (timeObject instanceof Long || timeObject instanceof Integer) {
                    mockTime = ((Number) timeObject).longValue();
                }
                ParamHolder holder = (IndexedParamHolder) global.global;
                JSONArray cols = new JSONArray();
                JSONArray colIds = new JSONArray();
                // Outlines are looked up by the holder's id; with no group, the extra JSON stays
                // empty.
                PageGroup pageGroup = registry.callbacks.listeners.get(holder.getId());
                if (pageGroup != null) {
                    try {
                        List<PageOutline> paperInfoList = pageGroup.pages;
                        if (!paperInfoList.isEmpty()) {
                            boolean allValid = true;
                            for (PageOutline paperInfo : paperInfoList) {

                                if (paperInfo.getPoints() == null) {
                                    Logger2.e("invalid rect");
                                    allValid = false;
                                    break;
                                }

                                JSONArray column = new JSONArray();
                                // Points are a flat x,y array, so [x0,y0,x1,y1] becomes
                                // [[x0,y0],[x1,y1]]. An odd count throws, the exception is caught
                                // below, and no quads are added.
                                for (int i = 0; i < paperInfo.getPoints().length; ) {
                                    JSONArray point = new JSONArray();
                                    point.put(paperInfo.getPoints()[i++]);
                                    point.put(paperInfo.getPoints()[i++]);
                                    column.put(point);
                                }
                                cols.put(column);
                                // Page ids are kept in the same order as the quads, one id per
                                // column.
                                colIds.put(paperInfo.getPageId());
                            }
                            // one outline without points drops the whole list
                            if (allValid && cols.length() > 0) {
                                jsonObject.put("column_quad_list", cols);
                                jsonObject.put("debug_column_quad_list", colIds);
                            }

                        }
                    } catch (Exception e) {
                        Logger2.f("", e);
                    }

                }
            }
            // This is set even when empty, which replaces any earlier extra JSON on the task.
            task.setExtraJson(jsonObject);
            try {
                // Blocks the calling thread for the delay; an interrupt is ignored and processing
                // continues.
                Thread.sleep(mockTime);
            } catch (Exception ex) {

            }
            CacheItem.SmartImageCache cache = new CacheItem.SmartImageCache();
            cache.setPath(targetPath);
            CacheManager.getInstance().getCacher().put(cache);
            // Converts the cached copy at full quality. The EXIF pairs are then written to the
            // converted file, not to the temp copy.
            CacheItem.SmartImageCache cacheItem2 = CacheItem.SmartImageCache.convertToSmartImageWithQuality(cache, 1.f);
            if (cacheItem2 != null) {
                File toFile = new File(cacheItem2.getPath2());
                modelStore.saveToExif(cacheItem2.getPath2());
                // Records the byte size of the converted file in the node's stats.
                mStatInfo.put("filter_file_size", String.valueOf(toFile.length()));
                task.setSubtitle(cacheItem2.getKey());
                task.setTitle(task.getTitle());
                callback.onResult(true, global, task);
            } else {
                callback.onResult(false, global, task);
            }

        } else {
            callback.onResult(false, global, task);
        }
    }


}
