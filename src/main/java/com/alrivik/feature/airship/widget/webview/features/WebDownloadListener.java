/*
 * Decides what happens when the web view starts a download. If FileExtUtil flags the file by name,
 * URL or type, it is checked against a whitelist of host fragments, built once from one built-in
 * entry plus remote config. When the current page URL contains an entry, the download is only
 * reported as blocked; otherwise a dialog offers choices handled by BlockDownloadClickListener.
 * Unflagged downloads go straight to startDownloadTask, which fills one reused DownloadTaskModel
 * and posts it as a start-download message.
 */
package com.alrivik.feature.airship.widget.webview.features;

import android.content.Context;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.business.us.UsConfigStore;
import com.uc.webview.internal.interfaces.DownloadExtensionListener;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.airship.widget.webview.AirShipView;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;

import btype.BType2;
import btype.BTypeCode;
import message.EventDispatcher;
import message.MessageIds;
import app.filebrowser.FileExtUtil;
import hostlist.HostEntryList;
import util.pool2.MessageData;

import hugo.weaving.DebugLog;

import java.util.ArrayList;

public class WebDownloadListener extends DownloadExtensionListener {

    private Context context;
    private AirShipView webWindow;
    private ArrayList<String> whiteList;
    /**
     * Created on the first started download and updated in place for each later one.
     */
    private DownloadTaskModel downloadTask;

    public WebDownloadListener(AirShipView webWindow) {
        this.context = webWindow.getContext();
        this.webWindow = webWindow;
    }

    /**
     * Left empty; only the extended callback below acts on downloads.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        //no impl.
    }

    @DebugLog
    @Override
    public void onDownloadStartEx(final String url, final String userAgent, final String contentDisposition,
                                  final String mimetype, final String filename, final long contentLength,
                                  final boolean isNeedBrowserReferrer, final boolean downloadTipForReferrer, String dataUri, final String refererUrl,
                                  ArrayList<String> backupUrls) {
        // Either check alone is enough to treat the download as blocked.
        boolean needBlockDownload = FileExtUtil.isBlockedFile(filename, url) || FileExtUtil.isBlockedType(filename);
        if (needBlockDownload) {
            final String pageUrl = webWindow.getUrl();
            try {
                loadWhiteList();
            } catch (Exception ignored) {
                // entries loaded before the failure are still checked
            }
            // A plain substring test on the full page URL rather than a host comparison, so an
            // entry found anywhere in the URL, including its path, counts. An empty page URL never
            // matches.
            boolean isInWhiteList = !whiteList.isEmpty() &&
                    !TextUtils.isEmpty(pageUrl) &&
                    whiteList.stream().anyMatch(whiteUrl -> pageUrl.contains(whiteUrl));
            // On a whitelisted page the download is neither started nor offered; only the blocked
            // report is sent.
            if (isInWhiteList) {
                reportDownloadBlocked(url);
                return;
            }
            ProDialog3 dialog = new ProDialog3(context, false, false);
            dialog.setTitleText(ResourceUtil.getString(R.string.web_block_download_dialog_title));
            dialog.setButtonTexts(ResourceUtil.getString(R.string.web_block_download_dialog_play),
                    ResourceUtil.getString(R.string.web_block_download_dialog_cache));
            dialog.setOnClickListener(new BlockDownloadClickListener(this, url, userAgent, mimetype, filename, null, contentLength,
                    isNeedBrowserReferrer, downloadTipForReferrer, dataUri, backupUrls));
            dialog.show();
        } else {
            startDownloadTask(url, userAgent, contentDisposition, filename, mimetype,
                    contentLength, isNeedBrowserReferrer, downloadTipForReferrer, refererUrl, backupUrls);
        }
    }

    private void startDownloadTask(String url, String userAgent, String contentDisposition, final String filename,
                                   String mimetype, final long contentLength, final boolean isNeedBrowserReferrer,
                                   final boolean downloadTipForReferrer, final String refererUrl, ArrayList<String> backupUrls) {
        if (null == downloadTask) {
            downloadTask = new DownloadTaskModel(url, userAgent, contentDisposition, filename,
                    mimetype, contentLength, isNeedBrowserReferrer, downloadTipForReferrer, refererUrl, backupUrls);
        } else {
            downloadTask.update(url, userAgent, contentDisposition, filename,
                    mimetype, contentLength, isNeedBrowserReferrer, downloadTipForReferrer, refererUrl, backupUrls);
        }
        // Stores the window's back URL on the task, or an empty string when there is no window.
        downloadTask.backUrl = webWindow == null ? "" : webWindow.getBackUrl();
        // The task object itself travels as the message payload; the stat line is sent after it.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_START_DOWNLOAD, 0, 0, downloadTask);
        StatAgent.sendImportantStatPairs("download", "click_link");
    }

    private void reportDownloadBlocked(String url) {
        MessageData messageData = MessageData.obtain();
        // The numeric keys, types and codes are opaque here and are passed exactly as given.
        messageData.put(19, "");
        messageData.put(20, url);
        messageData.put(18, url);
        messageData.put(97, BType2.TYPE_103);
        messageData.put(98, BTypeCode.CODE_101002);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_BLOCKED_DOWNLOAD, 100009, 0, messageData);
    }

    private void loadWhiteList() {
        // The list is built only once. Config changes after the first blocked download are not
        // seen, and a list left partial by a failure is kept.
        if (whiteList == null) {
            whiteList = new ArrayList<>();
            whiteList.add(".sm.cn");
            // Missing config leaves only the built-in entry.
            byte[] bytes = UsConfigStore.getData("web_block_download_white_list");
            if (bytes == null) {
                return;
            }
            HostEntryList lists = new HostEntryList();
            if (lists.parseFrom(bytes)) {
                int count = lists.getEntries().size();
                for (int i = 0; i < count; ++i) {
                    String host = lists.getEntries().get(i).getHost();
                    if (!TextUtils.isEmpty(host)) {
                        // Wildcards are stripped, so "*.example.com" becomes ".example.com", which
                        // the substring test then matches. Entries that become duplicates after
                        // stripping are skipped.
                        host = host.replace("*", "");
                        if (!whiteList.contains(host)) {
                            whiteList.add(host);
                        }
                    }
                }
            }
        }
    }

    /**
     * Package-level entry point to the private startDownloadTask, with the argument order
     * unchanged.
     */
    static void dispatchDownload(
            WebDownloadListener listener,
            String url,
            String userAgent, String contentDisposition,
            String filename, String mimetype,
            long contentLength, boolean isNeedBrowserReferrer,
            boolean downloadTipForReferrer, String refererUrl,
            ArrayList arrayList) {
        listener.startDownloadTask(url, userAgent, contentDisposition, filename, mimetype, contentLength,
                isNeedBrowserReferrer, downloadTipForReferrer, refererUrl, arrayList);
    }

    /**
     * Package-level entry point to the private blocked-download report.
     */
    static void dispatchBlockedReport(WebDownloadListener listener, String url) {
        listener.reportDownloadBlocked(url);
    }

}
