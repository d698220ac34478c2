/*
 * Shares content through the system chooser, with params.sourceType deciding the intent. Long text
 * goes to a filtered set of apps and multiple images to any matching app; anything else is sent as
 * plain text with the title as subject and the url as body. It returns true once the chooser
 * starts, and false when an intent cannot be built, no target remains or starting the activity
 * throws. The chooser title is always "分享", since TextUtils.isEmpty(null) is true.
 */
package app.share6;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.provider.Telephony;
import android.text.TextUtils;

import com.ucweb.share.inter.ShareSourceType;
import com.ucweb.share.inter.Sharer;

import shareintent.ShareIntentFactory;

import login.share.LoginShareFactory;

import app.context2.AppContextHolder;
import app.share5.ShareParams;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 分享执行器
 * </pre>
 */
public class ShareDispatcher implements Sharer {
    @Override
    public boolean share(ShareParams params) {
        if (params.sourceType == ShareSourceType.LONG_TEXT) {
            Intent longTextIntent = ShareIntentFactory.createLongTextIntent(null, null, params.content, 1000L);
            if (longTextIntent == null) return false;
            // Lists every activity able to handle the long-text intent, so that each one can be
            // targeted on its own.
            List<ResolveInfo> resolveInfoList = LoginShareFactory.getActivity().getPackageManager().queryIntentActivities(longTextIntent, 0);
            ArrayList<Intent> filter = new ArrayList<>();
            if (!resolveInfoList.isEmpty()) {
                for (ResolveInfo resolveInfo : resolveInfoList) {
                    String pkgName = resolveInfo.activityInfo.packageName;
                    // 排除QQ、微信、钉钉和默认短信应用
                    boolean excluded = false;
                    if (!StringUtils2.isBlank(pkgName)) {
                        // Three fixed package names and the device's default SMS app are dropped;
                        // a blank package name skips this check and is kept.
                        if (StringUtils2.equalsIgnoreCaseLength(pkgName, "com.tencent.mobileqq")
                                || StringUtils2.equalsIgnoreCaseLength(pkgName, "com.tencent.mm")
                                || StringUtils2.equalsIgnoreCaseLength(pkgName, "com.alibaba.android.rimet")
                                || StringUtils2.equalsIgnoreCaseLength(pkgName, Telephony.Sms.getDefaultSmsPackage(AppContextHolder.getContext()))) {
                            excluded = true;
                        }
                    }
                    if (!excluded) {
                        // Each target gets its own clone, so setting the package and component
                        // does not alter the shared template.
                        Intent targetIntent = (Intent) longTextIntent.clone();
                        targetIntent.setPackage(pkgName);
                        targetIntent.setComponent(new ComponentName(pkgName, resolveInfo.activityInfo.name));
                        filter.add(targetIntent);
                    }
                }
            }
            if (filter.isEmpty()) return false;
            // The first remaining intent becomes the chooser's main target and the rest are passed
            // as initial intents; e.g. 4 matches with 2 excluded leave one main target and one
            // extra.
            Intent chooseIntent = filter.remove(0);
            Intent sendIntent = Intent.createChooser(chooseIntent, !TextUtils.isEmpty(null) ? null : "分享");
            sendIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, filter.toArray(new Parcelable[filter.size()]));
            try {
                LoginShareFactory.getActivity().startActivity(sendIntent);
                return true;
            } catch (Exception ignored) {
                return false;
            }
        } else if (params.sourceType == ShareSourceType.MULTI_IMAGE) {
            Intent multiImageIntent = ShareIntentFactory.createMultiImageIntent(null, null, params.imageList, false, false);
            // A null multi-image intent returns false, as the long-text branch does.
            if (multiImageIntent == null) return false;
            try {
                // Unlike in the long-text branch, every matching app may appear here.
                Intent sendIntent = Intent.createChooser(multiImageIntent, !TextUtils.isEmpty(null) ? null : "分享");
                LoginShareFactory.getActivity().startActivity(sendIntent);
            } catch (Exception ignored) {
                return false;
            }
        } else {
            String type = "text/plain";
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType(type);
            shareIntent.setFlags(0x80000);
            // Only the title and url are sent; params.content is not used in this branch.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, params.title);
            shareIntent.putExtra(Intent.EXTRA_TEXT, params.url);
            try {
                Intent sendIntent = Intent.createChooser(shareIntent, !TextUtils.isEmpty(null) ? null : "分享");
                LoginShareFactory.getActivity().startActivity(sendIntent);
            } catch (Exception ignored) {
                return false;
            }
        }
        // Reached only by the multi-image and plain-text branches, after a successful start.
        return true;
    }
}
