/*
 * Builds the bottom bar of the camera study result page, which has four slots (print, wrong book,
 * the add button and the shoot-again button), plus a floating bubble tip. The constructor inflates
 * and styles the views. When the CMS key "cms_study_camera_question_bottom_config" returns exactly
 * four entries, it replaces icons, texts and click listeners by index 0 to 3. The bubble container
 * is created here but can only be shown after attachBottomBar gives it a parent; showBubbleTips
 * then places it above the slot picked by data.position. Configured clicks and bubble clicks go
 * through handleJumpConfig, which opens a web window or sends a JS event and then hides the
 * bubble. The static accessors let the listener classes reach private members.
 */
package com.alrivik.feature.study.result.webbg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.study.result.pop.CameraResultPopLiveData;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import study.result.BottomButtonClickTask;
import study.result.StudyBottomBarView;
import study.result.StudyBottomStats;
import app.sysinfo.DimenUtil;
import ui.drawable.ShapeDrawables;
import message.EventDispatcher;
import message.MessageIds;
import imageloader.ImageLoader;
import app.prefs2.SharedPrefs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BottomBarImpl implements StudyBottomBarView {
    /**
     * Set only when the CMS list has exactly four items and null otherwise, in which case
     * resolveConfigId falls back to fixed names.
     */
    private List<StudyBottomConfigCmsData> bottomConfigs;
    private final BottomBarJsBridge jsBridge;
    private LinearLayout bubbleContainer;
    private TextView bubbleText;
    private ImageView bubbleArrow;
    /**
     * The pending auto-hide for the bubble; showBubbleTips2 cancels it before scheduling a new
     * one.
     */
    private Runnable hideBubbleRunnable;
    private View bottomBarView;
    private ImageView printIcon;
    private TextView printText;
    private View printLayout;
    private View printRedPoint;
    private TextView addWrongBookButton;
    private TextView shootAgainButton;
    private ImageView wrongBookIcon;
    private TextView wrongBookText;
    private View wrongBookLayout;
    private View wrongBookRedPoint;
    private final Context context;

    BottomBarImpl(@NonNull Context context, @NonNull BottomBarJsBridge js, @NonNull ViewGroup parent) {
        this.context = context;
        this.jsBridge = js;
        // Inflated without attaching; the parent supplies layout params only, and callers add the
        // view they get from getBottomBar.
        this.bottomBarView = LayoutInflater.from(context).inflate(R.layout.camera_result_bottom_bar_normal, parent, false);
        this.printIcon = (ImageView) this.bottomBarView.findViewById(R.id.iv_print);
        this.printText = (TextView) this.bottomBarView.findViewById(R.id.tv_print);
        this.printIcon.setImageDrawable(ResourceUtil.getDrawable("study_print.png"));
        // A single 12dp radius is used for all four corners of both button backgrounds.
        int dp12 = DimenUtil.dpToPx(12.0f);
        this.printLayout = this.bottomBarView.findViewById(R.id.ll_print);
        // Default listeners; each one is replaced below when the CMS config passes the four-item
        // check.
        this.printLayout.setOnClickListener(new WifiPrintClickListener(this));
        this.addWrongBookButton = (TextView) this.bottomBarView.findViewById(R.id.btn_add_to_cuoti);
        this.addWrongBookButton.setBackground(ResourceUtil.getRoundRectShapeDrawable(dp12, dp12, dp12, dp12, Color.parseColor("#F1F5FF")));
        this.addWrongBookButton.setText(ResourceUtil.getString(R.string.BottomBarImpl_5500dd12));
        this.addWrongBookButton.setOnClickListener(new AddToMistakeClickListener(this));
        this.shootAgainButton = (TextView) this.bottomBarView.findViewById(R.id.btn_shoot_again);
        this.shootAgainButton.setBackground(ResourceUtil.getRoundRectShapeDrawable(dp12, dp12, dp12, dp12, Color.parseColor("#535EFF")));
        this.shootAgainButton.setOnClickListener(new OpenCameraClickListener(this));
        this.wrongBookIcon = (ImageView) this.bottomBarView.findViewById(R.id.iv_wrong_book);
        this.wrongBookText = (TextView) this.bottomBarView.findViewById(R.id.tv_wrong_book);
        this.wrongBookLayout = this.bottomBarView.findViewById(R.id.ll_wrong_book);
        this.wrongBookLayout.setOnClickListener(new WrongBookClickListener(this));
        // The bubble is built in code and stays hidden until showBubbleTips2 runs; it has no
        // parent until attachBottomBar adds it.
        this.bubbleContainer = new LinearLayout(context);
        this.bubbleContainer.setOrientation(LinearLayout.VERTICAL);
        this.bubbleContainer.setGravity(17);
        this.bubbleContainer.setVisibility(View.GONE);
        this.printRedPoint = this.bottomBarView.findViewById(R.id.print_red_point);
        // Both red dots get the same red rounded background but stay in their layout visibility
        // until renderButtons shows them.
        this.printRedPoint.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#FF594D"), 3.0f));
        this.wrongBookRedPoint = this.bottomBarView.findViewById(R.id.wrong_book_red_point);
        this.wrongBookRedPoint.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#FF594D"), 3.0f));
        this.bubbleText = new TextView(context);
        this.bubbleText.setPadding(DimenUtil.dpToPx(12.0f), 0, DimenUtil.dpToPx(12.0f), 0);
        this.bubbleText.setGravity(17);
        this.bubbleText.setTextColor(Color.parseColor("#FFFFFFFF"));
        this.bubbleText.setTextSize(0, DimenUtil.dpToPx(12.0f));
        this.bubbleText.setTypeface(Typeface.DEFAULT_BOLD);
        // The bubble text has a fixed 36dp height, so long content cannot grow it vertically.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, DimenUtil.dpToPx(36.0f));
        params.gravity = 17;
        this.bubbleContainer.addView(this.bubbleText, params);
        this.bubbleArrow = new ImageView(context);
        // The arrow is 41dp wide; showBubbleTips2 subtracts 21dp, roughly half of that, so the
        // arrow's center lines up with the anchor.
        this.bubbleContainer.addView(this.bubbleArrow, new LinearLayout.LayoutParams(DimenUtil.dpToPx(41.0f), DimenUtil.dpToPx(6.0f)));
        CMSData<StudyBottomConfigCmsData> data = CMSService.getInstance().getMultiDataConfig("cms_study_camera_question_bottom_config", StudyBottomConfigCmsData.class);
        // Any count other than four keeps the default icons, texts and listeners and leaves
        // bottomConfigs null.
        if (data != null && data.getBizDataList() != null && data.getBizDataList().size() == 4) {
            this.bottomConfigs = data.getBizDataList();
            // Index 0 configures the print slot.
            StudyBottomConfigCmsData config = data.getBizDataList().get(0);
            ImageLoader.withView(this.printIcon).asBitmap().centerCrop().load(config.icon).into(this.printIcon);
            this.printText.setText(config.text);
            this.printLayout.setOnClickListener(new PelreToHideFirstClickListener(this, config));
            // A comma-joined list of ids the user has already clicked; onBubbleClick appends to
            // it.
            String redClickIds = SharedPrefs.getString2("camera_study_red_point_click_items", "");
            // Only the exposure stat is sent here, and only when the config asks for a dot and the
            // id is not in the clicked list.
            boolean isNeedShowRedDot = "1".equals(config.showRedPoint) && !redClickIds.contains(config.id);
            if (isNeedShowRedDot) {
                StudyBottomStats.reportRedDotExposure(config.id);
            }
            // Index 1 configures the wrong-book slot.
            StudyBottomConfigCmsData config2 = data.getBizDataList().get(1);
            ImageLoader.withView(this.wrongBookIcon).asBitmap().centerCrop().load(config2.icon).into(this.wrongBookIcon);
            this.wrongBookText.setText(config2.text);
            this.wrongBookLayout.setOnClickListener(new PelreToHideSecondClickListener(this, config2));
            boolean isNeedShowRedDot2 = "1".equals(config2.showRedPoint) && !redClickIds.contains(config2.id);
            if (isNeedShowRedDot2) {
                StudyBottomStats.reportRedDotExposure(config2.id);
            }
            // Index 2 changes only the text and listener of the add button, which has no icon.
            StudyBottomConfigCmsData config3 = data.getBizDataList().get(2);
            this.addWrongBookButton.setText(config3.text);
            this.addWrongBookButton.setOnClickListener(new BottomConfigClickListener(this, config3));
            // Index 3 configures the shoot-again button.
            StudyBottomConfigCmsData config4 = data.getBizDataList().get(3);
            this.shootAgainButton.setText(config4.text);
            this.shootAgainButton.setOnClickListener(new PelreToClickListener(this, config4));
        }
    }

    /**
     * Package-level accessors so the listener classes can read private views.
     */
    static LinearLayout getBubbleContainer(BottomBarImpl impl) {
        return impl.bubbleContainer;
    }

    static View getPrintRedPoint(BottomBarImpl impl) {
        return impl.printRedPoint;
    }

    static View getWrongBookRedPoint(BottomBarImpl impl) {
        return impl.wrongBookRedPoint;
    }

    static TextView getBubbleText(BottomBarImpl impl) {
        return impl.bubbleText;
    }

    static void invokeJs(BottomBarImpl impl, String function, Map params) {
        impl.jsBridge.sendEvent(function, params);
    }

    /**
     * Click on the bubble tip: runs its jump config and posts the click stat, which reaches this
     * bar through outer.
     */
    final class BubbleClickListener implements View.OnClickListener {
        /**
         * Lets the posted BubbleTipsRunnable reach the bar through this listener.
         */
        final BottomBarImpl outer = BottomBarImpl.this;
        private final StudyBubbleTipsConfigData data;

        BubbleClickListener(StudyBubbleTipsConfigData data) {
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            // Runs the jump first; handleJumpConfig also hides the bubble.
            BottomBarImpl.this.handleJumpConfig(data);
            ThreadManager.post(new BubbleTipsRunnable(this, data));
        }
    }

    static String configIdAt(BottomBarImpl impl, int index) {
        return impl.resolveConfigId(index);
    }

    /**
     * Runs the item's jump, records its id as clicked when it has a red dot, and posts the click
     * stat with the view.
     */
    static void onBubbleClick(BottomBarImpl impl, View view, StudyBottomConfigCmsData data) {
        impl.handleJumpConfig(data);
        // remember the clicked item so its red dot is not reported again
        if ("1".equals(data.showRedPoint)) {
            // Appends with a leading comma: starting from "", clicking "print" stores ",print",
            // and then "wrong_book" makes it ",print,wrong_book".
            SharedPrefs.putString("camera_study_red_point_click_items",
                    SharedPrefs.getString2("camera_study_red_point_click_items", "") + "," + data.id);
        }
        ThreadManager.post(new BottomButtonClickTask(view, data));
    }

    static void jumpByConfig(BottomBarImpl impl, BaseJumpConfigData data) {
        impl.handleJumpConfig(data);
    }

    static void showBubbleAt(BottomBarImpl impl, StudyBubbleTipsConfigData data, int containerWidth) {
        impl.showBubbleTips2(data, containerWidth);
    }

    @Override
    public void setCameraResultPageVModel(CameraResultPopLiveData viewModel) {
    }

    @Override
    public void setBottomTitle(String title) {
    }

    @Override
    public void setResultContext(CameraResultBuilder<?> builder) {
        NorsaNixID subTabId;
        // The print slot is made visible only for the STUDY_TOPIC_WHOLE sub tab and is never
        // hidden here for other tabs.
        if (builder != null && NorsaNixID.STUDY_TOPIC_WHOLE == (subTabId = builder.getSubTabId()) && this.printLayout != null) {
            this.printLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reset() {
        // Hides only the bubble; red dots, texts and listeners are kept.
        this.bubbleContainer.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void showBubbleTips(final StudyBubbleTipsConfigData data, final int containerWidth) {
        // The bubble must already be attached and have content; otherwise nothing is shown and no
        // exposure stat is sent.
        if (this.bubbleContainer.getParent() == null || data == null || TextUtils.isEmpty(data.content)) {
            return;
        }
        this.bubbleText.setText(data.content);
        this.bubbleText.setCompoundDrawablePadding(DimenUtil.dpToPx(6.0f));
        // Positions 0 and 1 (the print and wrong-book slots) use the black style, and any other
        // position uses the blue style.
        if (data.position == 0 || data.position == 1) {
            this.bubbleArrow.setImageResource(R.drawable.icon_bubble_arrow_black);
            this.bubbleText.setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(8.0f), Color.parseColor("#222222")));
        } else {
            this.bubbleArrow.setImageResource(R.drawable.icon_bubble_arrow_blue);
            this.bubbleText.setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(8.0f), Color.parseColor("#0D53FF")));
        }
        // With a left icon, placement waits for the image load. If the load fails, showBubbleTips2
        // is not called from here.
        if (!TextUtils.isEmpty(data.leftIcon)) {
            ImageLoader.withContext(this.context).asDrawable().load(data.leftIcon).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // from the configured dp size first.
                    resource.setBounds(0, 0, DimenUtil.dpToPx(data.leftIconWidth), DimenUtil.dpToPx(data.leftIconHeight));
                    BottomBarImpl.this.bubbleText.setCompoundDrawables(resource, null, null, null);
                    BottomBarImpl.this.showBubbleTips2(data, containerWidth);
                    // Returning false lets Glide finish its normal handling.
                    return false;
                }
            }).preload();
        } else {
            showBubbleTips2(data, containerWidth);
        }
        // The click listener is set right away, even while the icon is still loading.
        this.bubbleContainer.setOnClickListener(new BubbleClickListener(data));
        final StudyBubbleTipsConfigData data2 = data;
        ThreadManager.post(new Runnable() {
            @Override
            public final void run() {
                // The exposure stat uses the same id mapping as clicks, with the CMS id or a fixed
                // name for the position.
                StudyBottomStats.reportPopUpExposure(BottomBarImpl.this.resolveConfigId(data2.position), data2.content);
            }
        });
    }

    private void showBubbleTips2(final StudyBubbleTipsConfigData data, int containerWidth) {
        View anchor;
        // Picks the anchor: 0 is print, 1 is wrong book, 2 is the add button, and any other value
        // is shoot again.
        if (data.position == 0) {
            anchor = this.printLayout;
        } else if (data.position == 1) {
            anchor = this.wrongBookLayout;
        } else if (data.position == 2) {
            anchor = this.addWrongBookButton;
        } else {
            anchor = this.shootAgainButton;
        }
        if (anchor == null) {
            return;
        }
        // The anchor's tag holds the shown data until the auto-hide clears it.
        anchor.setTag(data);
        // Cancels the older timer so it cannot hide this newer bubble early.
        this.bubbleContainer.removeCallbacks(this.hideBubbleRunnable);
        this.bubbleContainer.setVisibility(View.VISIBLE);
        // With a showTime of zero or less, the bubble stays until reset or handleJumpConfig hides
        // it.
        if (data.showTime > 0) {
            final View finalAnchor = anchor;
            this.hideBubbleRunnable = new Runnable() {
                @Override
                public void run() {
                    BottomBarImpl.this.bubbleContainer.setVisibility(View.GONE);
                    finalAnchor.setTag(null);
                }
            };
            // postDelayed takes milliseconds, so showTime is in ms.
            this.bubbleContainer.postDelayed(this.hideBubbleRunnable, data.showTime);
        }
        // The cast relies on the FrameLayout.LayoutParams that attachBottomBar passes to addView.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.bubbleContainer.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.bubbleArrow.getLayoutParams();
        layoutParams2.gravity = 17;
        layoutParams.gravity = 8388691;
        int[] pos = new int[2];
        // Window coordinates of the anchor are used directly as the bubble's left margin in its
        // parent.
        anchor.getLocationInWindow(pos);
        int targetCenterX = pos[0] + (anchor.getWidth() / 2);
        // Measures the bubble now so its width is known before layout.
        this.bubbleContainer.measure(0, 0);
        int bubbleWidth = this.bubbleContainer.getMeasuredWidth();
        // Centers the bubble over the anchor. For example, a center of 400 and a bubble width of
        // 300 give bubbleX = 250.
        int bubbleX = targetCenterX - (bubbleWidth / 2);
        // keep the bubble inside the container and shift the arrow to stay under the anchor
        if (bubbleX < DimenUtil.dpToPx(10.0f)) {
            bubbleX = DimenUtil.dpToPx(10.0f);
            layoutParams2.gravity = 8388611;
            layoutParams2.leftMargin = (targetCenterX - DimenUtil.dpToPx(10.0f)) - DimenUtil.dpToPx(21.0f);
        } else if (bubbleX + bubbleWidth >= containerWidth - DimenUtil.dpToPx(10.0f)) {
            bubbleX = (containerWidth - DimenUtil.dpToPx(10.0f)) - bubbleWidth;
            layoutParams2.gravity = 8388613;
            layoutParams2.rightMargin = ((containerWidth - DimenUtil.dpToPx(10.0f)) - targetCenterX) - DimenUtil.dpToPx(21.0f);
        }
        // Only the horizontal margin is computed; the vertical position comes from the gravity set
        // above.
        layoutParams.leftMargin = bubbleX;
        this.bubbleContainer.setLayoutParams(layoutParams);
        this.bubbleArrow.setLayoutParams(layoutParams2);
    }

    @Override
    public void attachBottomBar(ViewGroup parent, FrameLayout.LayoutParams params) {
        // A view can have only one parent, so it is removed from the old one before addView, which
        // would otherwise throw.
        if (this.bubbleContainer.getParent() instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) this.bubbleContainer.getParent();
            parentView.removeView(this.bubbleContainer);
        }
        // Adds only the bubble container to the parent; the bar itself comes from getBottomBar.
        parent.addView(this.bubbleContainer, params);
    }

    @Override
    public void renderConfig(JSONObject config) {
    }

    @Override
    public void renderButtons(JSONArray buttons) {
        for (int i = 0; i < buttons.length(); i++) {
            // optInt returns 0 for entries that are not numbers, so those entries show the print
            // dot.
            int index = buttons.optInt(i);
            // Only indexes 0 and 1 have dots; other values are ignored, and no dot is hidden here.
            if (index == 0) {
                this.printRedPoint.setVisibility(View.VISIBLE);
            } else if (index == 1) {
                this.wrongBookRedPoint.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View getBottomBar() {
        return this.bottomBarView;
    }

    private String resolveConfigId(int index) {
        // Uses the CMS id only when there are four configs and the index is from 0 to 3.
        String configId = (this.bottomConfigs == null || this.bottomConfigs.size() != 4 || index < 0 || index > 3) ? "" : this.bottomConfigs.get(index).id;
        // Falls back when the id is empty: 0 gives "print", 1 "wrong_book", 2 "add_wrong_book",
        // and anything else "continue_shoot". For example, index 7 gives "continue_shoot".
        String id = !TextUtils.isEmpty(configId) ? configId : index != 0 ? index != 1 ? index != 2 ? "continue_shoot" : "add_wrong_book" : "wrong_book" : "print";
        return id;
    }

    private void handleJumpConfig(BaseJumpConfigData config) {
        String jumpUrl = config.jumpUrl;
        String jsFunction = config.jsFunction;
        String jsParamsStr = config.jsParams;
        // A non-blank jumpUrl wins, and jsFunction is then ignored.
        if (jumpUrl != null && !jumpUrl.trim().isEmpty()) {
            WebWindowParams params = new WebWindowParams();
            // The trimmed URL is passed as the web window's channel.
            params.channel = jumpUrl.trim();
            params.progressStyle = 1;
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
        } else if (jsFunction != null && !jsFunction.trim().isEmpty()) {
            Map<String, Object> jsParams = new HashMap<>();
            if (!TextUtils.isEmpty(jsParamsStr)) {
                try {
                    // jsParams must be a JSON object string. Values are read as strings, and keys
                    // added before a failure stay in the map.
                    JSONObject jsonObject = new JSONObject(jsParamsStr);
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (!TextUtils.isEmpty(key)) {
                            jsParams.put(key, jsonObject.getString(key));
                        }
                    }
                } catch (Exception e) {
                    // malformed params are ignored
                }
            }
            // Sends the trimmed function name, with an empty map when there are no params or they
            // failed to parse.
            this.jsBridge.sendEvent(jsFunction.trim(), jsParams);
        }
        // The bubble is hidden after every call, even when neither a URL nor a function was
        // configured.
        if (this.bubbleContainer.getVisibility() == View.VISIBLE) {
            this.bubbleContainer.setVisibility(View.GONE);
        }
    }
}
