/*
 * Shows a reader-mode settings panel that slides up from the bottom of the screen, with back and
 * feedback buttons that slide down at the top. The bottom panel offers save-as-PDF,
 * save-as-picture and a text-size toggle; the toggle opens a section with four background swatches
 * and a font-size seek bar. Clicks and seek-bar drags go to a ReadModelSettingPresenter, which
 * applies the change, and each action is also reported through StatReporter. show() runs the entry
 * animations, while dismiss() hands the presenter a callback that runs doDismiss to reverse them.
 * The fields showing, animating, openSetting and backgroundStyle carry state between these calls.
 */
package com.alrivik.feature.webwindow.readmodel.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.context2.AppContextHolder;
import readmodel.ReadModelBackTarget;
import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.readmodel.ReadModelController;
import com.alrivik.feature.webwindow.readmodel.ReadModelSeekBar;
import com.alrivik.feature.webwindow.readmodel.feedback.ReadModelFeedBackWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import app.sysinfo.DimenUtil;
import app.readmodel.feedback.FeedbackPresenter;
import presenter.BasePresenter;
import presenter.PresenterAware;
import app.prefs2.PrefsUtil;
import reader.display.BackgroundColorTask;
import reader.display.ReaderWebViewHelper;
import app.webview.extract.StatReporter;

/**
 * One view that holds the inflated bottom content and the two small top buttons; it is its own
 * click and seek-bar listener and tells its sources apart by view identity.
 */
