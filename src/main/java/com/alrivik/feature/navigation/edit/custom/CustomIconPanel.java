/*
 * Builds a full-width bottom sheet over a dimming mask, where the user edits a text and picks a
 * background from a horizontal list, and slides it in and out with one shared animator. The
 * constructor creates, lays out and colours every view. Taps on the mask and the cancel button
 * reach the presenter's onCancel, the finish button sends the chosen name and typed text to
 * showDetail, and the back key calls dismiss. The adapter reports a tapped background through
 * setIconName, while the presenter pushes state in through setText and setIconBgName. setPresenter
 * must run before any click or back key reaches the panel, because each of these reads the
 * presenter field without a null check.
 */
package com.alrivik.feature.navigation.edit.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import wallpaper.view.SpacingItemDecoration;
import wallpaper.view.WallpaperActionView;
import wallpaper.view.WallpaperAssets;
import wallpaper.view.WallpaperPreviewView;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.EditTextOffsetWrapper;
import com.alrivik.ui.widget.RoundRectDrawable;

import presenter.BasePresenter;

import java.util.Arrays;
import java.util.List;

public class CustomIconPanel extends RelativeLayout implements WallpaperPreviewView, IconBgAdapter.IconBgSelectListener, TextView.OnEditorActionListener {
    /**
     * Both show and hide store their animator here, so starting either one cancels whichever is
     * still running.
     */
    private ValueAnimator animator;
    private IconBgAdapter adapter;
    /**
     * The adapter holds this same list; setIconBgName uses it to find the scroll position for a
     * name.
     */
    private List<String> bgIcons;
    private RecyclerView bgList;
    private TextView bgLabel;
    private TextView cancelButton;
    private LinearLayout container;
    private TextView finishButton;
    private ImageView iconPreview;
    /**
     * Starts at the first background name, which matches the adapter, whose constructor also
     * selects its first entry.
     */
    private String iconName = WallpaperAssets.backgroundNames[0];
    /**
     * Null until setPresenter is called; the static accessor and dispatchKeyEvent use it without a
     * check.
     */
    private WallpaperActionView presenter;
    private EditText nameInput;
    private LinearLayout inputContainer;
    private TextView titleView;
    /**
     * Horizontal margin in pixels from 30 dp, used on the title, input row, label, button row and
     * (left side only) the background list.
     */
    private int sideMargin;
    /**
     * Field initializers run after super(context) returns, so getContext() is already valid here;
     * the mask fills the whole panel behind the container.
     */
    private View mask = new View(getContext());
    /**
     * Height of the bottom container and also the slide distance of both animations, so a
     * translation of this value puts the container just below the bottom edge.
     */
    private int panelHeight;

    /**
     * Arrays.asList returns a fixed-size list backed by the name array, so list and array share
     * entries and order.
     */
    private List<String> getBgIconList() {
        return Arrays.asList(WallpaperAssets.backgroundNames);
    }

    /**
     * Returns null when the EditText has no Editable; the presenter turns null or empty text into
     * a single space.
     */
    private String getText() {
        if (this.nameInput.getText() != null) {
            return this.nameInput.getText().toString();
        }
        return null;
    }

    /**
     * These static accessors let the package's click listeners read private state at click time,
     * including a null presenter before setPresenter.
     */
    static WallpaperActionView getPresenter(CustomIconPanel panel) {
        return panel.presenter;
    }

    static String getIconName(CustomIconPanel panel) {
        return panel.iconName;
    }

    static String getInputText(CustomIconPanel panel) {
        return panel.getText();
    }

