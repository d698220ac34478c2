/*
 * Concrete app-comment manager: a lazily created singleton that turns a chosen config item into a
 * dialog. showDialog drops calls within 1000 ms of the previous accepted call or of construction,
 * then posts a ShowDialogRunnable that builds AppCommentDialog and sets the item's description and
 * click handling. AppCommentDialog stacks spacer rows, a looping Lottie animation from assets, a
 * title, a description and yes and no buttons, and recolours its texts on theme change.
 * LottieConfig gives the asset paths for the animation data and for the day or night image folder.
 */
package com.alrivik.feature.study.appComment;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import org.json.JSONObject;

import app.file2.FileUtils3;

public class AppCommentManager2 extends AppCommentHelper {

    private static AppCommentManager2 instance;
    /**
     * Starts at construction time, so a showDialog within the first second after the instance is
     * created is dropped.
     */
    private long lastShowTime = System.currentTimeMillis();

    public static AppCommentManager2 getInstance() {
        if (instance == null) {
            instance = new AppCommentManager2();
        }
        return instance;
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    private AppCommentManager2() {
    }


    @Override
    protected void showDialog(AppCommentConfig.AppCommentConfigItem item) {
        long currentTimeMillis = System.currentTimeMillis();

        if (item == null) {
            return;
        }
        // For example, with a previous show at 10000 ms a call at 10600 is ignored; one at 11000
        // passes and becomes the new reference.
        if (currentTimeMillis - lastShowTime < 1000) {
            return;
        }
        lastShowTime = currentTimeMillis;

        // The dialog is built and shown in the posted runnable, not during this call;
        // ThreadManager decides where it runs.
        ThreadManager.post(new ShowDialogRunnable(this, item));
    }

    static class AppCommentDialog extends BaseProDialog {
        private TextView subTitleView = null;
        private TextView titleView = null;

        private LottieAnimationViewEx animationView;

        public AppCommentDialog(Context context) {
            super(context);

            //动画占位
            addNewRow(Gravity.CENTER_VERTICAL, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(30)));
            animationView = new LottieAnimationViewEx(getContext());
            addNewRow().addView(animationView, new LinearLayout.LayoutParams(DimenUtil.dpToPx(200), DimenUtil.dpToPx(100)));
            getCurrentRow().setGravity(Gravity.CENTER_HORIZONTAL);

            //占位
            addNewRow(Gravity.CENTER_VERTICAL, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(20)));

            //标题
            titleView = new TextView(getContext());
            // Sizes are converted from dp to px and set in px units, so the text does not follow
            // the user's font scale.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(20));
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            LinearLayout.LayoutParams text1LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(ResourceUtil.getString(R.string.AppCommecntManager_db306964));
            addNewRow().addView(titleView, text1LayoutParams);

            //描述
            subTitleView = new TextView(getContext());
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
            subTitleView.setGravity(Gravity.CENTER);
            text1LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            text1LayoutParams.topMargin = DimenUtil.dpToPx(10);
            text1LayoutParams.leftMargin = DimenUtil.dpToPx(30);
            text1LayoutParams.rightMargin = DimenUtil.dpToPx(30);
            text1LayoutParams.bottomMargin = DimenUtil.dpToPx(5);
            addNewRow().addView(subTitleView, text1LayoutParams);

            //按钮
            addNewRow().addYesNoButton("去鼓励", "提建议");
            setYesButtonTextColor(ResourceUtil.getColorWithAlpha("White_Constant", 1.0f));
            setYesButtonBackground(
                    ResourceUtil.getColorWithAlpha("Button_Blue", 1.0f),
                    ResourceUtil.getColorWithAlpha("Button_Blue", 1.0f)
            );
            LottieConfig lottieConfig = new LottieConfig(
                    "lottie/camera/appcomment",
                    true,
                    false);
            try {
                animationView.cancel();
                // useAssetAnimation returns true, so the animation loads from the assets data.json
                // and the day or night images folder.
                if (lottieConfig.useAssetAnimation()) {
                    animationView.setAnimation(lottieConfig.getDataPath());
                    animationView.setImageAssetsFolder(lottieConfig.getImagesPath());
                } else {
                    // 从文件读取动画 json，图片通过自定义 delegate 加载
                    final String dataPathExt = lottieConfig.getDataPath();
                    File file = new File(dataPathExt);
                    String jsonStr = FileUtils3.readText(file);
                    animationView.setAnimationFromJson(new JSONObject(jsonStr).toString());
                    animationView.setImageAssetDelegate(new LottieImageDelegate(this, lottieConfig));
                }
                animationView.play();
                animationView.setMaxProgress(1.0f);
                // A repeat count of -1 is Lottie's infinite repeat, so the animation loops while
                // the dialog is open.
                animationView.setRepeatCount(-1);
            } catch (Exception ignored) {

            }

            // Default description, replaced by ShowDialogRunnable when the item has a non-empty
            // desc.
            setDescription("星帆坚持极速、极简、无搜索广告，期待您能给我们稳稳的五星好评，我们会努力坚持提供更好的服务！");
            // Called once here so the text colours match the current theme from the start.
            onThemeChange();
        }


        @Override
        public void onThemeChange() {
            super.onThemeChange();
            titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
            subTitleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        }

        /**
         * Empty or null text keeps the current description.
         */
        public void setDescription(CharSequence desc) {
            if (!TextUtils.isEmpty(desc)) {
                subTitleView.setText(desc);
            }
        }


    }

    static class LottieConfig {

        LottieConfig(@NonNull String lOttiePath,
                     boolean hasAssetAnimation,
                     boolean enableUpdate) {

        }


        /**
         * Gives lottie/camera/appcomment/data.json, which setAnimation reads from the assets.
         */
        public String getDataPath() {
            return "lottie" + "/" + "camera/appcomment" + "/" + "data.json";
        }

        public String getImagesPath() {
            // The folder depends on night mode at call time, for example
            // lottie/camera/appcomment/night/images in night mode.
            return "lottie" + "/" + "camera/appcomment" + "/" + (ResourceUtil.isNightMode() ? "night" : "day") + "/" + "images";
        }

        public boolean useAssetAnimation() {
            return true;
        }
    }
}