public class ReadModelSettingPanel extends FrameLayout implements PresenterAware, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private final WindowManager2 windowManager;
    /**
     * Null until setPresenter is called. Each presenter call is guarded, so clicks made before
     * then only restyle the panel or send stats.
     */
    private ReadModelSettingPresenter presenter;
    /**
     * Passed unchanged into every stats report and into each feedback presenter that is created.
     */
    private final String sourceTag;

    /**
     * After construction this is never DEFAULT, because setPanelStyle turns DEFAULT into WHITE or
     * BLACK. That lets the rest of the class test only for BLACK and the concrete colours.
     */
    private PanelBackGroundStyle backgroundStyle;
    private View contentView;
    private View settingLayout;
    private View savePicLayout;
    private ImageView savePicIcon;
    private TextView savePicText;
    private View savePdfLayout;
    private ImageView savePdfIcon;
    private TextView savePdfText;
    private View setTextSizeLayout;
    private ImageView textSizeIcon;
    private TextView textSizeText;
    private ImageView whiteBackgroundButton;
    private ImageView orangeBackgroundButton;
    private ImageView greenBackgroundButton;
    private ImageView blackBackgroundButton;
    private ImageView textSizeLowIcon;
    private ImageView textSizeHighIcon;
    private ImageView savePdfTipIcon;
    private ImageView savePicTipIcon;
    private ReadModelSeekBar seekBar;
    private View backButton;
    private View feedbackButton;
    /**
     * The back click casts this object to ReadModelBackTarget to reach its controller. Any
     * listener set here must therefore be an instance of that type.
     */
    OnBackClickListener backClickListener;
    /**
     * True while the font/background section is expanded. The text-size button flips it, and the
     * end of the hide animation resets it to false.
     */
    private boolean openSetting = false;

    /**
     * Guards show() and doDismiss() against running twice: a second show() while showing, or a
     * doDismiss() while hidden, does nothing.
     */
    private boolean showing = false;
    /**
     * Set only once show() has built and started its animation set. doDismiss() animates the top
     * buttons away only when this is true, then clears it.
     */
    private boolean animating;


    /**
     * Each style pairs an int colour type with a colour-resource name. The int is what
     * BackgroundColorTask receives; for example, GREEN sends 3. DEFAULT and WHITE share the same
     * resource name, but DEFAULT is only a request that setPanelStyle resolves from the theme.
     */
    public enum PanelBackGroundStyle {
        DEFAULT(0, "read_model_background_button_white_solid"),
        WHITE(1, "read_model_background_button_white_solid"),
        ORANGE(2, "read_model_background_button_orange_solid"),
        GREEN(3, "read_model_background_button_green_solid"),
        BLACK(4, "read_model_background_button_black_solid");
        private final int mColorType;

        public String getColor() {
            return mColor;
        }

        public int getColorType() {
            return mColorType;
        }

        private final String mColor;

        PanelBackGroundStyle(int colorType, String color) {
            mColorType = colorType;
            mColor = color;
        }
    }

    /**
     * Views are looked up before setPanelStyle is called, because that method dereferences every
     * button, icon, text and the seek bar. The content view and both top buttons start GONE and
     * only become visible in show().
     */
    public ReadModelSettingPanel(Context context, String sourceTag, WindowManager2 windowManager) {
        super(context);
        backgroundStyle = PanelBackGroundStyle.DEFAULT;
        // Inflated with no parent, so the layout params supplied to addView below decide its size
        // and placement.
        contentView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.read_model_setting_dialog, null, false);
        settingLayout = contentView.findViewById(R.id.read_model_setting_layout);
        savePicLayout = contentView.findViewById(R.id.read_model_save_pic_layout);
        savePicIcon = contentView.findViewById(R.id.read_model_save_pic_iv);
        savePicText = contentView.findViewById(R.id.read_model_save_pic_tv);
        savePdfLayout = contentView.findViewById(R.id.read_model_save_pdf_layout);
        savePdfIcon = contentView.findViewById(R.id.read_model_save_pdf_iv);
        savePdfText = contentView.findViewById(R.id.read_model_save_pdf_tv);
        setTextSizeLayout = contentView.findViewById(R.id.read_model_text_size_layout);
        textSizeIcon = contentView.findViewById(R.id.read_model_text_size_iv);
        textSizeText = contentView.findViewById(R.id.read_model_text_size_tv);
        whiteBackgroundButton = contentView.findViewById(R.id.read_model_background_setting_white);
        orangeBackgroundButton = contentView.findViewById(R.id.read_model_background_setting_orange);
        greenBackgroundButton = contentView.findViewById(R.id.read_model_background_setting_green);
        blackBackgroundButton = contentView.findViewById(R.id.read_model_background_setting_black);
        textSizeLowIcon = contentView.findViewById(R.id.read_model_text_size_setting_left_tv);
        textSizeHighIcon = contentView.findViewById(R.id.read_model_text_size_setting_right_tv);
        savePdfTipIcon = contentView.findViewById(R.id.read_model_save_pdf_tip_iv);
        savePicTipIcon = contentView.findViewById(R.id.read_model_save_pic_tip_iv);
        seekBar = contentView.findViewById(R.id.read_model_text_size_setting_sb);
        // Full width and wrapped height, anchored to the bottom of this frame, so the translation
        // offsets in show() and doDismiss() move it from just below the bottom edge.
        LayoutParams tempLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tempLayoutParams.gravity = Gravity.BOTTOM;
        contentView.setVisibility(GONE);
        addView(contentView, tempLayoutParams);

        backButton = new View(getContext());
        backButton.setVisibility(GONE);
        backButton.setBackground(ResourceUtil.getDrawable("webpage_back.svg"));
        // Both top buttons are 22dp squares placed 15dp from the top: the back button 20dp from
        // the left, the feedback button 20dp from the end.
        LayoutParams backLayoutParams = new LayoutParams(DimenUtil.dpToPx(22.0f), DimenUtil.dpToPx(22.0f));
        backLayoutParams.topMargin = DimenUtil.dpToPx(15.0f);
        backLayoutParams.leftMargin = DimenUtil.dpToPx(20.0f);
        // Exits reader mode through the controller held by the listener, but only when a listener
        // is set. The "exit" click is reported either way.
        backButton.setOnClickListener((view) -> {
            if (backClickListener != null) {
                ReadModelController.exitReadModel(((ReadModelBackTarget) backClickListener).controller);
            }
            String lastUrl = ReaderWebViewHelper.getLastUrl();
            String source = ReadModelController.mEnter;
            StatReporter.statExtractContentClick(lastUrl, sourceTag, source, "exit");
        });
        addView(backButton, backLayoutParams);

        feedbackButton = new View(getContext());
        feedbackButton.setVisibility(GONE);
        feedbackButton.setBackground(ResourceUtil.loadDrawable("read_model_feedback.png"));
        LayoutParams feedbackLayoutParams = new LayoutParams(DimenUtil.dpToPx(22.0f), DimenUtil.dpToPx(22.0f));
        feedbackLayoutParams.topMargin = DimenUtil.dpToPx(15.0f);
        feedbackLayoutParams.rightMargin = DimenUtil.dpToPx(20.0f);
        feedbackLayoutParams.gravity = Gravity.END;
        feedbackButton.setOnClickListener(this);
        addView(feedbackButton, feedbackLayoutParams);

        setTextSizeLayout.setOnClickListener(this);
        savePdfLayout.setOnClickListener(this);
        savePicLayout.setOnClickListener(this);
        whiteBackgroundButton.setOnClickListener(this);
        orangeBackgroundButton.setOnClickListener(this);
        greenBackgroundButton.setOnClickListener(this);
        blackBackgroundButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // Restores the last font-size progress from preferences, falling back to 50 when the key
        // has never been written.
        if (seekBar != null) {
            seekBar.setProgress(PrefsUtil.getInt("read_model_text_font_size_key", 50));
        }
        // The frame itself stays transparent; only the content view gets a colour, in
        // setPanelStyle.
        setBackgroundColor(Color.TRANSPARENT);
        savePicTipIcon.setImageDrawable(ResourceUtil.getDrawable("read_model_free.png"));
        savePdfTipIcon.setImageDrawable(ResourceUtil.getDrawable("read_model_free.png"));
        // DEFAULT resolves to BLACK in dark mode and WHITE otherwise. This call also runs
        // updateSettingLayout(false), so the text-size button gets its initial closed-state
        // background.
        PanelBackGroundStyle defaultStyle = PanelBackGroundStyle.DEFAULT;
        setPanelStyle(defaultStyle);
        // These final fields are assigned after setPanelStyle, which does not read them.
        this.sourceTag = sourceTag;
        this.windowManager = windowManager;
    }

    /**
     * Shows or hides the setting section. It also repaints the text-size button with a black- or
     * white-based colour at 0.05 alpha when open and 0 when closed; for example, an open ORANGE
     * panel uses the white colour at 0.05. Only the text-size click passes true, which also calls
     * hideSettingPanel with a null callback, so no doDismiss follows. Calls from setPanelStyle and
     * from the end of the hide animation pass false and skip the presenter.
     */
    private void updateSettingLayout(boolean showAnimation) {
        if (openSetting) {
            settingLayout.setVisibility(VISIBLE);
            setTextSizeLayout.setBackground(ResourceUtil.createRoundedRectDrawable(8, 8, 8, 8,
                    ResourceUtil.getColor(backgroundStyle == PanelBackGroundStyle.BLACK ? "read_model_set_text_size_button_black" : "read_model_set_text_size_button_white", 0.05f)));
        } else {
            settingLayout.setVisibility(GONE);
            setTextSizeLayout.setBackground(ResourceUtil.createRoundedRectDrawable(8, 8, 8, 8,
                    ResourceUtil.getColor(backgroundStyle == PanelBackGroundStyle.BLACK ? "read_model_set_text_size_button_black" : "read_model_set_text_size_button_white", 0)));
        }
        if (presenter != null && contentView != null && showAnimation) {
            presenter.hideSettingPanel(null);
        }
    }

    /**
     * Dispatches on which child was clicked. Each branch reports a stat even when no presenter is
     * set.
     */
    @Override
    public void onClick(View view) {
        if (view == setTextSizeLayout) {
            // Toggling before updating the layout means the same button alternately opens and
            // closes the section.
            openSetting = !openSetting;
            updateSettingLayout(true);
            StatReporter.statExtractContentClick(ReaderWebViewHelper.getLastUrl(), sourceTag, ReadModelController.mEnter, "page_setup");
        } else if (view == savePdfLayout) {
            // The save action and the dismiss both need a presenter; without one, the click only
            // sends the stat.
            if (presenter != null) {
                presenter.saveAsPdf();
                dismiss();
            }
            StatReporter.statExtractContentClick(ReaderWebViewHelper.getLastUrl(), sourceTag, ReadModelController.mEnter, "save_as_pdf");
        } else if (view == savePicLayout) {
            if (presenter != null) {
                presenter.saveAsPic();
                dismiss();
            }
            StatReporter.statExtractContentClick(ReaderWebViewHelper.getLastUrl(), sourceTag, ReadModelController.mEnter, "save_as_pic");
        } else if (view == whiteBackgroundButton) {
            // Each swatch follows the same steps. It restyles the panel first, then gives the
            // presenter the solid colour at full alpha, with the dark flag true only for the black
            // swatch. It then queues a BackgroundColorTask carrying the style's colour type; that
            // task is posted from inside another posted runnable, so it is queued only after the
            // outer runnable has run.
            setPanelStyle(PanelBackGroundStyle.WHITE);
            if (presenter != null) {
                presenter.applyBackground(ResourceUtil.getColor("read_model_background_button_white_solid", 1), false);
            }
            ThreadManager.post(() -> ThreadManager.post(new BackgroundColorTask(PanelBackGroundStyle.WHITE.getColorType())));
            StatReporter.statExtractContentSetupClick(ReaderWebViewHelper.getLastUrl(), sourceTag, ReadModelController.mEnter, "bg_white");
        } else if (view == orangeBackgroundButton) {
            setPanelStyle(PanelBackGroundStyle.ORANGE);
            if (presenter != null) {
                presenter.applyBackground(ResourceUtil.getColor("read_model_background_button_orange_solid", 1), false);
            }
            ThreadManager.post(() -> ThreadManager.post(new BackgroundColorTask(PanelBackGroundStyle.ORANGE.getColorType())));
            // The orange swatch is reported as "bg_parchment" and the black one as "bg_dark"; the
            // stat labels do not match the enum names.
            StatReporter.statExtractContentSetupClick(ReaderWebViewHelper.getLastUrl(), sourceTag, ReadModelController.mEnter, "bg_parchment");
        } else if (view == greenBackgroundButton) {
            setPanelStyle(PanelBackGroundStyle.GREEN);
            if (presenter != null) {
                presenter.applyBackground(ResourceUtil.getColor("read_model_background_button_green_solid", 1), false);
            }
            ThreadManager.post(() -> ThreadManager.post(new BackgroundColorTask(PanelBackGroundStyle.GREEN.getColorType())));
            StatReporter.statExtractContentSetupClick(ReaderWebViewHelper.getLastUrl(), sourceTag, ReadModelController.mEnter, "bg_green");
        } else if (view == blackBackgroundButton) {
            setPanelStyle(PanelBackGroundStyle.BLACK);
            if (presenter != null) {
                presenter.applyBackground(ResourceUtil.getColor("read_model_background_button_black_solid", 1), true);
            }
            ThreadManager.post(() -> ThreadManager.post(new BackgroundColorTask(PanelBackGroundStyle.BLACK.getColorType())));
            StatReporter.statExtractContentSetupClick(ReaderWebViewHelper.getLastUrl(), sourceTag, ReadModelController.mEnter, "bg_dark");
        } else if (view == feedbackButton) {
            // A new feedback window and presenter are built on every click, and the window is
            // linked to its presenter before show() is called.
            ReadModelFeedBackWindow feedbackWindow = new ReadModelFeedBackWindow(getContext());
            FeedbackPresenter feedback = new FeedbackPresenter(feedbackWindow, sourceTag, windowManager);
            feedbackWindow.setPresenter(feedback);
            feedback.show();
            StatReporter.statFeedbackClick(ReadModelController.mEnter, ReaderWebViewHelper.getLastUrl(), sourceTag);
        }
    }


    /**
     * Intentionally left empty: the font size is not applied while the thumb moves.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Sends the final progress to the presenter once per drag, when the finger lifts. Intermediate
     * positions never reach the presenter, and a "font_size" stat is reported for each completed
     * drag.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (presenter != null) {
            presenter.onFontSizeChanged(seekBar.getProgress());
        }

        String sourceUrl = ReaderWebViewHelper.getLastUrl();
        String enter = ReadModelController.mEnter;
        StatReporter.statExtractContentSetupClick(sourceUrl, sourceTag, enter, "font_size");
    }

    /**
     * Recomputes the look of every control from the resolved style, so it can be called again at
     * any time to switch themes. For example, with ORANGE the orange swatch gets a 2px stroke and
     * the check mark, while green and black get stroke width 0. Icons and text stay dark, the
     * container uses the orange container colour, and the seek-bar tint is 0xFF333333.
     */
    public void setPanelStyle(PanelBackGroundStyle style) {

        // DEFAULT follows the current theme
        if (style == PanelBackGroundStyle.DEFAULT) {
            backgroundStyle = ResourceUtil.isDarkMode() ? PanelBackGroundStyle.BLACK : PanelBackGroundStyle.WHITE;
        } else {
            backgroundStyle = style;
        }
        // The white swatch always keeps a 2px stroke at full alpha. The other swatches show their
        // 0.15-alpha stroke only when selected, so the light white swatch stays visible against
        // the container.
        whiteBackgroundButton.setBackground(
                ResourceUtil.createStrokeRoundedDrawable(
                        ResourceUtil.getColor("read_model_background_button_white_stroke", 1),
                        2,
                        ResourceUtil.getColor("read_model_background_button_white_solid", 1),
                        ResourceUtil.getColor("read_model_background_button_white_solid", 1),
                        8));
        orangeBackgroundButton.setBackground(
                ResourceUtil.createStrokeRoundedDrawable(
                        ResourceUtil.getColor("read_model_background_button_orange_stroke", 0.15f),
                        backgroundStyle == PanelBackGroundStyle.ORANGE ? 2 : 0,
                        ResourceUtil.getColor("read_model_background_button_orange_solid", 1),
                        ResourceUtil.getColor("read_model_background_button_orange_solid", 1),
                        8));
        greenBackgroundButton.setBackground(
                ResourceUtil.createStrokeRoundedDrawable(
                        ResourceUtil.getColor("read_model_background_button_green_stroke", 0.15f),
                        backgroundStyle == PanelBackGroundStyle.GREEN ? 2 : 0,
                        ResourceUtil.getColor("read_model_background_button_green_solid", 1),
                        ResourceUtil.getColor("read_model_background_button_green_solid", 1),
                        8));
        blackBackgroundButton.setBackground(
                ResourceUtil.createStrokeRoundedDrawable(
                        ResourceUtil.getColor("read_model_background_button_black_stroke", 0.15f),
                        backgroundStyle == PanelBackGroundStyle.BLACK ? 2 : 0,
                        ResourceUtil.getColor("read_model_background_button_black_solid", 1),
                        ResourceUtil.getColor("read_model_background_button_black_solid", 1),
                        8));

        // The check-mark image is white-based on every style except BLACK. Only the selected
        // swatch receives it; the others have their image cleared to null.
        Drawable selected = ResourceUtil.getDrawable(backgroundStyle == PanelBackGroundStyle.BLACK ? "read_model_select_black.svg" : "read_model_select_white.svg");

        whiteBackgroundButton.setImageDrawable(backgroundStyle == PanelBackGroundStyle.WHITE ? selected : null);
        orangeBackgroundButton.setImageDrawable(backgroundStyle == PanelBackGroundStyle.ORANGE ? selected : null);
        greenBackgroundButton.setImageDrawable(backgroundStyle == PanelBackGroundStyle.GREEN ? selected : null);
        blackBackgroundButton.setImageDrawable(backgroundStyle == PanelBackGroundStyle.BLACK ? selected : null);

        Drawable payIconNormal = ResourceUtil.getDrawable("read_model_save_pic.png");
        // A multiply colour of 0xFF000000 zeroes the icon's RGB channels, and the added colour
        // then sets them. The icon becomes solid white on BLACK and solid black otherwise, keeping
        // its own alpha.
        payIconNormal.setColorFilter(new LightingColorFilter(0xFF000000, backgroundStyle == PanelBackGroundStyle.BLACK ? 0xFFFFFFFF : 0xFF000000));
        savePicIcon.setImageDrawable(payIconNormal);
        // Text is 0xFFDDDDDD on the black style and 0xFF222222 on all the others.
        savePicText.setTextColor(backgroundStyle == PanelBackGroundStyle.BLACK ? 0xFFDDDDDD : 0xFF222222);

        Drawable saveDrawable = ResourceUtil.getDrawable("read_model_save_pic.png");
        saveDrawable.setColorFilter(new LightingColorFilter(0xFF000000, backgroundStyle == PanelBackGroundStyle.BLACK ? 0xFFFFFFFF : 0xFF000000));
        savePdfIcon.setImageDrawable(saveDrawable);
        savePdfText.setTextColor(backgroundStyle == PanelBackGroundStyle.BLACK ? 0xFFDDDDDD : 0xFF222222);

        Drawable textSizeDrawable = ResourceUtil.getDrawable("read_model_save_pic.png");
        textSizeDrawable.setColorFilter(new LightingColorFilter(0xFF000000, backgroundStyle == PanelBackGroundStyle.BLACK ? 0xFFFFFFFF : 0xFF000000));
        textSizeIcon.setImageDrawable(textSizeDrawable);
        textSizeText.setTextColor(backgroundStyle == PanelBackGroundStyle.BLACK ? 0xFFDDDDDD : 0xFF222222);
        textSizeLowIcon.setImageDrawable(ResourceUtil.getDrawable(backgroundStyle == PanelBackGroundStyle.BLACK ? "read_model_text_size_low_black.svg" : "read_model_text_size_low_white.svg"));
        textSizeHighIcon.setImageDrawable(ResourceUtil.getDrawable(backgroundStyle == PanelBackGroundStyle.BLACK ? "read_model_text_size_high_black.svg" : "read_model_text_size_high_white.svg"));

        // The default branch is never reached, because backgroundStyle was resolved above and
        // cannot be DEFAULT here.
        switch (backgroundStyle) {
            case WHITE:
                contentView.setBackgroundColor(ResourceUtil.getColor("read_model_background_button_white_container", 1));
                break;
            case ORANGE:
                contentView.setBackgroundColor(ResourceUtil.getColor("read_model_background_button_orange_container", 1));
                break;
            case GREEN:
                contentView.setBackgroundColor(ResourceUtil.getColor("read_model_background_button_green_container", 1));
                break;
            case BLACK:
                contentView.setBackgroundColor(ResourceUtil.getColor("read_model_background_button_black_container", 1));
                break;
            default:
                break;
        }
        // The same colour is used for the enabled and disabled states, so the progress tint does
        // not change when the bar is disabled.
        int progressColor = backgroundStyle == PanelBackGroundStyle.BLACK ? 0xFFFFFFFF : 0xFF333333;
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}},
                new int[]{progressColor, progressColor}
        );
        seekBar.setProgressTintList(colorStateList);
        // Repaints the text-size button for the new style without calling the presenter.
        updateSettingLayout(false);
    }

    /**
     * The listener must be a ReadModelBackTarget, because the back click casts it to that type.
     */
    public void setOnBackClickListener(OnBackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
    }

    public boolean isOpenSetting() {
        return openSetting;
    }

    public View getSetTextSizeLayout() {
        return setTextSizeLayout;
    }

    /**
     * The content starts below the bottom edge by its own height plus 42dp, and the top buttons
     * start 37dp above their place. All three then slide in together over 200ms with acceleration,
     * and the presenter is told when the animation ends. For example, a 300px content at density 3
     * starts at 300 + 126 = 426px. If the view has not been laid out yet, its height is 0, so it
     * starts just 42dp below its resting place.
     */
    public void show() {
        if (showing) return;
        // Set before any work is done, so a repeated call during the entry animation returns at
        // once.
        showing = true;
        Animator animation = null;
        if (contentView != null) {
            contentView.setTranslationY(contentView.getHeight() + DimenUtil.dpToPx(42.0f));
            animation = ObjectAnimator.ofFloat(contentView, "translationY", contentView.getTranslationY(), 0f);
        }
        ObjectAnimator backAnimation = null;
        if (backButton != null) {
            backButton.setTranslationY(-DimenUtil.dpToPx(37.0f));
            backAnimation = ObjectAnimator.ofFloat(backButton, "translationY", -DimenUtil.dpToPx(37.0f), 0);
        }
        ObjectAnimator drawAnimation = null;
        if (feedbackButton != null) {
            feedbackButton.setTranslationY(-DimenUtil.dpToPx(37.0f));
            drawAnimation = ObjectAnimator.ofFloat(feedbackButton, "translationY", -DimenUtil.dpToPx(37.0f), 0);
        }
        if (animation == null || backAnimation == null || drawAnimation == null) return;
        // Visibility is switched on only after the start offsets are applied, so the views first
        // appear off-screen rather than flashing in place.
        contentView.setVisibility(VISIBLE);
        backButton.setVisibility(VISIBLE);
        feedbackButton.setVisibility(VISIBLE);
        animating = true;
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animation, backAnimation, drawAnimation);
        animSet.setDuration(200);
        animSet.setInterpolator(new AccelerateInterpolator());
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (ReadModelSettingPanel.this.presenter != null) {
                    ReadModelSettingPanel.this.presenter.onShowAnimationEnd();
                }
            }
        });
        animSet.start();
    }

    /**
     * Hiding is routed through the presenter: doDismiss runs only if the presenter invokes the
     * callback it receives. With no presenter set, nothing happens.
     */
    public void dismiss() {
        if (this.presenter != null) {
            this.presenter.hideSettingPanel(() -> doDismiss());
        }
    }

    /** Runs the panel's hide animation from the presenter side (PanelShowTask, ReadModelBubblePresenter). */
    public static void runDismiss(ReadModelSettingPanel panel) {
        panel.doDismiss();
    }

    /**
     * Hide animation; run by the presenter through the callback passed in {@link #dismiss()}.
     */
    private void doDismiss() {
        // Clearing showing at the start makes a second call return here, even while the first hide
        // animation is still running.
        if (!this.showing) {
            return;
        }
        this.showing = false;
        Animator animation = null;
        if (contentView != null) {
            // Slides down from wherever the content currently is to its height plus 42dp below,
            // which matches the offset show() starts from.
            animation = ObjectAnimator.ofFloat(contentView, "translationY",
                    contentView.getTranslationY(), contentView.getHeight() + DimenUtil.dpToPx(42.0f));
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);
        }
        if (animation != null) {
            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the panel is off-screen it is hidden, and the setting section is
                    // collapsed. The next show() therefore always opens with the section closed
                    // and the text-size button in its closed-state colour.
                    contentView.setVisibility(GONE);
                    openSetting = false;
                    updateSettingLayout(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animation.start();
        }
        // The top buttons are animated away only if show() had started its animation set. Clearing
        // animating right after the start stops a later call from repeating it.
        if (this.animating) {
            if (backButton == null || feedbackButton == null) return;
            ObjectAnimator backAnimation = null;
            if (backButton != null) {
                // Reverses show(): the buttons move from 0 to 37dp above, over 200ms, and are set
                // GONE only when this animation ends.
                backAnimation = ObjectAnimator.ofFloat(backButton, "translationY", 0, -DimenUtil.dpToPx(37.0f));
                backAnimation.setInterpolator(new AccelerateInterpolator());
                backAnimation.setDuration(200);
            }
            ObjectAnimator drawAnimation = null;
            if (feedbackButton != null) {
                drawAnimation = ObjectAnimator.ofFloat(feedbackButton, "translationY", 0, -DimenUtil.dpToPx(37.0f));
                drawAnimation.setInterpolator(new AccelerateInterpolator());
                drawAnimation.setDuration(200);
            }
            if (backAnimation == null || drawAnimation == null) return;
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(backAnimation, drawAnimation);
            animSet.setDuration(200);
            animSet.setInterpolator(new AccelerateInterpolator());
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    backButton.setVisibility(GONE);
                    feedbackButton.setVisibility(GONE);
                }
            });
            animSet.start();
            animating = false;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public ReadModelSeekBar getSeekBar() {
        return seekBar;
    }

    /**
     * The presenter must implement ReadModelSettingPresenter; any other BasePresenter fails this
     * cast.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (ReadModelSettingPresenter) presenter;
    }

    public ReadModelSettingPresenter getPresenter() {
        return presenter;
    }

    /**
     * Declares no methods. The back button does not call through this interface; it casts the
     * stored object to ReadModelBackTarget instead.
     */
    public interface OnBackClickListener {
    }


    public interface OnDismissListener {
    }
}