    /**
     * The mask is added before the container, so the container draws and takes touches above it,
     * and only taps outside the sheet reach the mask.
     */
    public CustomIconPanel(Context context) {
        super(context);
        addView(this.mask, -1, -1);
        this.mask.setOnClickListener(new MaskCancelListener(this));
        this.panelHeight = (int) ResourceUtil.dpToPx(getContext(), 350.0f);
        LinearLayout linearLayout = new LinearLayout(getContext());
        this.container = linearLayout;
        // 1 is LinearLayout.VERTICAL, so children stack in the order they are added below.
        linearLayout.setOrientation(1);
        // Swallow clicks on the panel so they do not reach the mask behind it
        this.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.sideMargin = (int) ResourceUtil.dpToPx(getContext(), 30.0f);
        int containerHeight = this.panelHeight;
        // -1 is MATCH_PARENT: full width with a fixed height of panelHeight.
        LayoutParams layoutParams = new LayoutParams(-1, containerHeight);
        // 12 is RelativeLayout.ALIGN_PARENT_BOTTOM, pinning the sheet to the bottom of the panel.
        layoutParams.addRule(12);
        addView(this.container, layoutParams);
        TextView textView = new TextView(getContext());
        this.titleView = textView;
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams2.topMargin = (int) ResourceUtil.dpToPx(getContext(), 30.0f);
        layoutParams2.bottomMargin = (int) ResourceUtil.dpToPx(getContext(), 20.0f);
        int titleSideMargin = this.sideMargin;
        layoutParams2.rightMargin = titleSideMargin;
        layoutParams2.leftMargin = titleSideMargin;
        this.container.addView(textView, layoutParams2);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, because the size is already converted to pixels.
        this.titleView.setTextSize(0, ResourceUtil.dpToPx(getContext(), 20.0f));
        this.titleView.getPaint().setFakeBoldText(true);
        this.titleView.setText(R.string.navigation_custom_icon_label);
        LinearLayout linearLayout2 = new LinearLayout(getContext());
        this.inputContainer = linearLayout2;
        // 16 is Gravity.CENTER_VERTICAL, centring the preview icon and the input inside the 50 dp
        // row.
        linearLayout2.setGravity(16);
        int inputPadding = (int) ResourceUtil.dpToPx(getContext(), 20.0f);
        this.inputContainer.setPadding(inputPadding, 0, inputPadding, 0);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, (int) ResourceUtil.dpToPx(getContext(), 50.0f));
        int inputSideMargin = this.sideMargin;
        layoutParams3.rightMargin = inputSideMargin;
        layoutParams3.leftMargin = inputSideMargin;
        this.container.addView(this.inputContainer, layoutParams3);
        this.iconPreview = new ImageView(getContext());
        this.inputContainer.addView(this.iconPreview, new LinearLayout.LayoutParams(-2, -2));
        // Inflated with no parent, so the root's layout params from the XML are not applied; the
        // root is then wrapped and added with params set in code.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.custom_icon_edittext, (ViewGroup) null);
        this.nameInput = (EditText) viewGroup.findViewById(R.id.input_edit_view);
        this.nameInput.setSingleLine();
        this.nameInput.setBackground(null);
        this.nameInput.getPaint().setFakeBoldText(true);
        this.nameInput.setHint(ResourceUtil.getString(R.string.navigation_custom_icon_hint_text));
        this.nameInput.setOnEditorActionListener(this);
        // 6 is EditorInfo.IME_ACTION_DONE, so the keyboard shows a done key instead of moving to
        // another field.
        this.nameInput.setImeOptions(6);
        this.nameInput.setTextSize(0, ResourceUtil.dpToPx(getContext(), 16.0f));
        this.nameInput.setPadding((int) ResourceUtil.dpToPx(getContext(), 8.0f), 0, 0, 0);
        // WRAP_CONTENT width with weight 1 gives the input all row width left after the preview
        // icon.
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-2, -1);
        layoutParams4.weight = 1.0f;
        // The offset depends on screen width: a device width of 1080 selects 70 dp, one of 720 or
        // less keeps 80 dp, and the wrapper receives the negated pixel value.
        int deviceWidth = ScreenMetrics.instance.getDeviceWidth();
        int offsetDp = 80;
        if (deviceWidth > 720) {
            offsetDp = 70;
        }
        this.inputContainer.addView(new EditTextOffsetWrapper(getContext(), viewGroup, this.container, -((int) ResourceUtil.dpToPx(getContext(), offsetDp))), layoutParams4);
        TextView textView2 = new TextView(getContext());
        this.bgLabel = textView2;
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, -2);
        int labelVerticalMargin = (int) ResourceUtil.dpToPx(getContext(), 20.0f);
        layoutParams5.bottomMargin = labelVerticalMargin;
        layoutParams5.topMargin = labelVerticalMargin;
        int labelSideMargin = this.sideMargin;
        layoutParams5.rightMargin = labelSideMargin;
        layoutParams5.leftMargin = labelSideMargin;
        this.bgLabel.setTextSize(0, ResourceUtil.dpToPx(getContext(), 14.0f));
        this.bgLabel.setText(R.string.navigation_custom_icon_choice_bg);
        this.container.addView(this.bgLabel, layoutParams5);
        this.bgList = new RecyclerView(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // 0 is HORIZONTAL, so the backgrounds scroll sideways in a 50 dp strip.
        linearLayoutManager.setOrientation(0);
        this.bgList.setLayoutManager(linearLayoutManager);
        // The adapter gets this same list, and its constructor needs it to be non-empty.
        this.bgIcons = getBgIconList();
        IconBgAdapter iconBgAdapter = new IconBgAdapter(this.bgIcons);
        this.adapter = iconBgAdapter;
        this.bgList.setAdapter(iconBgAdapter);
        this.bgList.addItemDecoration(new SpacingItemDecoration((int) ResourceUtil.dpToPx(getContext(), 12.0f)));
        LayoutParams layoutParams6 = new LayoutParams(-1, (int) ResourceUtil.dpToPx(getContext(), 50.0f));
        // Only the left side gets sideMargin, so the list's right edge reaches the container edge.
        layoutParams6.leftMargin = this.sideMargin;
        this.container.addView(this.bgList, layoutParams6);
        // Registers the panel so a tapped background updates iconName through setIconName.
        this.adapter.setListener(this);
        LinearLayout linearLayout3 = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(-1, (int) ResourceUtil.dpToPx(getContext(), 50.0f));
        layoutParams7.topMargin = (int) ResourceUtil.dpToPx(getContext(), 30.0f);
        layoutParams7.bottomMargin = (int) ResourceUtil.dpToPx(getContext(), 20.0f);
        int buttonSideMargin = this.sideMargin;
        layoutParams7.rightMargin = buttonSideMargin;
        layoutParams7.leftMargin = buttonSideMargin;
        this.container.addView(linearLayout3, layoutParams7);
        TextView textView3 = new TextView(getContext());
        this.cancelButton = textView3;
        textView3.setOnClickListener(new CancelButtonListener(this));
        this.cancelButton.setText(R.string.cancel);
        this.cancelButton.getPaint().setFakeBoldText(true);
        // The pixel size is truncated to a whole number and reused for the finish button, so both
        // labels match.
        float buttonTextSize = (float) ((int) ResourceUtil.dpToPx(getContext(), 14.0f));
        this.cancelButton.setTextSize(0, buttonTextSize);
        // 17 is Gravity.CENTER.
        this.cancelButton.setGravity(17);
        int buttonPadding = (int) ResourceUtil.dpToPx(getContext(), 19.0f);
        this.cancelButton.setPadding(buttonPadding, 0, buttonPadding, 0);
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(-2, -1);
        // Both buttons use weight 1 over WRAP_CONTENT width, so they split the space left after
        // their text widths and the 20 dp gap to the right of cancel.
        layoutParams8.weight = 1.0f;
        layoutParams8.rightMargin = (int) ResourceUtil.dpToPx(getContext(), 20.0f);
        linearLayout3.addView(this.cancelButton, layoutParams8);
        TextView textView4 = new TextView(getContext());
        this.finishButton = textView4;
        textView4.setOnClickListener(new FinishButtonListener(this));
        this.finishButton.setText(R.string.finish);
        this.finishButton.setTextSize(0, buttonTextSize);
        this.finishButton.getPaint().setFakeBoldText(true);
        this.finishButton.setGravity(17);
        this.finishButton.setPadding(buttonPadding, 0, buttonPadding, 0);
        LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(-2, -1);
        layoutParams9.weight = 1.0f;
        linearLayout3.addView(this.finishButton, layoutParams9);
        // Colours are looked up by name only after every view exists, so each view is built before
        // it is themed.
        this.mask.setBackgroundColor(ResourceUtil.getColor("default_mask_bg_color"));
        int color = ResourceUtil.getColor("default_maintext_gray");
        this.titleView.setTextColor(color);
        this.bgLabel.setTextColor(color);
        this.nameInput.setTextColor(color);
        this.cancelButton.setTextColor(color);
        int color2 = ResourceUtil.getColor("default_button_gray");
        // The same gray fill backs the cancel button and, below, the input row.
        RoundRectDrawable roundRectDrawable = new RoundRectDrawable((int) ResourceUtil.dpToPx(getContext(), 12.0f), color2);
        this.cancelButton.setBackgroundDrawable(roundRectDrawable);
        RoundRectDrawable roundRectDrawable2 = new RoundRectDrawable((int) ResourceUtil.dpToPx(getContext(), 12.0f), ResourceUtil.getColor("default_button_light_bg_color"));
        this.finishButton.setBackgroundDrawable(roundRectDrawable2);
        this.finishButton.setTextColor(ResourceUtil.getColor("default_purpleblue"));
        this.nameInput.setHintTextColor(ResourceUtil.getColor("default_icon_gray"));
        RoundRectDrawable roundRectDrawable3 = new RoundRectDrawable((int) ResourceUtil.dpToPx(getContext(), 12.0f), color2);
        this.inputContainer.setBackgroundDrawable(roundRectDrawable3);
        this.iconPreview.setImageDrawable(ResourceUtil.getScaledDrawable("website-word.svg", 480));
        float a4 = ResourceUtil.dpToPx(getContext(), 24.0f);
        this.container.setBackgroundDrawable(new RoundRectDrawable(new float[]{a4, a4, a4, a4, 0.0f, 0.0f, 0.0f, 0.0f}, ResourceUtil.getColor("default_panel_white")));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // 4 is KEYCODE_BACK; every other key keeps normal dispatch.
        if (keyEvent.getKeyCode() != 4) {
            return super.dispatchKeyEvent(keyEvent);
        }
        // 1 is ACTION_UP, so one press dismisses once, on release; both the down and up events
        // return true, so the back key is consumed by this panel.
        if (keyEvent.getAction() == 1) {
            this.presenter.dismiss();
        }
        return true;
    }

    /**
     * Returning false leaves every editor action, including done, to TextView's own handling.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return false;
    }

    public String getCurrentIconName() {
        return this.iconName;
    }

    /**
     * Called from the adapter's click handler; unlike setIconBgName it neither checks the name
     * against the list nor touches the adapter, which has already updated its own selection.
     */
    public void setIconName(String newIconName) {
        this.iconName = newIconName;
    }

    /**
     * Slides the container down by panelHeight over 300 ms while fading the mask out, then runs
     * the callback; a null callback is allowed.
     */
    public void startHideAnimation(Runnable runnable) {
        ValueAnimator valueAnimator = this.animator;
        // Cancelling an animator still fires its end listeners, so an interrupted hide still runs
        // its callback.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            this.animator.cancel();
        }
        // Starts from 0 rather than the current translation, so a hide begun during a show first
        // puts the container at its resting place.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, (float) this.panelHeight);
        ofFloat.setDuration(300L);
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator2) {
                float floatValue = ((Float) valueAnimator2.getAnimatedValue()).floatValue();
                CustomIconPanel.this.container.setTranslationY(floatValue);
                // Alpha follows the same fraction as the slide: at fraction 0.5 the container is
                // half of panelHeight down and the mask is at alpha 0.5.
                CustomIconPanel.this.mask.setAlpha(1.0f - valueAnimator2.getAnimatedFraction());
            }
        });
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                Runnable runnable2 = runnable;
                if (runnable2 != null) {
                    runnable2.run();
                }
            }
        });
        ofFloat.start();
        // Stored after start so the next show or hide can cancel it.
        this.animator = ofFloat;
    }

    /**
     * Mirror of the hide: the container rises from panelHeight below to 0 while the mask fades in,
     * with no end callback.
     */
    public void startShowAnimation() {
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null && valueAnimator.isRunning()) {
            this.animator.cancel();
        }
        ValueAnimator ofFloat = ValueAnimator.ofFloat((float) this.panelHeight, 0.0f);
        ofFloat.setDuration(300L);
        // Zeroed before start so the mask does not show at full opacity before the first update.
        this.mask.setAlpha(0.0f);
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator2) {
                float floatValue = ((Float) valueAnimator2.getAnimatedValue()).floatValue();
                CustomIconPanel.this.container.setTranslationY(floatValue);
                CustomIconPanel.this.mask.setAlpha(valueAnimator2.getAnimatedFraction());
            }
        });
        ofFloat.start();
        this.animator = ofFloat;
    }

    @Override
    public void setIconBgName(String bgName) {
        // A name not in bgIcons is ignored, leaving iconName and the adapter's selection
        // unchanged; a name at index 3 becomes iconName and the adapter's selection, and the list
        // scrolls to position 3.
        int indexOf = this.bgIcons.indexOf(bgName);
        if (indexOf >= 0) {
            this.iconName = bgName;
            this.adapter.setSelectedName(bgName);
            this.bgList.scrollToPosition(indexOf);
        }
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // The cast throws ClassCastException unless the presenter also implements
        // WallpaperActionView.
        this.presenter = (WallpaperActionView) basePresenter;
    }

    @Override
    public void setText(String nameText) {
        // Fills the name input; the presenter calls this with its title each time it attaches the
        // panel.
        this.nameInput.setText(nameText);
    }
}
