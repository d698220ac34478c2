/*
 * Turns each incoming push message into a system notification that opens the activity given to the
 * constructor. onMessage downloads the message's icon on the background queue when it has an icon
 * URL and builds the notification on the main thread once the download ends, with or without the
 * bitmap; with no URL it builds at once on the calling thread. showNotification records the
 * message, picks large and small icons with fallbacks, and attaches a PendingIntent that carries
 * the open URL and the whole message as JSON.
 */
package com.uc.push.parser;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import app.notification.NotificationIdGenerator;
import message.MessageDispatcher;
import app.util3.BitmapDownloader;

import com.uc.push.data.PushMsg;
import com.uc.push.export.MessageListener;
import com.uc.push.util.ThreadManager;

import json.mapper.JsonMapper;

public class StyleOneMsgParser implements MessageListener {

    private Context context;
    private int smallIconRes;
    protected String activityClassName;

    public StyleOneMsgParser(Context context, String activityClassName, int smallIconRes) {
        this.context = context;
        this.activityClassName = activityClassName;
        this.smallIconRes = smallIconRes;
    }

    private void showNotification(PushMsg msg, Bitmap bm, Context context) {
        MessageDispatcher.getInstance().recordMessage(msg);

        Notification.Builder builder;
        // From Android O (API 26) a notification must name a channel, so the builder is given
        // "PUSH"; older versions use the constructor without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, "PUSH");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(msg.title).setContentText(msg.content).setAutoCancel(true);

        if (bm != null) {
            builder.setLargeIcon(bm);
        } else {
            // Without a downloaded bitmap, the package manager's default activity icon is used,
            // but only if it is a BitmapDrawable; otherwise setLargeIcon receives null.
            Drawable icon = this.context.getPackageManager().getDefaultActivityIcon();
            Bitmap avatarBmp = null;
            if (icon instanceof BitmapDrawable) {
                avatarBmp = ((BitmapDrawable) icon).getBitmap();
            }
            builder.setLargeIcon(avatarBmp);
        }

        // A small icon of 0 means none was configured, so the application icon from
        // ApplicationInfo is used instead.
        if (smallIconRes == 0) {
            builder.setSmallIcon(this.context.getApplicationInfo().icon);
        } else {
            builder.setSmallIcon(smallIconRes);
        }

        // The same id serves as the notification id and the PendingIntent request code, so while
        // nextId returns distinct values each notification gets its own PendingIntent and extras.
        int id = NotificationIdGenerator.nextId();

        final Intent i = new Intent();
        i.setAction("uc_action_open_push");
        i.setClassName(context, activityClassName);
        i.putExtra("key_open_url", msg.openUrl);
        i.putExtra("key_push_msg", JsonMapper.toJson(msg));
        i.setPackage(context.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT cancels any matching PendingIntent before creating this one, so old
        // extras are not delivered.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, id, i, PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        manager.notify(id, notification);
    }

    @Override
    public void onMessage(final PushMsg msg) {
        final String iconUrl = msg.iconUrl;
        // A one-element array lets the download task hand the bitmap to the completion runnable,
        // because captured locals must be effectively final.
        final Bitmap[] bitmaps = new Bitmap[1];
        if (!TextUtils.isEmpty(iconUrl)) {
            // callbackOnMain is true, so the notification is built on the main thread after the
            // download; a failed download leaves the slot null.
            ThreadManager.post(ThreadManager.BACKGROUND_QUEUE, new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap mLoadingBitmap = BitmapDownloader.downloadBitmap(iconUrl);
                        bitmaps[0] = mLoadingBitmap;
                    } catch (Exception e) {
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (bitmaps[0] != null) {
                        showNotification(msg, bitmaps[0], context);
                    } else {
                        showNotification(msg, null, context);
                    }
                }
            }, true, 0L);
        } else {
            // With no icon URL, the notification is shown right away on the caller's thread
            // without a downloaded large icon.
            showNotification(msg, null, context);
        }

    }
}
