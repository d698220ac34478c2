/*
 * Opens the AI picture studio from the search page. The open methods build an AiToolRequest from a
 * picked image, an uploaded file or a URL, send PRE_OPEN_AI_PIC, and hand the request to
 * AiStudioNavigator.navigateAiStudio; several also report the click through MellaZoStatistics.
 * When handleUploadResponse has no files, it opens the image picker through a delayed
 * MellaZoLoadTask, whose picked list comes back through handleResults. loadRoundedImage pairs with
 * ImageLoadListener to display images.
 */
package mellazo.search;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bririlin.skbase.constant.ToolMode;
import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData;
import com.alrivik.feature.mellazo2.dialog.MellaZoStatistics;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.aitool2.AiToolRequest;
import app.context2.AppContextHolder;
import app.velvavio.SearchFileItem;
import app.util5.StringUtils2;

import message.EventDispatcher;
import message.MessageIds;

public class MellaZoImageHelper {
    /**
     * Uses the first item with a non-empty url and returns false for a null or empty list or when
     * no item qualifies. Once an item is found, PRE_OPEN_AI_PIC is sent even if
     * resultFilterCallback is set. That callback then receives the whole list, not just the chosen
     * item, and the method returns false without opening the studio.
     */
    public static boolean handleResults(ResultFilterCallback resultFilterCallback, int toolType, String placeholder, AiToolRequest aiToolRequest, Map map, List list) {
        ImagePickerItem imagePickerItem;
        String fpFrom;
        if (list == null || list.isEmpty()) {
            return false;
        }
        Iterator it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                imagePickerItem = null;
                break;
            }
            ImagePickerItem item = (ImagePickerItem) it.next();
            if (!(item == null || TextUtils.isEmpty(item.url))) {
                imagePickerItem = item;
                break;
            }
        }
        if (imagePickerItem != null) {
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.PRE_OPEN_AI_PIC);
            if (resultFilterCallback != null) {
                resultFilterCallback.onResult(list);
                return false;
            }
            // The item counts as cloud-drive when its type is exactly cloud_drive.
            AiToolRequest request = new AiToolRequest(imagePickerItem.url, false, toolType, null, "cloud_drive".equals(imagePickerItem.type), false);
            request.setPlaceholder(placeholder);
            // The subtitle comes from the passed request if there is one, else from a String
            // fp_from entry in map, else "".
            if (aiToolRequest != null) {
                request.setSubtitle(aiToolRequest.getSubtitle());
            } else {
                Object value;
                if (map != null && map.containsKey("fp_from") && (value = map.get("fp_from")) instanceof String) {
                    fpFrom = (String) value;
                } else {
                    fpFrom = "";
                }
                request.setSubtitle(fpFrom);
            }
            // Tool type 2 sets SUPER_RESOLUTION and 1 sets EXPAND; any other value sets no mode.
            if (toolType == 2) {
                request.setToolMode(ToolMode.SUPER_RESOLUTION);
            } else if (toolType == 1) {
                request.setToolMode(ToolMode.EXPAND);
            }
            AiStudioNavigator.navigateAiStudio(request);
            return true;
        }
        return false;
    }

    /**
     * Opens with tool type 1. The title is the url itself only when fromCloudDrive is true, and
     * source serves as both subtitle and placeholder. The click is then reported with values read
     * back from the request.
     */
    public static void openWithFlags(String url, boolean fromCloudDrive, String extraInfo, String source, boolean extraFlag) {
        AiToolRequest aiToolRequest;
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.PRE_OPEN_AI_PIC);
        aiToolRequest = new AiToolRequest(url, true, 1, null, fromCloudDrive, true, extraInfo, extraFlag);
        String title = "";
        if (fromCloudDrive) {
            title = url;
        }
        aiToolRequest.setTitle(title);
        aiToolRequest.setSubtitle(source);
        aiToolRequest.setPlaceholder(source);
        AiStudioNavigator.navigateAiStudio(aiToolRequest);
        MellaZoStatistics.reportDefinitionClick(true, aiToolRequest.isModeOne(), true, aiToolRequest.isFloatingEnabled());
    }

    /**
     * Opens an album image in the AI picture editor (PhotoViewerProvider.openEditor): the same
     * request as openWithFlags, whose five parameters it has (url, enterTemplateFinal, fid,
     * enterFrom, useImageCache).
     */
    public static void enterEditorFromAlbum(String url, boolean enterTemplateFinal, String fid, String enterFrom, boolean useImageCache) {
        openWithFlags(url, enterTemplateFinal, fid, enterFrom, useImageCache);
    }

    public static boolean isMellaZoMode(String mode) {
        return StringUtils2.equalsNullSafe(mode, "mellaZoExpand") || StringUtils2.equalsNullSafe(mode, "mellaZoEnhance");
    }

    /**
     * Does nothing for a null view or an empty url. It loads through the application context with
     * 3 dp corners and submit(), so Glide binds no view; ImageLoadListener fills imageView.
     */
    public static void loadRoundedImage(ImageView imageView, String url, String mode, boolean keepColor) {
        if (imageView != null && !TextUtils.isEmpty(url)) {
            ((RequestBuilder) Glide.with(AppContextHolder.getApplicationContext()).asDrawable().load(url).transform(new RoundedCorners(ResourceUtil.dpToPx(3.0f)))).listener(new ImageLoadListener(mode, imageView, keepColor)).submit();
        }
    }

    /**
     * With no files it reports a click with false flags and sends PRE_OPEN_AI_PIC. It then posts,
     * after 300 ms, a MellaZoLoadTask with mode 1, whose picked images reach handleResults with
     * this call's toolType, placeholder, request, map and callback. Otherwise it takes the first
     * item with a non-empty file path and returns silently if none exists.
     */
    public static void handleUploadResponse(boolean fromSearch, String placeholder, AIOssCallbackResponse response, List<SearchFileItem> list, int toolType, ResultFilterCallback resultFilterCallback, AiToolRequest aiToolRequest, Map<String, Object> map) {
        if (list == null || list.isEmpty()) {
            MellaZoStatistics.reportDefinitionClick(fromSearch, toolType == 1, false, false);
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.PRE_OPEN_AI_PIC);
            ThreadManager.postDelayed(2, new MellaZoLoadTask(aiToolRequest, 1, resultFilterCallback, toolType, placeholder, map), 300);
            return;
        }
        SearchFileItem fileItem = null;
        Iterator<SearchFileItem> it = list.iterator();
        while (true) {
            if (it.hasNext()) {
                SearchFileItem candidate = it.next();
                if (!(candidate == null || TextUtils.isEmpty(candidate.getFilePath()))) {
                    fileItem = candidate;
                    break;
                }
            } else {
                break;
            }
        }
        if (fileItem == null) {
            return;
        }
        // Upload index 8 opens the studio. Index 0 shows a toast saying the reference image is
        // still uploading, and any other value shows an upload-failed toast.
        if (fileItem.getUploadIndex() == 8) {
            MellaZoJumpData jumpData = fileItem.getJumpData();
            String fpFrom = "";
            String thumbnail = jumpData != null ? jumpData.clouddrive_thumbnail : "";
            // The file counts as cloud-drive when its path equals the jump data's
            // clouddrive_img_url or its source tag is cloud_drive. Without jump data, the path is
            // compared with "" and that test fails for a non-empty path.
            boolean fromCloudDrive = TextUtils.equals(fileItem.getFilePath(), jumpData != null ? jumpData.clouddrive_img_url : "") || "cloud_drive".equals(fileItem.getSourceTag());
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.PRE_OPEN_AI_PIC);
            AiToolRequest request = new AiToolRequest(fileItem.getFilePath(), true, toolType, response, fromCloudDrive, true);
            request.setTitle(thumbnail);
            if (map != null && map.containsKey("fp_from")) {
                Object value = map.get("fp_from");
                if (value instanceof String) {
                    fpFrom = (String) value;
                }
            }
            request.setSubtitle(fpFrom);
            if (toolType == 2) {
                request.setToolMode(ToolMode.SUPER_RESOLUTION);
            } else if (toolType == 1) {
                request.setToolMode(ToolMode.EXPAND);
            }
            request.setPlaceholder(placeholder);
            AiStudioNavigator.navigateAiStudio(request);
            MellaZoStatistics.reportDefinitionClick(fromSearch, request.isModeOne(), true, request.isFloatingEnabled());
        } else if (fileItem.getUploadIndex() == 0) {
            Toast.makeText(AppContextHolder.getContext(), "参考图上传中，请稍等", 0).show();
        } else {
            Toast.makeText(AppContextHolder.getContext(), "参考图上传失败，请重试", 0).show();
        }
    }

    /**
     * Opens url with tool type 1, not from cloud drive, under the fixed subtitle result_page and
     * placeholder create_searchbar.
     */
    public static void openFromUrl(String url) {
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.PRE_OPEN_AI_PIC);
        AiToolRequest aiToolRequest = new AiToolRequest(url, true, 1, null, false, true);
        aiToolRequest.setTitle("");
        aiToolRequest.setSubtitle("result_page");
        aiToolRequest.setPlaceholder("create_searchbar");
        AiStudioNavigator.navigateAiStudio(aiToolRequest);
        MellaZoStatistics.reportDefinitionClick(true, aiToolRequest.isModeOne(), true, aiToolRequest.isFloatingEnabled());
    }

    /**
     * Returns the stat_refer_pic_from value, e.g. "album" for ?stat_refer_pic_from=album. It gives
     * "" when the value is absent or empty, or when anything throws, as getQueryParameter does for
     * opaque URIs.
     */
    public static String getReferFrom(String url) {
        try {
            String queryParameter = Uri.parse(url).getQueryParameter("stat_refer_pic_from");
            return !TextUtils.isEmpty(queryParameter) ? queryParameter : "";
        } catch (Throwable ignored) {
            return "";
        }
    }
}
