/*
 * Wraps a download notification layout and updates it via RemoteViews setters: three progress bars
 * (a generic one plus running and paused variants), a control button, two icons and themed text.
 * initProgressBarStatus shows the running bar, hides the other two and loads the same progress
 * into both variants. Later state calls (onTaskPause, onTaskSuccess) only toggle which variant is
 * visible. Text setters read colors and sizes from ThemeManager through the context stored by the
 * constructor, so that context must be set before any text is applied.
 */
package com.belnotec.adversdk.download.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.bririlin.browser.R;

import ss.ThemeManager;

public class DownloadRemoteView extends RemoteViews {
   private Context mContext;

   public DownloadRemoteView(Context context, String packageName) {
      super(packageName, R.layout.download_service_notification_bar);
      this.mContext = context;
   }

   public Notification getReplacedNotification(String title, Context context, String content) {
      return null;
   }

   /**
    * Visibility 0 is View.VISIBLE and 8 is View.GONE. With a known total size, the bars are
    * determinate with a maximum of 1000, so progress is read per mille: 500 fills half the bar. A
    * total size of zero or below switches all three bars to indeterminate instead. Both variants
    * get identical values, so a later swap between them keeps the same position.
    */
   public void initProgressBarStatus(long totalSize, long currentSize, int progress, long speed, int secondaryProgress) {
      this.setViewVisibility(R.id.download_service_pb, 8);
      this.setViewVisibility(R.id.download_service_pb_running_for_intl, 0);
      this.setViewVisibility(R.id.download_service_pb_paused_for_intl, 8);
      if (totalSize > 0L) {
         this.setProgressBar(R.id.download_service_pb_running_for_intl, 1000, progress, false);
         this.setInt(R.id.download_service_pb_running_for_intl, "setSecondaryProgress", secondaryProgress);
         this.setProgressBar(R.id.download_service_pb_paused_for_intl, 1000, progress, false);
         this.setInt(R.id.download_service_pb_paused_for_intl, "setSecondaryProgress", secondaryProgress);
      } else {
         this.setProgressBar(R.id.download_service_pb, 1000, -1, true);
         this.setProgressBar(R.id.download_service_pb_running_for_intl, 1000, -1, true);
         this.setProgressBar(R.id.download_service_pb_paused_for_intl, 1000, -1, true);
      }

   }

   public boolean needUseBigRemoteView() {
      return false;
   }

   /**
    * Sets the generic bar to zero and determinate, and the running bar to indeterminate.
    * Visibility is not changed here, so whichever bar was last shown stays visible.
    */
   public void onTaskError() {
      this.setProgressBar(R.id.download_service_pb, 1000, 0, false);
      this.setProgressBar(R.id.download_service_pb_running_for_intl, 1000, 0, true);
   }

   /**
    * Swaps only visibility. The paused bar already holds the progress written by
    * initProgressBarStatus.
    */
   public void onTaskPause() {
      this.setViewVisibility(R.id.download_service_pb_running_for_intl, 8);
      this.setViewVisibility(R.id.download_service_pb_paused_for_intl, 0);
   }

   public void onTaskSuccess() {
      this.setViewVisibility(R.id.download_service_pb_running_for_intl, 8);
   }

   public void setClickPendingIntent(PendingIntent intent) {
      this.setOnClickPendingIntent(R.id.download_control_btn, intent);
   }

   /**
    * True applies the paused background resource. False applies the downloading one, reflectively
    * through View.setBackgroundResource.
    */
   public void setControlBtnBgDrawable(boolean paused) {
      if (paused) {
         this.setInt(R.id.download_control_btn, "setBackgroundResource", R.drawable.download_control_btn_paused_bg);
      } else {
         this.setInt(R.id.download_control_btn, "setBackgroundResource", R.drawable.download_control_btn_downloading_bg);
      }
   }

   public void setControlBtnVisible(boolean visible) {
      if (visible) {
         this.setViewVisibility(R.id.download_control_btn, 0);
      } else {
         this.setViewVisibility(R.id.download_control_btn, 8);
      }
   }

   public void setFileTypeIcon(int resId) {
      this.setImageViewResource(R.id.download_type_icon, resId);
   }

   public void setFileTypeIconVisible(boolean visible) {
      int visibility;
      if (visible) {
         visibility = 0;
      } else {
         visibility = 8;
      }

      this.setViewVisibility(R.id.download_type_icon, visibility);
   }

   public void setIconDrawable(int resId) {
      this.setImageViewResource(R.id.download_service_iv, resId);
   }

   /**
    * Calls ImageView.setMaxHeight reflectively, so the value is in pixels. The same holds for the
    * width setter below.
    */
   public void setIconMaxHeight(int maxHeight) {
      this.setInt(R.id.download_service_iv, "setMaxHeight", maxHeight);
   }

   public void setIconMaxWidth(int maxWidth) {
      this.setInt(R.id.download_service_iv, "setMaxWidth", maxWidth);
   }

   /**
    * The theme color is fetched again on every call, so the text follows the theme current at that
    * moment.
    */
   public void setInfoStr(String info) {
      this.setTextViewText(R.id.download_service_info, info);
      this.setTextColor(R.id.download_service_info, ThemeManager.getInstance(this.mContext).getInfoTextColor());
   }

   public void setSpeedStr(String speed) {
      this.setTextViewText(R.id.download_service_speed, speed);
      this.setTextColor(R.id.download_service_speed, ThemeManager.getInstance(this.mContext).getInfoTextColor());
   }

   public void setTitleName(String title) {
      this.setTextViewText(R.id.download_service_title, title);
      this.setTextColor(R.id.download_service_title, ThemeManager.getInstance(this.mContext).getTitleTextColor());
      // TextView.setTextSize(float) interprets the theme value as scaled pixels.
      this.setFloat(R.id.download_service_title, "setTextSize", ThemeManager.getInstance(this.mContext).getTitleTextSize());
   }
}
