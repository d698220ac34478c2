/*
 * Starts the AI picture tool from images that a user picked or attached to a search bar.
 * addPickedImages and handleSearchBarImages each build an AiToolRequest from the first usable
 * image. They turn the numeric type into a ToolMode (2 is super resolution, 1 is expand) and hand
 * the request to AiStudioNavigator; startTool does the same from a bare URL. When the search bar
 * has no attached files, handleSearchBarImages schedules a MellaZoSearchTask, which opens a picker
 * whose results come back into addPickedImages. The picker and search-bar paths broadcast
 * AI_PIC_TOOL_START before acting.
 */
package ai.gartedor;

import android.text.TextUtils;
import android.widget.Toast;

import com.bririlin.skbase.constant.ToolMode;
import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData;
import com.alrivik.feature.mellazo2.dialog.MellaZoStatistics;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback;
import com.alrivik.feature.searchpage.main.view.SearchPage;
import com.alrivik.feature.searchpage.searchbar.AbsSearchBar;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.Map;

import app.aitool2.AiToolRequest;
import app.context2.AppContextHolder;
import app.velvavio.SearchFileItem;
import message.EventDispatcher;
import message.MessageIds;
import ai.search.AiOssResultHolder;
import ai.search.SearchImgHolder;
import mellazo.search.AiStudioNavigator;

public class MellaZoHelper {

