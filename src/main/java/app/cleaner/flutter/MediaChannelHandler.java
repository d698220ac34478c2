/*
 * Answers Flutter method-channel calls for the media cleaner by reading from and driving one
 * static MediaScanManager that every handler instance shares. Query calls turn MediaItem objects
 * into maps with toMap(), add a group_id where one is known, and reply at once. Scan calls move
 * the manager's image or video stage from 1 to 2 and start a media provider query whose callback
 * is given this handler; once past stage 1 they re-report what the manager already holds. Some
 * branches do not reply themselves and instead hand the result on to deleteItems or to
 * SizeQueryCallback.
 */
package app.cleaner.flutter;

import android.media.MediaMetadataRetriever;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.cleaner2.CleanerListUtils;
import app.cleaner2.ListProcessTask;
import app.cleaner2.MediaConstants;
import app.cleaner2.MediaScanManager;
import app.context2.AppContextHolder;
import app.util5.StringUtils2;

import btype.BType2;
import btype.BTypeCode;

import com.alrivik.feature.cleaner.media.MediaQueryHelper;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.thread.ThreadManager;

import message.EventDispatcher;
import message.MessageIds;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.mediafile.MediaItem;

import util.pool2.MessageData;

public class MediaChannelHandler implements MethodChannel.MethodCallHandler {
    /**
     * Static, so the stage flags, groups and item maps outlive any single handler instance, and
     * every call works on the same scan state.
     */
    public static MediaScanManager scanManager = new MediaScanManager();

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            // Flattens the group map into one list and tags each item map with the key of its
            // group, keeping the LinkedHashMap order; e.g. {5:[a, b], 7:[c]} gives [a+5, b+5,
            // c+7]. A null or empty map replies with an empty list.
            case "get_group_media":{
                try {
                    final int mediaType = call.argument(MediaConstants.KEY_MEDIA_TYPE);
                    final int scanType = call.argument(MediaConstants.KEY_SCAN_TYPE);
                    final List<Object> list = new ArrayList<>();
                    final LinkedHashMap<Integer, List<MediaItem>> listLinkedHashMap = scanManager.getGroupMap(mediaType, scanType);
                    if (listLinkedHashMap != null && listLinkedHashMap.size() > 0) {
                        for (Map.Entry<Integer, List<MediaItem>> entry : listLinkedHashMap.entrySet()) {
                            if (entry == null)
                                continue;
                            List<MediaItem> mediaItems = entry.getValue();
                            if (mediaItems.size() > 0) {
                                for (MediaItem mediaItem : mediaItems) {
                                    Map<String, Object> update = mediaItem.toMap();
                                    update.put("group_id", entry.getKey());
                                    list.add(update);
                                }
                            }
                        }
                    }
                    result.success(list);
                } catch (Throwable throwable) {
                    throwable.toString();
                }
                break;
            }
            case "start_image_scan": {
                // Runs only when isInMainPageOrder("3") holds; otherwise the call does nothing.
                if (CleanerListUtils.isInMainPageOrder("3")) {
                    // Stage 1 is moved to 2 before the query starts, so a repeat call takes the
                    // else branch, which rebuilds the image groups from what is held and reports
                    // them again instead of querying a second time.
                    if (scanManager.imageStage == 1) {
                        scanManager.imageStage = 2;

                        // False is passed as the last argument here, while the video scan, and the
                        // size query for mediaType 1, pass true.
                        MediaQueryHelper.queryMediaProvider(call, AppContextHolder.getContext(), new DefaultScanCallback(this), false);
                    } else {
                        scanManager.updateImageGroups();
                        scanManager.reportImageResults();
                    }
                }
                break;
            }
            case "delete_normal_media": {
                try {
                    final ArrayList<String> itemList = call.argument(MediaConstants.KEY_MEDIA_LIST);
                    final int scanType = call.argument(MediaConstants.KEY_SCAN_TYPE);
                    final int mediaType = call.argument(MediaConstants.KEY_MEDIA_TYPE);
                    final ArrayList<Integer> group_ids = call.argument("group_id");
                    ArrayList<Pair<String, Integer>> groups = new ArrayList<>();
                    // Paths and group ids are paired by index only when both lists are non-empty
                    // and equal in length; e.g. ["a","b"] with [3,4] gives (a,3),(b,4), while
                    // ["a"] with [3,4] gives no pairs, and deleteItems is still called with the
                    // empty list.
                    if(itemList.size() > 0 && group_ids.size() > 0){
                        if (itemList.size() == group_ids.size()) {
                            for (int i = 0; i < group_ids.size(); ++i) {
                                groups.add(new Pair<>(itemList.get(i), group_ids.get(i)));
                            }
                        }
                    }
                    // This branch sends no reply of its own; the result is handed to deleteItems.
                    scanManager.deleteItems(groups, mediaType, scanType, result);
                } catch (Throwable throwable) {
                    throwable.toString();
                }
                break;
            }
            case "get_list_media": {
                try {
                    final List<Map<String, Object>> list = new ArrayList<>();
                    final Map<String, MediaItem> listItems = scanManager.getItemMap((Integer) call.argument(MediaConstants.KEY_MEDIA_TYPE), (Integer) call.argument(MediaConstants.KEY_SCAN_TYPE));
                    if (listItems != null && listItems.size() > 0) {
                        Iterator<MediaItem> icIterator = listItems.values().iterator();
                        while (icIterator.hasNext()) {
                            MediaItem mediaItem = icIterator.next();
                            final Map<String, Object> update = mediaItem.toMap();
                            // An item gets a group_id only when its extra params carry one, so
                            // some maps in this reply may lack that key.
                            if(mediaItem.extra != null && mediaItem.extra.params.containsKey("group_id")){
                                Object o = mediaItem.extra.params.get("group_id");
                                update.put("group_id", o);
                            }
                            list.add(update);
                        }
                    }
                    System.currentTimeMillis();
                    // The reply order is set by DateModifiedComparator, not by the item map's
                    // iteration order.
                    Collections.sort(list, new DateModifiedComparator(this));
                    System.currentTimeMillis();
                    result.success(list);
                } catch (Throwable e) {
                    e.toString();
                }
            }
            break;
            case "get_media_cache_size": {
                try {
                    final int mediaType = call.argument(MediaConstants.KEY_MEDIA_TYPE);
                    HashMap<String, MediaItem> mediaItemHashMap = scanManager.getItemsByType(mediaType);
                    // The fallback is a stored long setting, one key for mediaType 0 and another
                    // for any other type, defaulting to 0; it is used only when the manager holds
                    // no item map for that type.
                    final long l = mediaType == 0 ? SettingFlags.getLongValue("821171857a50169db8fa0c755728729b", 0L) : SettingFlags.getLongValue("b75546cba0f0e6d285d9df7522c97999", 0L);
                    // With a held map the reply is the summed size of its items, so a type with
                    // scanned items reports its in-memory sizes and any other type the stored
                    // value.
                    result.success(mediaItemHashMap != null ? CleanerListUtils.sumSizes(mediaItemHashMap.values()) : l);
                } catch (Throwable throwable) {
                }
            }
            break;
            case "get_media_size_without_cache": {
                final int mediaType = call.argument(MediaConstants.KEY_MEDIA_TYPE);

                // No reply is sent here; the result goes to SizeQueryCallback, which is left to
                // answer. Only mediaType 1 queries with true as the last argument.
                MediaQueryHelper.queryMediaProvider(call, AppContextHolder.getContext(), new SizeQueryCallback(this, mediaType, result), mediaType == 1 ? true : false);
            }
            break;
            case "get_local_media": {
                try {
                    List<Map<String, Object>> list = new ArrayList<>();
                    int category = call.argument(MediaConstants.KEY_MEDIA_TYPE);
                    List<MediaItem> imageItems = null;
                    // Category 0 reads an image group and 1 a video group by album_id; any other
                    // category, or a group that is null or empty, replies with an empty list.
                    if (category == 0) {
                        imageItems = scanManager.getImageGroup((String) call.argument("album_id"));
                    } else if (category == 1) {
                        imageItems = scanManager.getVideoGroup((String) call.argument("album_id"));
                    }
                    if (imageItems != null && imageItems.size() > 0) {
                        for (MediaItem mediaItem : imageItems) {
                            list.add(mediaItem.toMap());
                        }
                    }
                    Collections.sort(list, new DateModifiedSortComparator(this));
                    result.success(list);
                } catch (Throwable e) {
                    e.toString();
                }
                break;
            }
            case "get_total_scan_result": {
                try {
                    final int mediaType = call.argument(MediaConstants.KEY_MEDIA_TYPE);
                    result.success(scanManager.buildCategoryInfo(mediaType));
                } catch (Throwable throwable) {
                }
                break;
            }
            case "open_video_by_little_window":{
                String filepath = call.argument("file_path");
                // A blank path or a file that does not exist replies null without sending any
                // message; an existing file also replies null, after the OPEN_VIDEO_PLAYER message
                // is sent, so the reply is null in both cases.
                if (StringUtils2.isBlank(filepath) || !new File(filepath).exists()) {
                    result.success(null);
                    break;
                }

                MessageData messageData = MessageData.obtain();
                messageData.put(19, "");
                messageData.put(20, "");
                messageData.put(18, filepath);
                messageData.put(33, VideoConstant.ShellMode.Little);
                messageData.put(51, Boolean.FALSE);
                messageData.put(97, BType2.TYPE_203);
                messageData.put(98, BTypeCode.CODE_100000);
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_VIDEO_PLAYER, 0, 0, messageData);
                result.success(null);
            }
            break;
            case "start_video_scan": {
                // Runs only when isInMainPageOrder("2") holds, and mirrors the image branch using
                // the video stage flag.
                if (CleanerListUtils.isInMainPageOrder("2")) {
                    if (scanManager.videoStage == 1) {
                        scanManager.videoStage = 2;
                        // One MediaMetadataRetriever is created here and handed to
                        // VideoMetadataCallback, so the callback works with this single retriever
                        // for the whole query.
                        final MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();

                        MediaQueryHelper.queryMediaProvider(call, AppContextHolder.getContext(), new VideoMetadataCallback(this, metadataRetriever), true);

                        scanManager.videoScanTypes.put(MediaConstants.TYPE_GROUP, 2);

                        // The same groupList instance goes to ListProcessTask and to the
                        // completion Runnable, so the report reads whatever the task left in it;
                        // start is taken before the task is queued and is passed to the report.
                        final List groupList = new ArrayList<>();
                        final long start = System.currentTimeMillis();
                        ThreadManager.executeWithCallback(new ListProcessTask(groupList), new Runnable() {
                            @Override
                            public void run() {
                                MediaScanManager.reportGroupsAndStats(scanManager, groupList, start);
                            }
                        }, 10);

                    } else {
                        scanManager.updateVideoGroups();
                        scanManager.reportVideoResults();
                    }
                }
                break;
            }
        }
    }
}
