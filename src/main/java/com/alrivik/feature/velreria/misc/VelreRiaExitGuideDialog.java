/*
 * Decides from remote parameters and locally stored counters whether to show a guide dialog for a
 * given app id and URL. If it should, checkShow posts the dialog's creation on the current
 * activity one second later. checkShow applies its gates in order: a non-empty URL, a switch
 * parameter equal to 1, a prefix-and-id match, fewer than two earlier shows, and the configured
 * minimum interval since the last show. The dialog builds a rounded vertical panel holding a
 * title, an image and a dismiss button, then sizes its window to the shorter screen side.
 */
package com.alrivik.feature.velreria.misc;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.ActivityTracker;
import app.context2.ScreenInfo;
import app.sysinfo.DimenUtil;

public class VelreRiaExitGuideDialog extends ProDialog {
    private static final String TAG = "VelreRiaExitGuideDialog";

    /**
     * Remote parameter keys read through CDParamsService; the default values for the matcher and
     * the interval are supplied where checkShow reads them.
     */
    private static final String ENABLE_VELRERIA_EXIT_GUIDE = "enable_velreria_exit_guide";
    private static final String VELRERIA_EXIT_GUIDE_MATCHER = "velreria_exit_guide_matcher";
    private static final String VELRERIA_EXIT_GUIDE_SHOW_INVL = "velreria_exit_guide_show_invl";

    /**
     * SettingFlags keys that persist, across runs, the number of shows and the last show time in
     * milliseconds.
     */
    private static final String FLAG_TINY_APP_EXIT_GUIDE_DIALOG_SHOW_COUNT = "C1F153B3D54697FEBA9D11FCFBB473FE";
    private static final String FLAG_LAST_SHOW_TINY_APP_EXIT_GUIDE_DIALOG = "2E8D7DD1148062AE9630A6F57B5DE589";

    /**
     * Views are built first and the window is sized afterwards, both inside the constructor, so
     * show() needs no further setup.
     */
    public VelreRiaExitGuideDialog(Context context) {
        super(context, R.style.dialog_theme);
        initViews();
        initWindow();
    }