    /**
     * Returns true only when there is no picker and a request was launched. With a picker it
     * forwards the whole list to picker.onResult and returns false; it also returns false for a
     * null or empty list, or one in which no item has a path. Each element must be an
     * ImagePickerItem, or the cast throws.
     */
    public static boolean addPickedImages(ResultFilterCallback picker, int type, String from, AiToolRequest params, Map extras, List items) {
        if (items != null && !items.isEmpty()) {
            for (Object item : items) {
                ImagePickerItem imageItem = (ImagePickerItem) item;
                // Only the first non-null item with a path is acted on; the break below stops the
                // loop after it.
                if (imageItem != null && !TextUtils.isEmpty(imageItem.path)) {
                    EventDispatcher.getInstance().sendMessage(MessageIds.AI_PIC_TOOL_START);
                    if (picker == null) {
                        // Items whose source is "cloud_drive" are flagged as cloud drive images,
                        // and the placeholder carries the caller's from value.
                        AiToolRequest newParams = new AiToolRequest(imageItem.path, false, type, null, "cloud_drive".equals(imageItem.source), false);
                        newParams.setPlaceholder(from);
                        // A passed-in request supplies the subtitle; otherwise fp_from from extras
                        // is used when it is a String, else an empty string.
                        if (params != null) {
                            newParams.setSubtitle(params.getSubtitle());
                        } else {
                            String fp_from = "";
                            if (extras != null && extras.containsKey("fp_from")) {
                                Object tmp = extras.get("fp_from");
                                if (tmp instanceof String) {
                                    fp_from = (String) tmp;
                                }
                            }
                            newParams.setSubtitle(fp_from);
                        }
                        // Any other type value leaves the tool mode unset.
                        if (type == 2) {
                            newParams.setToolMode(ToolMode.SUPER_RESOLUTION);
                        } else if (type == 1) {
                            newParams.setToolMode(ToolMode.EXPAND);
                        }

                        AiStudioNavigator.navigateAiStudio(newParams);
                        return true;
                    } else {
                        // The picker gets the full list, not just the matched item.
                        picker.onResult(items);
                    }
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing for a null or empty URL; a null mode is still set on the request, just without
     * a placeholder.
     */
    public static void startTool(String imgUrl, ToolMode mode, Boolean setTitle, Boolean fromSearchBar) {
        if (!TextUtils.isEmpty(imgUrl)) {
            AiToolRequest request = new AiToolRequest(imgUrl, setTitle, fromSearchBar);
            request.setToolMode(mode);
            if (mode != null) {
                request.setPlaceholder(mode.getEditFrom());
            }
            AiStudioNavigator.navigateAiStudio(request);
        }
    }

    /**
     * Uses only the first attached search-bar file that has a path. An upload index of 8 launches
     * the tool, and any other index shows a toast and stops. With no attached files it reports the
     * click and posts the picker task instead. A null page or bar does nothing.
     */
    public static void handleSearchBarImages(SearchPage searchPage, int type, ResultFilterCallback picker, AiToolRequest params, Map<String, Object> extras) {
        AbsSearchBar searchBar = searchPage != null ? searchPage.getSearchBar() : null;
        if (searchBar != null) {
            SearchImgHolder searchImg = searchBar.getSearchExtra();
            AiOssResultHolder result = searchImg != null ? searchImg.getResult() : null;
            Map<AIOssCallbackResponse, SearchFileItem> map = result != null ? result.getResults() : null;
            // The first key of the upload result map, if any, is passed along as the request's
            // upload response; the map's iteration order decides which key that is.
            boolean isEmpty = map == null || map.isEmpty();
            AIOssCallbackResponse response = null;
            if (!isEmpty) {
                for (Map.Entry<AIOssCallbackResponse, SearchFileItem> entry : map.entrySet()) {
                    response = entry.getKey();
                    break;
                }
            }
            List<SearchFileItem> items = searchBar.getFileItems();
            if (items != null && !items.isEmpty()) {
                for (SearchFileItem fileItem : items) {
                    if (fileItem != null && !TextUtils.isEmpty(fileItem.getFilePath())) {
                        // Only an upload index of 8 launches the tool; 0 shows one toast and any
                        // other value shows the other.
                        if (fileItem.getUploadIndex() == 8) {
                            MellaZoJumpData jumpData = fileItem.getJumpData();
                            String title = jumpData != null ? jumpData.clouddrive_thumbnail : "";
                            // An image counts as cloud drive when its path equals the jump data's
                            // cloud drive URL or its source tag is "cloud_drive". Missing jump
                            // data compares against an empty string and gives an empty title.
                            boolean isCloudDriver = TextUtils.equals(fileItem.getFilePath(), jumpData != null ? jumpData.clouddrive_img_url : "") || "cloud_drive".equals(fileItem.getSourceTag());
                            EventDispatcher.getInstance().sendMessage(MessageIds.AI_PIC_TOOL_START);
                            AiToolRequest request = new AiToolRequest(fileItem.getFilePath(), true, type, response, isCloudDriver, true);
                            request.setTitle(title);
                            String fp_from = "";
                            if (extras != null && extras.containsKey("fp_from")) {
                                Object tmp = extras.get("fp_from");
                                if (tmp instanceof String) {
                                    fp_from = (String) tmp;
                                }
                            }
                            request.setSubtitle(fp_from);
                            if (type == 2) {
                                request.setToolMode(ToolMode.SUPER_RESOLUTION);
                            } else if (type == 1) {
                                request.setToolMode(ToolMode.EXPAND);
                            }
                            // The placeholder is fixed for this entry point, whereas
                            // addPickedImages uses the caller's from value.
                            request.setPlaceholder("create_searchbar");
                            AiStudioNavigator.navigateAiStudio(request);
                            // Reports the click after navigation, with the mode and floating flags
                            // read from the request just built.
                            MellaZoStatistics.reportDefinitionClick(false,
                                    request.isModeOne(), true,
                                    request.isFloatingEnabled());

                            break;
                        } else {
                            if (fileItem.getUploadIndex() == 0) {
                                Toast.makeText(AppContextHolder.getContext(), "\u53c2\u8003\u56fe\u4e0a\u4f20\u4e2d\uff0c\u8bf7\u7a0d\u7b49",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AppContextHolder.getContext(), "\u53c2\u8003\u56fe\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Reached after a toast too, so no later file is tried.
                        break;
                    }
                }
            } else {
                // With no attached files no request exists yet, so the mode flag is taken from
                // type == 1.
                MellaZoStatistics.reportDefinitionClick(false,
                        type == 1,
                        false, false);

                EventDispatcher.getInstance().sendMessage(MessageIds.AI_PIC_TOOL_START);
                // The task carries flag 1 and the same fixed placeholder, so the picked images
                // later reach addPickedImages with that from value; it is posted through
                // ThreadManager with a delay of 300.
                ThreadManager.postDelayed(2, new MellaZoSearchTask(params, 1, picker, type,
                        "create_searchbar", extras), 300L);
            }
        }
    }
}
