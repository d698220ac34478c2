/*
 * Builds the AI home screen, which has two panels. A normal panel holds the CMS entry cards and an
 * open-chat button, and an input panel hosts QuarkAiInputLayout. The constructor inflates the
 * layout, styles views for light or dark mode and wires click listeners. It then observes four
 * LiveData values of QuarkAiViewModel with the host's lifecycle owner. User actions leave the
 * window as view-model events (exit, deeplink, login bind, search query, open state), and the
 * open-state observer swaps the two panels. Statistics are posted as separate tasks, while
 * getExtras, getPageName and getSpm supply page-level tracking info.
 */
package com.alrivik.feature.quarkai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.quarkai.editinput.QuarkAiInputLayout;
import com.alrivik.feature.quarkai.model.QuarkAiListCmsData;
import com.alrivik.feature.quarkai.model.QuarkAiTitleConfigCmsData;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import app.context2.ScreenInfo;
import app.sysinfo.DimenUtil;
import ui.drawable.ShapeDrawables;
import app.stat4.ExtraPageInfo;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import windowevent.WindowListener;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class QuarkAiHomeWindow extends AbsWindow implements WindowListener, ExtraPageInfo {
    /**
     * Taken from the host, so every LiveData observer registered here is bound to the host's
     * lifecycle rather than to this view.
     */
    private final LifecycleOwner lifecycleOwner;
    private final Activity activity;
    /**
     * Shared with the listener classes through getViewModel; its events carry every user action
     * out of this window.
     */
    private final QuarkAiViewModel viewModel;
    /**
     * The open-state observer shows exactly one of these two panels. closeInput and the update
     * methods test inputContent's visibility to tell whether the input panel is showing.
     */
    private ViewGroup normalContent;
    private FrameLayout inputContent;
    private TextView tipsText;
    private ImageView iconView;
    private View openQuarkmanView;
    private LinearLayout contentLayout;
    private QuarkAiInputLayout inputLayout;

    /**
     * Views are looked up from contentView before the observers that touch them are registered.
     * This order matters because LiveData may deliver a stored value as soon as the owner is
     * active.
     */
    public QuarkAiHomeWindow(Activity activity, QuarkAiHomeWindow2 host, QuarkAiViewModel viewModel) {
        super(activity);
        setWindowNickName("aihome");
        setEnableSwipeGesture(false);
        this.activity = activity;
        this.viewModel = viewModel;
        this.lifecycleOwner = host.getLifecycleOwner();
        host.attachWindow(this);

        setWindowStatusBarMode(0);
        // The window background and status bar share one colour. The navigation bar gets the same
        // colour with dark icons.
        int bgColor = ResourceUtil.getColor("page_bg_white");
        setBackgroundColor(bgColor);
        mStatusBarParam.setStatusBarColor(bgColor);
        NavigationBarManager.getInstance().applyNavBarStyle(activity, ResourceUtil.getColor("page_bg_white"), NaviBarIconMode.DARK);

        View contentView = View.inflate(activity, R.layout.layout_quark_ai_home, null);
        normalContent = contentView.findViewById(R.id.ll_normal_content);
        inputContent = contentView.findViewById(R.id.ll_input_content);
        tipsText = contentView.findViewById(R.id.tv_tips);
        tipsText.setTextColor(ResourceUtil.getColor("Text_Black"));
        iconView = contentView.findViewById(R.id.iv_icon);
        iconView.setColorFilter(ResourceUtil.getColor("Icon_Black"));

        TextView openTitle = contentView.findViewById(R.id.tv_tip_text);
        openTitle.setTextColor(ResourceUtil.getColor("Text_Blue_Ai"));
        View closeButton = contentView.findViewById(R.id.ll_close);
        int mask_color;
        // The close button's rounded overlay colour is chosen by theme, so dark and light mode get
        // different fills.
        if (ResourceUtil.isDarkMode()) {
            mask_color = 0x08000000;
        } else {
            mask_color = 0x1AFFFFFF;
        }
        Drawable closeShape = ShapeDrawables.createRoundedShape(mask_color, 8);
        closeButton.setBackground(closeShape);
        closeButton.setOnClickListener(new CloseClickListener(this));
        ImageView closeIcon = contentView.findViewById(R.id.iv_close);
        closeIcon.setColorFilter(ResourceUtil.getColor("Icon_Black"));

        openQuarkmanView = contentView.findViewById(R.id.ll_open_quarkman);
        // The open-chat entry gets a page-background fill with a #356FFF stroke of width 2 and
        // radius 10.
        Drawable shape = ShapeDrawables.createStrokedShape(ResourceUtil.getColor("page_bg_white"), Color.parseColor("#356FFF"), 2f, 10);
        openQuarkmanView.setBackground(shape);
        openQuarkmanView.setOnClickListener(new OpenQuarkmanClickListener(this));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)openQuarkmanView.getLayoutParams();
        // On phones the entry gets a 24dp bottom margin, while on tablets the margin from the
        // layout is kept. The cast assumes the entry's parent is a LinearLayout.
        if (!ScreenInfo.isTablet(activity)) {
            lp.bottomMargin = DimenUtil.dpToPx(24f);
            openQuarkmanView.setLayoutParams(lp);
        }

        ImageView sendView = contentView.findViewById(R.id.iv_ai_send);
        sendView.setColorFilter(0xFF356FFF);


        // Created in code and added to inputContent filling both dimensions, since -1 is
        // MATCH_PARENT.
        inputLayout = new QuarkAiInputLayout(getContext());
        // Each submitted query is first pushed to the search-query event. A send-click statistic
        // carrying the query text is then posted as a task.
        inputLayout.setOnUploadListener(new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                getViewModel(QuarkAiHomeWindow.this).getSearchQueryEvent().setValue(value);
                ThreadManager.post(() -> {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("ev_ct", "quarkai");
                    args.put("query", value);
                    args.put("is_login", AccountManager.getInstance().isLogin() ? "1" : "0");
                    StatAgent.onClick(StatEvent.create("Page_home_quarkai", "chat_module_send_click",
                            SpmUtils.joinWithDots("a2s0k", "29237946", "home", "chat_module"), "quarkai"), args);
                });
            }
        });
        // Leaving input only sets the open state to false; the open-state observer below then
        // restores the normal panel.
        inputLayout.setOnExitInputListener(v -> viewModel.getQuarkmanOpen().setValue(false));
        inputContent.addView(inputLayout, -1, -1);

        getLayerContainer().addView(contentView, -1, -1);

        contentLayout = contentView.findViewById(R.id.ll_content);
        // A null or empty list leaves the current cards in place. A non-empty list rebuilds every
        // card from scratch, so a repeated delivery does not duplicate them. Each card posts its
        // own display statistic, so a list of three items logs three exposures per delivery.
        this.viewModel.getListData().observe(lifecycleOwner, listCmsDataList -> {
            if (listCmsDataList != null && listCmsDataList.size() > 0) {
                contentLayout.removeAllViews();
                for (QuarkAiListCmsData cmsData : listCmsDataList) {
                    View view = View.inflate(activity, R.layout.layout_quark_ai_option_item, null);
                    TextView title = view.findViewById(R.id.tv_title);
                    title.setText(cmsData.title);
                    title.setTextColor(ResourceUtil.getColor("Text_Black"));
                    TextView desc = view.findViewById(R.id.tv_desc);
                    desc.setText(cmsData.desc);
                    desc.setTextColor(ResourceUtil.getColor("Text_Black"));
                    ImageView img = view.findViewById(R.id.iv_icon);
                    // A non-empty localIcon names a bundled drawable and takes precedence.
                    // Otherwise imagePath is loaded through Glide into the same view.
                    if (!TextUtils.isEmpty(cmsData.localIcon)) {
                        img.setImageDrawable(ResourceUtil.getDrawable(cmsData.localIcon));
                    } else {
                        Glide.with(img).load(cmsData.imagePath).into(img);
                    }
                    View clickView = view.findViewById(R.id.ll_item);
                    // In light mode the card uses the CMS gradient and border colors;
                    // Color.parseColor throws IllegalArgumentException on an unparseable string.
                    if (!ResourceUtil.isDarkMode()) {
                        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;
                        int borderColor = Color.parseColor(cmsData.getBorderColor());
                        int[] colors = {Color.parseColor(cmsData.getStartColor()), Color.parseColor(cmsData.getEndColor())};
                        ShapeDrawables.ShapeBuilder builder = new ShapeDrawables.ShapeBuilder();
                        int strokeWidth = DimenUtil.dpToPx(0.5f);
                        builder.setColors(colors);
                        builder.setStroke(strokeWidth, borderColor);
                        builder.setCornerRadius(14f);
                        builder.setOrientation(orientation);
                        clickView.setBackground(builder.build());
                    } else {
                        // Dark mode ignores the CMS colours and uses fixed fill and border
                        // colours, so parseColor is never reached in this branch.
                        Drawable drawable = ShapeDrawables.createStrokedShape(0xFF222222, 0xFF3D3D3D, 0.5f, 14);
                        clickView.setBackground(drawable);
                    }
                    ImageView iconRight = view.findViewById(R.id.iv_icon_entry);
                    iconRight.setColorFilter(ResourceUtil.getColor("Icon_Black"));

                    // Each card's listener holds its own cmsData, so a click reports the deeplink
                    // of that card.
                    clickView.setOnClickListener(new EntryItemClickListener(this, cmsData));
                    contentLayout.addView(view);
                    // The task captures this iteration's cmsData, so each posted exposure logs its
                    // own card's title.
                    ThreadManager.post(new Runnable() {
                        @Override
                        public void run() {
                            String title = cmsData.title;
                            HashMap<String, String> args = new HashMap<>();
                            args.put("ev_ct", "quarkai");
                            args.put("title", title);
                            args.put("is_login", AccountManager.getInstance().isLogin() ? "1" : "0");
                            StatAgent.onExposure(StatEvent.create("Page_home_quarkai", "home_entry_module_display",
                                    SpmUtils.joinWithDots("a2s0k", "29237946", "home", "entry_module"), "quarkai"), args);
                        }
                    });
                }
            }
        });
        // The enabled flag shows or hides the open-chat entry and logs its exposure; see
        // ViewVisibilityObserver.
        this.viewModel.getQuarkmanEnabled().observe(lifecycleOwner, new ViewVisibilityObserver(this));
        // A null config changes nothing, and each empty field keeps what the layout already shows,
        // so the icon and the tip text update independently.
        this.viewModel.getTitleConfig().observe(lifecycleOwner, quarkAiTitleConfigCmsData -> {
            if (quarkAiTitleConfigCmsData != null){
                if (!TextUtils.isEmpty(quarkAiTitleConfigCmsData.imagePath)) {
                    Glide.with(getContext()).load(quarkAiTitleConfigCmsData.imagePath).into(iconView);
                }
                if (!TextUtils.isEmpty(quarkAiTitleConfigCmsData.title)) {
                    tipsText.setText(quarkAiTitleConfigCmsData.title);
                }
            }
        });
        viewModel.getQuarkmanOpen().observe(lifecycleOwner, isOpen -> {
            // Comparing with Boolean.TRUE treats null as closed. A boxed false from
            // setValue(false) is Boolean.FALSE, so it also counts as closed.
            boolean show = isOpen == Boolean.TRUE;
            normalContent.setVisibility(show ? View.GONE : View.VISIBLE);
            inputContent.setVisibility(show ? View.VISIBLE : View.GONE);
            // Every delivery of true clears the input and posts a display statistic, even if the
            // panel was already open.
            if (show) {
                inputLayout.resetInput();
                ThreadManager.post(new HomeDisplayStatRunnable());
            }
        });
    }

    // Accessors for the listener classes of this window
    static View getOpenQuarkmanView(QuarkAiHomeWindow window) {
        return window.openQuarkmanView;
    }

    static QuarkAiViewModel getViewModel(QuarkAiHomeWindow window) {
        return window.viewModel;
    }

    // 恢复导航栏
    @Override
    public void restoreNavigationBar() {
        // Lets NavigationBarManager restore the activity's navigation bar after the styling
        // applied in the constructor.
        NavigationBarManager.getInstance().restoreNavigationBar(activity);
    }

    /**
     * Builds a fresh map on each call, so the login flag reflects the state at call time. The keys
     * match those used by the posted statistics.
     */
    @Override
    public Map<String, String> getExtras() {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "quarkai");
        args.put("is_login", AccountManager.getInstance().isLogin() ? "1" : "0");
        return args;
    }

    @Override
    public String getPageName() {
        return "Page_home_quarkai";
    }

    @Override
    public String getSpm() {
        // Uses the same two leading segments that the statistics in this window pass to
        // SpmUtils.joinWithDots.
        return "a2s0k.29237946";
    }

    /**
     * The window lifecycle callbacks do nothing, because all updates come from the LiveData
     * observers.
     */
    @Override
    public void onWindowShow() {

    }

    @Override
    public void onWindowHide() {

    }

    @Override
    public void onWindowDestroy() {

    }

    /**
     * Hides the keyboard only while the input panel is visible, then always sets the open state to
     * false, which the observer turns into showing the normal panel. A second call only sets false
     * again.
     */
    public void closeInput() {
        if (inputContent.getVisibility() == View.VISIBLE) {
            inputLayout.hideKeyboard();
        }
        viewModel.getQuarkmanOpen().setValue(false);
    }

    /**
     * Ignored unless the input panel is visible. After passing the keyboard state and scroll flag
     * to the input layout, it always hides the keyboard.
     */
    public void updateInputState(boolean isKeyBoard, boolean force_scroll) {
        if (inputContent.getVisibility() == View.VISIBLE) {
            inputLayout.updateState(isKeyBoard, force_scroll);
            inputLayout.hideKeyboard();
        }
    }

    /**
     * Forwards the offset only while the input panel is visible, so offsets reported while the
     * normal panel shows are dropped.
     */
    public void updateInputOffset(int offset, boolean show) {
        if (inputContent.getVisibility() == View.VISIBLE) {
            inputLayout.updateOffset(offset, show);
        }
    }
}
