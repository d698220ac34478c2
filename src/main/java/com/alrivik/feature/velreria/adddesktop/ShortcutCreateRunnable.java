/*
 * Asks the launcher to pin a home-screen shortcut that opens a deep link for one mini-app, then
 * reacts when the launcher confirms. run builds a stable id and the deep link, and stops early if
 * that shortcut already exists. Otherwise it loads a rounded icon, falling back to a bundled
 * asset, and requests the pin with a broadcast PendingIntent as the callback. MyReceiver is
 * registered once per process on first use; it gets the icon and app name as broadcast extras and
 * shows either the success dialog or a toast.
 */
package com.alrivik.feature.velreria.adddesktop;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bririlin.browser.R;
import com.uc.framework.resources.ResourceManager;
import com.alrivik.common.velreria.VelreRiaInfo;
import com.alrivik.feature.velreria.VelreRiaDeepLinkGenerator;
import com.alrivik.feature.velreria.VelreRiaLocalDataStorage;
import com.alrivik.util.system.shortcut.ShortcutHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.ActivityTracker;
import app.context2.AppContextHolder;
import app.util5.Md5Utils;
import imageloader.ImageLoader;
import app.sysinfo.DimenUtil;

public class ShortcutCreateRunnable implements Runnable {

    /**
     * Process-wide flag so the receiver is registered only once; volatile plus the synchronized
     * recheck in run keeps two concurrent runs from both registering.
     */
    private static volatile boolean sRegisteReceiver = false;

    private static final String SHORTCUT_CREATE_RECEIVER_FILTER = "com.bririlin.browser.shortcut.receiver.filter";

    private static final String EXTRA_ICON = "icon";

    private static final String EXTRA_APP_NAME = "app_name";

    private final VelreRiaInfo mVelreRiaInfo;

    public ShortcutCreateRunnable(VelreRiaInfo velreRiaInfo) {
        mVelreRiaInfo = velreRiaInfo;
    }

    @Override
    public void run() {
        // Without an app id there is no stable shortcut id, so nothing is requested.
        if (TextUtils.isEmpty(mVelreRiaInfo.appId)) {
            return;
        }
        String url = VelreRiaDeepLinkGenerator.getDeepLinkUrl(mVelreRiaInfo);
        // Hashing the app id plus the package name gives the same id every time for a given app,
        // which lets hasShortcut detect an existing pin.
        String id = Md5Utils.stringMd5Utf8(mVelreRiaInfo.appId + AppContextHolder.getPackageName());
        if (ShortcutHelper.hasShortcut(AppContextHolder.getApplicationContext(), id, url)) {
            // The toast is posted through ThreadManager rather than shown on the calling thread.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContextHolder.getApplicationContext(), ResourceUtil.getString(R.string.velreria_add_desktop_succ_dialog_has_exist), Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        Bitmap iconBitmap = null;
        try {
            // Synchronous load. On failure iconBitmap stays null and the bundled asset below is
            // used instead.
            iconBitmap = ImageLoader.with(AppContextHolder.getApplicationContext())
                    .asBitmap()
                    .load(mVelreRiaInfo.iconUrl)
                    .transform(new RoundedCorners(DimenUtil.dpToPx(16.0F)))
                    .submit()
                    .get();
        } catch (Throwable e) {
            Log.e("[velreria]", "get logo icon error", e);
        }
        // Covers both a thrown error and a load that returned null.
        if (iconBitmap == null) {
            iconBitmap = loadBundledIcon();
        }

        Intent intent = ShortcutHelper.buildViewIntent(AppContextHolder.getApplicationContext(), url, false);
        Intent intent2 = ShortcutHelper.buildViewIntent(AppContextHolder.getApplicationContext(), url, false);
        Intent[] intents = new Intent[]{intent, intent2};
        ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(AppContextHolder.getApplicationContext(), id)
                .setIcon(IconCompat.createWithAdaptiveBitmap(iconBitmap))
                .setShortLabel(mVelreRiaInfo.appName)
                .setIntents(intents)
                .build();

        if (!sRegisteReceiver) {
            synchronized (ShortcutCreateRunnable.class) {
                if (!sRegisteReceiver) {
                    AppContextHolder.getApplicationContext().registerReceiver(
                            new MyReceiver(),
                            new IntentFilter(SHORTCUT_CREATE_RECEIVER_FILTER)
                    );
                    sRegisteReceiver = true;
                }
            }
        }

        // The launcher fires this broadcast once the pin succeeds; its action matches the
        // receiver's filter.
        Intent broadcastIntent = new Intent(SHORTCUT_CREATE_RECEIVER_FILTER);
        broadcastIntent.putExtra(EXTRA_ICON, iconBitmap);
        broadcastIntent.putExtra(EXTRA_APP_NAME, mVelreRiaInfo.appName);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across runs and
        // replaces its extras, so the callback carries the most recently requested name and icon.
        PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(
                AppContextHolder.getApplicationContext(),
                0,
                broadcastIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        ShortcutManagerCompat.requestPinShortcut(
                AppContextHolder.getApplicationContext(),
                shortcutInfo,
                shortcutCallbackIntent.getIntentSender());
    }

    private static Bitmap loadBundledIcon() {
        // Bundled fallback icon, loaded square at the shortcut icon width; used when the remote
        // icon fails and when a callback arrives without an icon.
        int iconSize = (int) ResourceUtil.getDimension(R.dimen.desktop_shortcut_icon_width);
        return ResourceManager.getInstance().getAssetLoader().loadBitmap(
                "velreria/shortcut_background.png",
                iconSize,
                iconSize,
                null,
                false,
                false
        );
    }

    /**
     * Inner class that holds a reference to the run object that registered it; each callback
     * reports the app name carried in its broadcast.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.toString();
            // A missing icon extra falls back to the bundled asset so the dialog still gets a
            // bitmap.
            Bitmap icon = intent.getExtras().getParcelable(EXTRA_ICON);
            if (icon == null) {
                icon = loadBundledIcon();
            }

            // While fewer than three shortcut creations are recorded, the full success dialog is
            // shown on the current activity; after that only a short toast appears.
            if (VelreRiaLocalDataStorage.getInstance().getShortcutCreateCount() < 3) {
                new AddDesktopSuccDialog(
                        ActivityTracker.getInstance().getCurrentActivity(),
                        intent.getStringExtra(EXTRA_APP_NAME),
                        icon
                ).show();
            } else {
                Toast.makeText(
                        AppContextHolder.getContext(),
                        ResourceUtil.getString(R.string.velreria_add_desktop_succ_dialog_title),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
    }
}
