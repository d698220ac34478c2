package app.videohistory;

import android.content.Context;
import android.os.Bundle;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bookmarkhis.history.video.HistoryView;
import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryItem;
import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryView;
import com.alrivik.feature.bookmarkhis.history.video.VideoListItemView;
import com.alrivik.feature.bookmarkhis.history.video.VideoStatus;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.ui.edittext.ContextMenuItem;

import btype.BType2;
import btype.BTypeCode;
import cloud.prisavia.PlayInfo2;
import app.theme.injector.VelteFenChecker;
import cms.PelreTo;
import app.contextmenu.ContextMenuAdapter;
import app.contextmenu.ContextMenuListener;
import app.contextmenu.ContextMenuManager;
import app.context2.Logger2;
import app.history2.HistoryStats;
import message.EventDispatcher;
import message.MessageIds;
import util.pool2.MessageData;
import bookmark.BookmarkHistoryHelper;
import app.util5.StringUtils2;
import video.history.config.VideoHistoryConfigManager;
import video.model.VideoItem;

import java.util.HashMap;
import java.util.Map;

public class VideoHistoryController implements ContextMenuListener {
    private final HistoryView historyView;
    private final WindowManager2 windowManager;
    private final Context context;

    /**
     * The entry's name holds its page URL, which is reopened as a history-sourced web window; a
     * null item is ignored.
     */
    private void openPage(VideoItem item) {
        if (item != null) {
            BookmarkHistoryHelper.openBookmarkUrl(item.getName(), WebWindowParams.SOURCE_HISTORY, this.windowManager, null);
        }
    }