    public static void checkShow(String appId, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The switch defaults to 1, so the guide stays enabled unless the parameter is set to some
        // other value.
        int switchOn = CDParamsService.getInstance().getIntValue(ENABLE_VELRERIA_EXIT_GUIDE, 1);
        if (switchOn != 1) {
            return;
        }

        // Format: "urlPrefix:appId1,appId2|urlPrefix2:appId3"
        String matchedStr = CDParamsService.getInstance().getStringValue(
                VELRERIA_EXIT_GUIDE_MATCHER,
                "sm.search:2018092061468502,2018071160524903,2021001105650943,2019103168845209");

        if (TextUtils.isEmpty(matchedStr)) {
            return;
        }

        // Entries are split on '|' and then on ':'. An entry must yield exactly two parts:
        // 'sm.search:1,2' gives prefix 'sm.search' and ids '1' and '2', while an entry with no
        // colon or with a second colon is skipped.
        String[] appKeys = matchedStr.split("\\|");
        boolean needShow = false;
        for (String key : appKeys) {
            String[] pair = key.split(":");
            if (pair.length != 2) {
                continue;
            }
            String urlPrefix = pair[0];
            if (TextUtils.isEmpty(urlPrefix)) {
                continue;
            }
            // The URL only has to start with the prefix, and the app id must equal one listed id
            // exactly. A null appId never matches because every split id is non-null. One matching
            // entry is enough to set needShow.
            if (url.startsWith(urlPrefix)) {
                String appIds = pair[1];
                String[] ids = appIds.split(",");
                for (String id : ids) {
                    if (TextUtils.equals(id, appId)) {
                        needShow = true;
                    }
                }
            }
        }
        if (!needShow) {
            return;
        }

        // Caps the guide at two shows in total: counts 0 and 1 pass, and 2 or more stop here.
        final int showCount = SettingFlags.getInt(FLAG_TINY_APP_EXIT_GUIDE_DIALOG_SHOW_COUNT, 0);
        if (showCount >= 2) {
            return;
        }

        // Interval in minutes
        long interval = CDParamsService.getInstance().getLongValue(VELRERIA_EXIT_GUIDE_SHOW_INVL, 24 * 60);
        // The interval is in minutes and defaults to 1440, one day. A stored -1 means never shown
        // and skips the interval test. Example: lastTime 90 minutes ago with interval 1440 gives
        // localInterval 90, which is below 1440, so nothing is shown.
        long lastTime = SettingFlags.getLong(FLAG_LAST_SHOW_TINY_APP_EXIT_GUIDE_DIALOG, -1);
        long localInterval = (System.currentTimeMillis() - lastTime) / 60 / 1000;
        if (lastTime > 0 && localInterval < interval) {
            return;
        }

        // Creation waits one second and runs inside a try block, so an exception while building or
        // showing the dialog on the current activity is caught and dropped.
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                try {
                    new VelreRiaExitGuideDialog(ActivityTracker.getInstance().getCurrentActivity()).show();
                } catch (Exception e) {
                }
            }
        }, 1000);
        // Time and count are written right after posting, before the delayed dialog runs, so a
        // scheduled attempt counts toward the limit even if its show later throws.
        SettingFlags.putLong(FLAG_LAST_SHOW_TINY_APP_EXIT_GUIDE_DIALOG, System.currentTimeMillis());
        SettingFlags.putInt(FLAG_TINY_APP_EXIT_GUIDE_DIALOG_SHOW_COUNT, showCount + 1);
    }

    private int getMinorScreenWidth() {
        // Using the shorter side keeps the width the same in portrait and landscape; a 1080 by
        // 2340 screen gives 1080.
        return Math.min(ScreenInfo.displayMetrics.widthPixels, ScreenInfo.displayMetrics.heightPixels);
    }

    private void initViews() {
        LinearLayout root = new LinearLayout(getContext());
        int radius = DimenUtil.dpToPx(20f);
        // All four corners of the panel are rounded at 20dp, and the panel has 20dp side margins
        // inside the content frame.
        root.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius,
                ResourceUtil.getColor("default_panel_white")));
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DimenUtil.dpToPx(20);
        lp.rightMargin = DimenUtil.dpToPx(20);
        setContentView(root, lp);

        TextView titleView = new TextView(getContext());
        titleView.setText("下次可以这样进入");
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getScaledSize(20));
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.topMargin = DimenUtil.dpToPx(30);
        llp.bottomMargin = DimenUtil.dpToPx(8);
        root.addView(titleView, llp);

        ImageView imageView = new ImageView(getContext());
        // adjustViewBounds lets the image keep its aspect ratio while it fills the width between
        // 45dp margins.
        imageView.setAdjustViewBounds(true);
        imageView.setImageDrawable(ResourceUtil.getDrawable("velreria_exit_dialog_guide_1.png"));
        llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.leftMargin = DimenUtil.dpToPx(45);
        llp.rightMargin = DimenUtil.dpToPx(45);
        root.addView(imageView, llp);

        TextView okBtn = new TextView(getContext());
        okBtn.setText("知道啦");
        okBtn.setTypeface(Typeface.DEFAULT_BOLD);
        okBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getScaledSize(16));
        okBtn.setGravity(Gravity.CENTER);
        // Only the last two corner radii are 20dp, matching the panel radius; the first two stay
        // square.
        okBtn.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(0, 0,
                DimenUtil.dpToPx(20), DimenUtil.dpToPx(20),
                ResourceUtil.getColor("default_background_gray")));
        okBtn.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        // The button fills the width at a fixed 64dp height and closes the dialog on tap.
        root.addView(okBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(64)));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initWindow() {
        Window win = getWindow();
        // When getWindow returns null, the window keeps its default sizing and animation.
        if (win != null) {
            win.setWindowAnimations(R.style.contextmenu_anim);
            win.setDimAmount(0.5f);
            WindowManager.LayoutParams params = win.getAttributes();
            int minWidth = getMinorScreenWidth();
            // Width is the shorter screen side and height wraps the content, centered on a
            // background dimmed to half.
            params.width = minWidth;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            win.setAttributes(params);
        }
    }
}
