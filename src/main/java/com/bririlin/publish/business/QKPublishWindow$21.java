/*
 * Receives the outcome of a publish. It clears the window's publishing flag at once, then posts
 * the rest to the window's UI handler. On success it shows a toast, hides the keyboard and pops
 * the window. Only when a result page URL is set does it also open that page with the note id and
 * log a success stat. On failure it logs a failed stat and shows a toast.
 */
package com.bririlin.publish.business;

import android.text.TextUtils;
import android.widget.Toast;

import app.context2.AppContextHolder;
import app.task.callback.OnFinishListener;
import com.alrivik.feature.webwindow.WebWindowParams;

import stat.PlanetStats;

import message.EventDispatcher;
import message.MessageIds;

class QKPublishWindow$21 implements OnFinishListener {
    final QKPublishWindow this$0;

    QKPublishWindow$21(QKPublishWindow this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onFinish(boolean isSuccess, String noteId) {
        // Cleared before posting, so the publish button's isPublishing check accepts a new tap
        // even before the posted work runs.
        QKPublishWindow.setPublishing(this.this$0, false);
        if (isSuccess) {
            QKPublishWindow.getUiHandler(this.this$0).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContextHolder.getContext(), "\u53d1\u5e03\u6210\u529f", 0).show();
                    QKPublishWindow.hideSoftKeyboard(QKPublishWindow$21.this.this$0);
                    // The publish window is popped before the result page is opened.
                    QKPublishWindow.getWindowManager(QKPublishWindow$21.this.this$0).popWindow(false);
                    if (!TextUtils.isEmpty(QKPublishWindow.getResultPageUrl(QKPublishWindow$21.this.this$0))) {
                        WebWindowParams windowParams = new WebWindowParams();
                        // The URL is expected to carry a query already: page?from=pub with noteId
                        // 42 gives page?from=pub&note_id=42. A null noteId is appended as the text
                        // null.
                        windowParams.channel = QKPublishWindow.getResultPageUrl(QKPublishWindow$21.this.this$0) + "&note_id=" + noteId;
                        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, windowParams);
                        boolean isCloudDriveType = false;
                        boolean isBrilaVioType = false;
                        boolean isLinkType = false;
                        // These are the same three resource classifications as in the publish
                        // click handler, recomputed from the current publish data: cloud drive,
                        // novel with a novelId, and link share.
                        if (!(TextUtils.isEmpty(QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.shareId) || TextUtils.isEmpty(QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.type) || (!QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.type.equals("clouddrive") && !QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.type.equals("cloud_drive")))) {
                            isCloudDriveType = true;
                        }
                        if (!(TextUtils.isEmpty(QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.shareId) || TextUtils.isEmpty(QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.type) || !QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.type.equals("novel") || TextUtils.isEmpty(QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.novelInfo.novelId))) {
                            isBrilaVioType = true;
                        }
                        if (!isBrilaVioType && !"clouddrive".equals(QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.type) && !"cloud_drive".equals(QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.type) && !TextUtils.isEmpty(QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.shareId) && !TextUtils.isEmpty(QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.linkUrl)) {
                            isLinkType = true;
                        }
                        // This success stat sits inside the result URL check, so without a result
                        // page URL a success is not logged.
                        PlanetStats.statPublishResult(true, QKPublishWindow.hasImage(QKPublishWindow$21.this.this$0), QKPublishWindow.hasTitle(QKPublishWindow$21.this.this$0), QKPublishWindow.hasContent(QKPublishWindow$21.this.this$0), QKPublishWindow.hasVote(QKPublishWindow$21.this.this$0), isCloudDriveType, isBrilaVioType, isLinkType);
                    }
                }
            });
        } else {
            // Failure work is posted to the UI handler as well, so the stat and toast run there.
            QKPublishWindow.getUiHandler(this.this$0).post(new Runnable() {
                @Override
                public void run() {
                    boolean isCloudDriveType = false;
                    boolean isBrilaVioType = false;
                    boolean isLinkType = false;
                    // The failure path repeats the same classification, so the failed stat carries
                    // the same flags.
                    if (!(TextUtils.isEmpty(QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.shareId) || TextUtils.isEmpty(QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.type) || (!QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.type.equals("clouddrive") && !QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.type.equals("cloud_drive")))) {
                        isCloudDriveType = true;
                    }
                    if (!(TextUtils.isEmpty(QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.shareId) || TextUtils.isEmpty(QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.type) || !QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.type.equals("novel") || TextUtils.isEmpty(QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.novelInfo.novelId))) {
                        isBrilaVioType = true;
                    }
                    if (!isBrilaVioType && !"clouddrive".equals(QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.type) && !"cloud_drive".equals(QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.type) && !TextUtils.isEmpty(QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.shareId) && !TextUtils.isEmpty(QKPublishWindow.getPublishData(QKPublishWindow$21.this.this$0).resourceCard.linkUrl)) {
                        isLinkType = true;
                    }
                    PlanetStats.statPublishResult(false, QKPublishWindow.hasImage(QKPublishWindow$21.this.this$0), QKPublishWindow.hasTitle(QKPublishWindow$21.this.this$0), QKPublishWindow.hasContent(QKPublishWindow$21.this.this$0), QKPublishWindow.hasVote(QKPublishWindow$21.this.this$0), isCloudDriveType, isBrilaVioType, isLinkType);
                    Toast.makeText(AppContextHolder.getContext(), "\u53d1\u5e03\u5931\u8d25", 0).show();
                }
            });
        }
    }
}
