/*
 * Decides whether to show the home page share-update popup, fetches the latest share updates over
 * HTTP, and shows them in a dialog. setWindowManager must run before fetchShareUpdates, which
 * reads the current window from it. fetchShareUpdates checks the home page, a CMS switch, the day
 * gap since the last popup, and whether other dialogs are showing. It then posts the request to a
 * background thread, parses the reply into a ShareUpdateModel and calls showShareUpdateDialog. The
 * preference share_update_notify_show is set true whenever the popup is skipped before the request
 * and false once it is shown. share_update_notify_show_time records when it was last shown.
 */
package com.alrivik.feature.clouddrive.push;

import android.text.TextUtils;

import app.context2.AppContextHolder;
import media.util.DateUtils2;
import app.prefs2.PrefsUtil;
import app.tokendialog.ShareCodeParser;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.clipboard.CloudDriverClipboardManager;
import com.alrivik.feature.clouddrive.push.model.ShareFileModel;
import com.alrivik.feature.clouddrive.push.model.ShareUpdateCmsData;
import com.alrivik.feature.clouddrive.push.model.ShareUpdateModel;
import com.alrivik.feature.clouddrive.push.view.ShareUpdateDialog;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

import homepage.remind.HomepageUpdateRemindConfig;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudDriveShareUpdateHandler {
    private WindowManager2 windowManager;
    private ShareUpdateDialog shareDialog;

    private CloudDriveShareUpdateHandler() {
    }


    /**
     * The holder class is initialized on first access, so the single instance is created lazily.
     * The JVM's class initialization makes this creation thread-safe.
     */
    static class SingletonHolder {
        private static final CloudDriveShareUpdateHandler INSTANCE = new CloudDriveShareUpdateHandler();

        static CloudDriveShareUpdateHandler getInstance() {
            return INSTANCE;
        }
    }

    public static CloudDriveShareUpdateHandler getInstance() {
        return SingletonHolder.getInstance();
    }

    public void fetchShareUpdates() {
        boolean shouldShow = false;
        // Runs only when the current window is a WebWindow on its home page. Otherwise the show
        // flag is set true at the end of the method.
        if (windowManager.getCurrentWindow() instanceof WebWindow && ((WebWindow) windowManager.getCurrentWindow()).isInHomePage()) {
            ShareUpdateCmsData dataConfig = null;
            // Only the first entry of the "cloud_share_update_dialog_num" CMS config is used. Its
            // value "1" enables the popup, and num gives the minimum day gap between two popups.
            CMSData data = CMSService.getInstance().getDataConfig("cloud_share_update_dialog_num", ShareUpdateCmsData.class);
            if (data != null && data.getBizDataList() != null && data.getBizDataList().size() != 0) {
                dataConfig = (ShareUpdateCmsData) data.getBizDataList().get(0);
            }
            if (dataConfig != null && ("1".equals(dataConfig.value))) {
                long showTime = PrefsUtil.getLong("share_update_notify_show_time", 0);
                // A stored time of 0 means the popup has never been shown, so it shows now.
                // Otherwise, with num "3", a popup last shown 3 days ago passes (3 >= 3) and one
                // shown 2 days ago does not. A non-numeric num makes Integer.parseInt throw out of
                // this method.
                if (showTime == 0) {
                    shouldShow = true;
                } else {
                    if (DateUtils2.daysBetween(new Date(showTime), new Date()) >= Integer.parseInt(dataConfig.num)) {
                        shouldShow = true;
                    }
                }
            }
            // The popup also waits while the clipboard or share-code dialog is showing, or while
            // the homepage update reminder is enabled.
            if (shouldShow && !CloudDriverClipboardManager.getInstance().isDialogShowing()
                    && !ShareCodeParser.getInstance().isDialogShowing()
                    && !HomepageUpdateRemindConfig.getInstance().isRemindEnabled()) {
                // The request and parsing run off the calling thread, and the dialog is shown
                // later through showShareUpdateDialog.
                ThreadManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String apiHost = CloudDriveUrls.backupHomePath;
                            String path = CloudDriveHelper.getApiHost() +
                                    "/1/clouddrive/share/update_list?uc_param_str=dtmtutpcsnnnvebipfdnprfr";
                            path = CloudDriveHelper.toEncodedUrl(path);
                            // 构建 JSON 请求体
                            JSONObject jsonBody = new JSONObject();
                            JSONArray shareReadStatues = new JSONArray();
                            shareReadStatues.put(0);
                            jsonBody.put("share_read_statues", shareReadStatues);
                            jsonBody.put("fetch_update_files", 1);
                            jsonBody.put("page_size", 1);
                            jsonBody.put("fetch_total", 1);
                            jsonBody.put("entry", "quark_homepage_share_notice");
                            jsonBody.put("fetch_max_file_update_pos", 1);

                            // 构建 POST 请求
                            HttpRequest.Builder httpRequestBuilder =
                                    Http.post(path, jsonBody.toString().getBytes());
                            httpRequestBuilder.contentType("application/json");
                            // The auth headers are stamped with the current time in milliseconds.
                            CloudDriveHelper.addAuthHeaders(httpRequestBuilder, String.valueOf(System.currentTimeMillis()));
                            HttpResponse response = httpRequestBuilder.execute();
                            String responseData = CloudDriveHelper.readResponseBody(response);

                            if (!TextUtils.isEmpty(responseData)) {
                                JSONObject result = new JSONObject(responseData);
                                int code = result.optInt("code", -1);
                                // Both HTTP 200 and a body code of 0 are required. A body without
                                // "code" reads as -1 and is ignored.
                                if (response.statusCode() == 200 && code == 0) {
                                    JSONObject object = result.optJSONObject("data");
                                    ShareUpdateModel shareUpdateModel = new ShareUpdateModel();
                                    if (object != null) {
                                        JSONArray list = object.optJSONArray("list");
                                        if (list != null) {
                                            // Every list item writes into the same model, so the
                                            // model holds the values of the last item. The request
                                            // asks for one item per page.
                                            for (int n = 0; n < list.length(); n++) {
                                                JSONObject item = list.getJSONObject(n);
                                                shareUpdateModel.setShareId(item.optString("share_id"));
                                                shareUpdateModel.setTitle(item.optString("title"));
                                                // A missing author object makes optJSONObject return
                                                // null, and the author name is then left empty.
                                                JSONObject author = item.optJSONObject("author");
                                                // optString returns "" when author_name is absent.
                                                shareUpdateModel.setAuthorName(author != null ? author.optString("author_name") : "");
                                                shareUpdateModel.setUpdateAt(item.optLong("file_update_at"));
                                                shareUpdateModel.setUpdateFileCount(item.optInt("update_file_cnt"));
                                                JSONArray fileArray = item.optJSONArray("update_files");
                                                if (fileArray != null) {
                                                    ArrayList<ShareFileModel> updateFiles = new ArrayList<>();
                                                    for (int c = 0; c < fileArray.length(); c++) {
                                                        JSONObject jsonObject = fileArray.getJSONObject(c);
                                                        ShareFileModel shareFileModel = new ShareFileModel();
                                                        shareFileModel.setTitle(jsonObject.optString("file_name"));
                                                        shareFileModel.setUpdateAt(jsonObject.optLong("updated_at"));
                                                        shareFileModel.setSize(jsonObject.optLong("size"));
                                                        updateFiles.add(shareFileModel);
                                                    }
                                                    shareUpdateModel.setUpdateFiles(updateFiles);
                                                }
                                            }
                                        }
                                    }
                                    // The count comes from metadata._count rather than from the
                                    // list length. Without metadata the count is not set here.
                                    JSONObject metadata = result.optJSONObject("metadata");
                                    if (metadata != null) {
                                        shareUpdateModel.setCount(metadata.optInt("_count"));
                                    }
                                    // With a count of 0 the dialog is not shown. The reminder is
                                    // checked again because it may have been turned on while the
                                    // request was running.
                                    if (shareUpdateModel.getCount() > 0) {
                                        if (!HomepageUpdateRemindConfig.getInstance().isRemindEnabled()) {
                                            showShareUpdateDialog(shareUpdateModel);
                                        }
                                    }

                                }
                            }
                        } catch (JSONException e) {
                        }

                    }
                });

            } else {
                // The popup was due but another dialog or the reminder blocked it, so the show
                // flag is set true.
                PrefsUtil.putBoolean("share_update_notify_show", true);
            }
        } else {
            PrefsUtil.putBoolean("share_update_notify_show", true);
        }
    }

    /**
     * Only the first window manager is kept, and later calls are ignored.
     */
    public void setWindowManager(WindowManager2 wm) {
        if (windowManager == null) {
            this.windowManager = wm;
        }
    }

    /**
     * Skips the popup while an earlier dialog is still showing. The dialog is created and shown
     * from a runnable posted through ThreadManager.post.
     */
    public void showShareUpdateDialog(final ShareUpdateModel model) {
        if (shareDialog == null || !shareDialog.isShowing()) {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    shareDialog = new ShareUpdateDialog(AppContextHolder.getContext(), model);
                    shareDialog.show();
                    // Recording the show time here is what makes the day-gap check in
                    // fetchShareUpdates wait num days before the next popup.
                    PrefsUtil.putBoolean("share_update_notify_show", false);
                    PrefsUtil.putLong("share_update_notify_show_time", System.currentTimeMillis());
                    CloudDriveStats.statExpose(
                            "Page_home_default",
                            "8937521", "share_updates", "popup", "share_updates_popup", "unknown",
                            shareDialog.collectStats()
                    );
                }
            });

        }
    }
}