    /**
     * Confirms deleting either everything or the checked rows. checkCount fills the title for a
     * partial delete and the content text for a clear-all; for example, checkCount 3 with clearAll
     * false gives the delete title formatted with 3.
     */
    public void showClearDialog(final boolean clearAll, final boolean inSearch, int checkCount) {
        ProDialog3 dialog = new ProDialog3(context, false, false);
        dialog.setTitleText(clearAll ? ResourceUtil.getString(R.string.text_video_clear_visit_record) : String.format(ResourceUtil.getString(R.string.text_history_delete_text), checkCount));
        dialog.setDialogType(1);
        if (clearAll) {
            dialog.setContentText(String.format(ResourceUtil.getString(R.string.delete_video_history_dialog_tip_by_all), checkCount));
        } else {
            dialog.setContentText(ResourceUtil.getString(R.string.delete_history_dialog_tip));
        }
        dialog.setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 dialog, int buttonIndex, Object data) {
                // Only the confirm button changes anything here.
                if (buttonIndex == ProDialog4.BUTTON_CONFIRM) {
                    if (clearAll) {
                        // In search mode a clear-all deletes only the checked rows, not the whole
                        // history, and then shows the search empty state.
                        if (inSearch) {
                            ((VideoHistoryView) historyView).deleteCheckedItem();
                            ((VideoHistoryView) historyView).showEmptyViewInSearch();
                        } else {
                            ((VideoHistoryView) historyView).clearAllHistory();
                            ((VideoHistoryView) historyView).showEmptyView();
                        }
                    } else {
                        ((VideoHistoryView) historyView).deleteCheckedItem();
                    }
                    // The delete stat is sent for every confirmed branch, tagged with whether
                    // search was active.
                    HistoryStats.reportDeleteItem("video", inSearch);
                }
                return false;
            }
        });
        // Outside search, the selection is cleared on any dismissal, whether cancelled or
        // confirmed; in search the selection is left as it is.
        dialog.setOnDismissListener((dialog1) -> {
            if (!inSearch) {
                ((VideoHistoryView) this.historyView).unSelectAll();
            }
        });
        dialog.show();
    }

    /**
     * A null item or a null VideoItem returns early, with no navigation and no stat.
     */
    public void playItem(VideoHistoryItem item) {
        if (item == null) {
            return;
        }
        VideoItem videoItem = item.getItem();
        if (videoItem == null) {
            return;
        }
        int copyright = VideoHistoryConfigManager.getInstance().getConfig().copyright;
        if (copyright == 0) {
            openPage(videoItem);
        } else {
            String url = videoItem.getName();
            VelteFenChecker playChecker = VelteFenChecker.getInstance();
            if (playChecker.shouldOpenPage(url)) {
                openPage(videoItem);
            } else {
                // The player gets the entry's fields in a pooled MessageData under numeric keys,
                // with history given as the source type and code.
                MessageData messageData = MessageData.obtain();
                messageData.put(19, videoItem.getImageUrl());
                messageData.put(120, videoItem.getTitle());
                messageData.put(20, videoItem.getName());
                messageData.put(18, videoItem.getSubtitle());
                messageData.put(97, BType2.HISTORY);
                messageData.put(98, BTypeCode.HISTORY);
                EventDispatcher.getInstance().sendMessage(MessageIds.PLAY_VIDEO_HISTORY, 100000, 0, messageData);
            }
        }

        // The play stat is sent whichever path was taken, with the subtitle as the video URL and
        // the name as the page URL.
        Map<String, String> params = new HashMap<>();
        params.put("videourl", videoItem.getSubtitle());
        params.put("pageurl", videoItem.getName());
        StatAgent.onEvent(VideoHistoryStat.STAT_PLAY, params);
    }

    /**
     * Always returns true, even when a null entry means no menu is shown.
     */
    public boolean showContextMenu(VideoHistoryItem item) {
        if ((item == null) || (item.getItem() == null)) {
            return true;
        }
        ContextMenuManager contextMenuManager = ContextMenuManager.getInstance();
        ContextMenuAdapter adapter = contextMenuManager.getOrCreateAdapter(context);
        // ContextMenuManager shares one adapter, so earlier items must be cleared before the
        // single delete item is added.
        adapter.clearItems();
        // Item id 30018 must match the id that onContextMenuItemClick checks.
        adapter.addTextItem(ResourceUtil.getString(R.string.delete_history_item), 30018);
        // The entry is kept as the adapter tag; onContextMenuItemClick acts only on a
        // VideoHistoryItem model.
        adapter.setTag(item);
        ContextMenuManager.getInstance().show(context, this);
        return true;
    }

    /**
     * Handles a row tap. Nothing guards against null, so item and its VideoItem must be non-null.
     * When a cloud save is needed, it builds the save-to bundle, marks the row as loading and
     * leaves ZenvaDexCallback to report back.
     */
    public void onItemClick(VideoListItemView itemView, VideoHistoryItem item) {
        VideoItem videoItem = item.getItem();

        int copyright = VideoHistoryConfigManager.getInstance().getConfig().copyright;
        if (copyright == 0) {
            openPage(videoItem);
        } else {
            String name = videoItem.getName();
            VelteFenChecker playChecker = VelteFenChecker.getInstance();
            if (playChecker.shouldOpenPage(name)) {
                openPage(videoItem);
                HistoryStats.statOpenPage(videoItem.getName(), videoItem.getSubtitle());
            } else {
                VideoItem videoItem1 = item.getItem();
                Bundle bundle = new Bundle();
                String url = videoItem1.getSubtitle();
                bundle.putString("url", url);
                // When FunctionSwitch asks for it, the display title is sent as referer and the
                // page URL goes separately as page_url; otherwise the page URL itself is the
                // referer.
                if (FunctionSwitch.shouldFixReferer(videoItem1.getName(), url)) {
                    bundle.putString("referer", videoItem1.getDisplayTitle());
                    bundle.putString("page_url", videoItem1.getName());
                } else {
                    bundle.putString("referer", videoItem1.getName());
                }

                bundle.putString("title", videoItem1.getImageUrl());
                bundle.putString("entry", "kkvideo_history");
                bundle.putString("page_type", "kkvideo_history");
                bundle.putString("cookie", SaveToManager.getCookieForUrl(videoItem1.getName()));
                bundle.putString("request_entry", "save_to");
                // Conflict mode is 4 while the enable_video_cloud_duplicate_play flag is on
                // (default true), and 1 otherwise.
                bundle.putInt("conflict_mode",
                        PelreTo.getBoolean("enable_video_cloud_duplicate_play", true) ? 4 : 1);

                bundle.putString("entry_name", "history");

                // A blank token means no save result is stored yet (handleSaveResult stores one),
                // so the row shows LOADING until the callback resets it; with a token the status
                // is left alone.
                if (StringUtils2.isBlank(videoItem.getToken())) {
                    videoItem.setStatus(VideoStatus.LOADING);
                }
                ((VideoHistoryView) historyView).refreshAdapter();
                // The same VideoItem goes in both as the task's video and as the item that
                // ResetStatusTask resets.
                SaveToManager.startSaveTo(bundle, true,
                        new ZenvaDexCallback(this, "kkvideo_history", videoItem1, url, "kkvideo_history", videoItem1));
                // The same token test separates the stat for a first save from the one for playing
                // an entry that already has a token.
                if (StringUtils2.isBlank(videoItem.getToken())) {
                    HistoryStats.reportSaveNetdrive(videoItem.getName(), videoItem.getSubtitle());
                } else {
                    HistoryStats.reportPlayNowClick(videoItem.getName(), videoItem.getSubtitle());
                }
            }
        }
    }

    /**
     * Static so that VideoDeleteListener can call it. Only the confirm button deletes the entry
     * and sends the delete stat, and it always returns false.
     */
    public static boolean confirmRemoveItem(final VideoHistoryController controller, final VideoHistoryItem item,
                                             final ProDialog4 dialog, final int buttonPosition, final Object data) {
        if (buttonPosition == ProDialog4.BUTTON_CONFIRM) {
            ((VideoHistoryView) controller.historyView).deleteHistoryItem(item);
            HistoryStats.reportDeleteItem("video", false);
        }
        return false;
    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object model) {
        // Any model other than a VideoHistoryItem is ignored.
        if (!(model instanceof VideoHistoryItem)) {
            return;
        }
        final VideoHistoryItem item = (VideoHistoryItem) model;
        if (contextMenuItem.getItemId() == 30018) {
            // Builds the same confirm dialog as showClearDialog with a count of 1, but routes the
            // click through VideoDeleteListener so that only this entry is deleted.
            final ProDialog3 dialog = new ProDialog3(context, false, false);
            dialog.setTitleText(String.format(ResourceUtil.getString(R.string.text_history_delete_text), 1));
            dialog.setDialogType(1);
            dialog.setContentText(ResourceUtil.getString(R.string.delete_history_dialog_tip));
            dialog.setOnClickListener(new VideoDeleteListener(this, item));
            dialog.show();

            // The delete stat is sent when the dialog opens, before the user confirms or cancels.
            VideoItem videoItem = item.getItem();
            Map<String, String> params = new HashMap<>();
            params.put("videourl", videoItem.getSubtitle());
            params.put("pageurl", videoItem.getName());
            StatAgent.onEvent(VideoHistoryStat.STAT_DELETE, params);
        }
    }

    @Override
    public void onContextMenuShow() {

    }

    public VideoHistoryController(Context context, WindowManager2 windowManager, HistoryView historyView) {
        // Only windowManager is null-checked; openPage needs it later.
        Logger2.checkNotNull(windowManager);
        this.context = context;
        this.historyView = historyView;
        this.windowManager = windowManager;
    }

    /**
     * Package-level accessor for ResetStatusTask and ZenvaDexCallback, which run as posted tasks
     * and need the view to refresh rows.
     */
    static HistoryView getHistoryView(VideoHistoryController controller) {
        return controller.historyView;
    }

    /**
     * Picks one of four cloud drive URLs. Null or invisible play info gives the save-to or
     * save-to-result page, visible play info gives the offline play or finish-tips page, and the
     * V2 switch chooses each variant. With V2 off the page opens directly; with V2 on, an
     * OPEN_CLOUD_DRIVE_PAGE message carries the URL. For example, null playInfo with V2 off opens
     * getSaveToUrl directly.
     */
    static void saveToCloud(VideoHistoryController controller, PlayInfo2 playInfo) {
        String url = null;
        if (playInfo == null || !playInfo.isVisible()) {
            if (CloudDriveHelper.isCloudDriveV2Enabled()) {
                url = CloudDriveUrls.getSaveToResultUrl("kkvideo_history");
            } else {
                url = CloudDriveUrls.getSaveToUrl("kkvideo_history");
            }
        } else {
            if (CloudDriveHelper.isCloudDriveV2Enabled()) {
                url = CloudDriveUrls.buildOfflinePlayUrlFromItem(playInfo, "kkvideo_history");
            } else {
                url = CloudDriveUrls.getOfflineFinishTipsUrl(playInfo);
            }
        }
        if (!CloudDriveHelper.isCloudDriveV2Enabled()) {
            CloudDriveHelper.openCloudDrivePage(url, false, false);
            return;
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CLOUD_DRIVE_PAGE, 0, 0, url);
    }
}
