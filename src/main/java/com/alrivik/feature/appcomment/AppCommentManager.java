/*
 * Decides whether to show the five-star rating prompt and builds it. showRatingDialog pulls the
 * CMS record from AppCommentConfigLoader into cmsData and gates on a show count and last-show time
 * kept in the app_comment preferences. It then builds RatingDialog, which reads that same cmsData
 * for its animation and text. Button clicks trigger feedback or rating actions and click stats
 * before the caller's listener runs, and after showing, the count and time are updated in a task
 * posted to ThreadManager.
 */
package com.alrivik.feature.appcomment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.normevio.NormeVioStats;
import app.sysinfo.DimenUtil;
import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;
import app.fileio2.FileUtils2;
import rating.RatingActions;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class AppCommentManager {

    /**
     * Resolves animation paths under basePath, and both getters read the current theme on each
     * call. With nightMode false, the day theme gives /day/data.json and /day/images. With
     * nightMode true, the day theme gives /night/data.json and the night theme gives
     * /day/data.json, while images always come from /night/images.
     */
    static class AnimationConfig {
        // 为 true 时 data.json 取与当前主题相反的目录，图片固定取 night 目录
        private boolean nightMode = false;

        private String basePath= "";
        /**
         * When true, paths are asset-relative and Lottie loads them from assets; otherwise they
         * are file system paths.
         */
        private boolean useAsset;

        AnimationConfig(@NonNull String path, boolean asset) {
            basePath = path;
            useAsset = asset;
        }

        AnimationConfig(@NonNull String path, boolean asset, boolean night) {
            basePath = path;
            useAsset = asset;
            nightMode = night;
        }

        public String getDataJsonPath() {
            boolean isNightMode = ResourceUtil.isNightMode();
            boolean isImgNightMode = isNightMode != nightMode;
            String imgMode = isImgNightMode ? "/night" : "/day";
            return basePath + imgMode + "/data.json";
        }

        public String getImagesPath() {
            boolean isNightMode = ResourceUtil.isNightMode();
            boolean isImgNightMode = isNightMode || nightMode;
            String imgMode = isImgNightMode ? "/night" : "/day";
            return basePath + imgMode + "/images";
        }

        public boolean isUseAsset() {
            return useAsset;
        }
    }

    /**
     * A non-static inner class, so it can read the enclosing manager's cmsData, which
     * showRatingDialog sets before constructing it.
     */
    class RatingDialog extends BaseProDialog {

        private TextView descView = null;
        private TextView titleView = null;
        private LottieAnimationViewEx lottieView;

        public RatingDialog(Context context) {
            super(context);
            int defaultLineHeight = DimenUtil.dp2px(30.0f);
            // No view is added to this row here, so it only adds 30dp of height above the
            // animation.
            addNewRow(Gravity.CENTER_VERTICAL, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultLineHeight));

            lottieView = new LottieAnimationViewEx(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtil.dp2px(200.0f), DimenUtil.dp2px(100.0f));
            addNewRow().addView(lottieView, layoutParams);
            getCurrentRow().setGravity(Gravity.CENTER_HORIZONTAL);

            defaultLineHeight = DimenUtil.dp2px(20.0f);
            addNewRow(Gravity.CENTER_VERTICAL, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultLineHeight));
            titleView = new TextView(getContext());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(20.0f));
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleView.setGravity(Gravity.CENTER);
            titleView.setText("期待你的五星好评");
            addNewRow().addView(titleView, layoutParams);

            descView = new TextView(getContext());
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(14.0f));
            descView.setGravity(Gravity.CENTER);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DimenUtil.dp2px(10.0f);
            layoutParams.leftMargin = DimenUtil.dp2px(30.0f);
            layoutParams.rightMargin = DimenUtil.dp2px(30.0f);
            layoutParams.bottomMargin = DimenUtil.dp2px(5.0f);
            addNewRow().addView(descView, layoutParams);


            addNewRow().addYesNoButton("去鼓励", "提建议");

            setYesButtonTextColor(ResourceUtil.getColorWithAlpha("White_Constant", 1.0f));
            setYesButtonBackground(ResourceUtil.getColorWithAlpha("Button_Blue", 1.0f), ResourceUtil.getColorWithAlpha("Button_Blue", 1.0f));

            AnimationConfig config;
            // A non-empty lottiePath means the CMS zip was extracted. Otherwise the bundled asset
            // animation at lottie/toast/blink is used with nightMode set.
            if(getCmsData(AppCommentManager.this) != null && !TextUtils.isEmpty(getCmsData(AppCommentManager.this).getLottiePath())) {
                String path = getCmsData(AppCommentManager.this).getLottiePath();
                config = new AnimationConfig(path, false);
            } else {
                config = new AnimationConfig("lottie/toast/blink", true, true);
            }
            // Any failure, such as a missing data.json or text that is not valid JSON, is
            // swallowed and the dialog shows without animation.
            try {
                lottieView.cancelAnimation();
                if(config.isUseAsset()) {
                    lottieView.setAnimation(config.getDataJsonPath());
                    lottieView.setImageAssetsFolder(config.getImagesPath());
                } else {
                    String dataJson = config.getDataJsonPath();
                    String json = FileUtils2.readFile(new File(dataJson));
                    // The file text is parsed into a JSONObject first, so malformed JSON throws
                    // here and is caught below.
                    lottieView.setAnimationFromJson(new JSONObject(json).toString());
                    // For file-based animations, LottieImageLoader decodes the images from disk
                    // using the same config.
                    lottieView.setImageAssetDelegate(new LottieImageLoader(config));
                }
                lottieView.playAnimation();
                lottieView.setMaxProgress(1.0f);
                // -1 is Lottie's infinite repeat count, so the animation loops.
                lottieView.setRepeatCount(-1);
            } catch (Exception ignored) {

            }

            String desc = "造点AI坚持极速、极简、无搜索广告，期待您能给我们稳稳的五星好评，我们会努力坚持提供更好的服务！";
            // A non-empty CMS desc replaces the built-in text, and showRatingDialog may then
            // override both with its own descText.
            if(getCmsData(AppCommentManager.this) != null && !TextUtils.isEmpty(getCmsData(AppCommentManager.this).getDesc())) {
                desc = getCmsData(AppCommentManager.this).getDesc();
            }
            setDescription(desc);
            // Called once here so the initial text colors match the current theme.
            onThemeChange();
        }

        @Override
        public void onThemeChange() {
            super.onThemeChange();
            titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
            descView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        }

        /**
         * Null or empty text is ignored, keeping whatever description was set before.
         */
        public void setDescription(CharSequence t) {
            if (!TextUtils.isEmpty(t)) {
                descView.setText(t);
            }
        }

    }

    private static class InstanceHolder {
        private static AppCommentManager instance = new AppCommentManager();

        static AppCommentManager getInstance() {
            return instance;
        }
    }

    private AppCommentCmsData cmsData;

    public static AppCommentManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public void showRatingDialog(String descText, String scene, final DialogClickListener clickListener, DialogInterface.OnCancelListener cancelListener) {
        boolean canShow = true;
        // Assigned before the dialog is built, because RatingDialog reads this field in its
        // constructor.
        cmsData = AppCommentConfigLoader.LoaderHolder.instance.getCmsData();
        // With no CMS record the prompt always shows. With a record, it needs the stored count
        // below max_count and at least timeGap days since the last show.
        if(cmsData != null) {
            canShow = false;
            // 有数据则需要判断是否在区间内
            int showTimes = getShowCount(this);
            // Example: max_count 3 allows shows at stored counts 0, 1 and 2, while max_count 0
            // blocks the prompt while the count is 0.
            if (showTimes < cmsData.getMaxCount()) {
                long nowTime = System.currentTimeMillis();
                long lastShowTime = getShowTime();
                // 24L makes the product long: timeGap 30 gives 2,592,000,000 ms, above the int
                // maximum of 2,147,483,647. With no saved time lastShowTime is 0, so the elapsed
                // value is the whole current epoch time.
                if ((nowTime - lastShowTime) >= (cmsData.getTimeGap() * 24L * 60 * 60 * 1000)) {
                    canShow = true;
                }
            }
        }
        if(!canShow) {
            return;
        }
        final RatingDialog dialog = new RatingDialog(AppContextHolder.getContext());
        // Overrides the constructor's description only when descText is non-empty.
        dialog.setDescription(descText);
        dialog.setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 dialog, int type, Object data) {
                // The no button sends the OPEN_FEEDBACK message and the yes button calls the
                // rating action. Each logs a click stat tagged with scene, and then the caller's
                // listener, if any, receives every click type.
                if (ProDialog4.ID_BUTTON_NO == type) {
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_FEEDBACK);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("scene", scene);
                    StatAgent.click(NormeVioStats.FEEDBACK_CLICK_EVENT, map);
                } else if(ProDialog4.ID_BUTTON_YES == type) {
                    RatingActions.goToRate();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("scene", scene);
                    StatAgent.click(NormeVioStats.COMMENT_CLICK_EVENT, map);
                }
                if (clickListener != null) {
                    clickListener.onDialogClick(dialog, type, data);
                }
                // Returns false for every click, so the caller's listener's return value is not
                // used.
                return false;
            }
        });
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        // Announces that the dialog was shown and records an exposure stat with the scene.
        EventDispatcher2.getInstance().sendNotification(NotificationIds.APP_COMMENT_DIALOG_SHOWN);
        HashMap<String, String> map = new HashMap<>();
        map.put("scene", scene);
        StatAgent.exposure(NormeVioStats.POPUP_DISPLAY_EVENT, map);

        // Count and time are stored only after the dialog is shown, in a task handed to
        // ThreadManager. Each showing adds one to key_show_count and sets key_show_time to the
        // time the task runs.
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                int showCount = getShowCount(AppCommentManager.this);
                publishShowCount(AppCommentManager.this, showCount + 1);
                saveShowTime(System.currentTimeMillis());
            }
        });
    }

    /**
     * Static accessor that RatingDialog uses to reach the enclosing instance's cmsData.
     */
    static AppCommentCmsData getCmsData(AppCommentManager self) {
        return self.cmsData;
    }

    /**
     * Reads key_show_count from the app_comment preferences. Missing preferences or any Throwable
     * give 0, which lets the count gate pass.
     */
    static int getShowCount(AppCommentManager self) {
        int showCount = 0;
        Context context = AppContextHolder.getContext();
        try {
            SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context, "app_comment");
            if (sharedPreferences != null) {
                showCount = sharedPreferences.getInt("key_show_count", showCount);
            }
        } catch (Throwable e) {
            // ignore
        }
        return showCount;
    }

    /**
     * Writes the count with apply and falls back to a synchronous commit if apply throws. All
     * other failures are ignored, so a lost write leaves the old count.
     */
    private static void publishShowCount(AppCommentManager self, int count) {
        Context context = AppContextHolder.getContext();
        try {
            SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context, "app_comment");
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.putInt("key_show_count", count);
                    try {
                        editor.apply();
                    } catch (Throwable e) {
                        editor.commit();
                    }
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Last show time in epoch milliseconds, or 0 when it was never saved or the read fails.
     */
    private long getShowTime() {
        long showTime = 0;
        Context context = AppContextHolder.getContext();
        try {
            SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context, "app_comment");
            if (sharedPreferences != null) {
                showTime = sharedPreferences.getLong("key_show_time", showTime);
            }
        } catch (Throwable e) {
            // ignore
        }
        return showTime;
    }

    /**
     * Same apply-then-commit write as publishShowCount, used for key_show_time.
     */
    private void saveShowTime(long time) {
        Context context = AppContextHolder.getContext();
        try {
            SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context, "app_comment");
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.putLong("key_show_time", time);
                    try {
                        editor.apply();
                    } catch (Throwable e) {
                        editor.commit();
                    }
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }
}
