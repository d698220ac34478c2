/*
 * Builds one upgrade dialog page: a face animation at the top, a vertical column of title,
 * subtitle and media content, a close icon, and a row of two buttons at the bottom. updateData is
 * the entry point. Its first call applies data at once; later calls fade the column out and apply
 * the data through UpdateRunnable and PageFadeListener when the fade ends. updateDataInner swaps
 * the face animation, fills or hides each text and button, and rewires the click handlers to
 * report index and data to the UpgradeListener. It then staggers fade-in animations over the
 * visible views.
 */
package com.alrivik.feature.upgrade.dialog.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.anim.easing.CubicBezierInterpolator;
import app.sysinfo.DimenUtil;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.Button;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import fetch.NetworkFetcher;

public class UpgradePage<T extends UpgradePageView> extends FrameLayout {
    private final LottieAnimationViewEx animationView;
    private final LinearLayout contentLayout;
    private final TextView titleView;
    private final TextView subtitleView;
    private final ContentView contentView;
    private final Button primaryButton;
    private final Button secondaryButton;
    private UpgradeListener<T> listener;
    private final View[] animatedViews;
    /**
     * Duration of each view's entrance animation and the step between their start times, in
     * milliseconds.
     */
    private final int ANIMATE_DELAY_PER = 800;
    /**
     * Index from the last update. The close handler reads it at click time, so onClose reports the
     * page currently shown.
     */
    private int currentIndex;
    private LottieTask<LottieComposition> lottieTask;
    private ImageView closeButton;
    /**
     * Last applied data. It is null until the first update, which is how updateData tells a first
     * call from a page change.
     */
    private UpgradePageView data;

    public UpgradePage(@NonNull Context context) {
        super(context);
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = new LayoutParams(DimenUtil.dpToPx(287), ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(contentLayout, lp);

        closeButton = new ImageView(getContext());
        closeButton.setContentDescription(getResources().getString(R.string.access_close));
        lp = new LayoutParams((int) ResourceUtil.convertDipToPixels(getContext(), 20),
                (int) ResourceUtil.convertDipToPixels(getContext(), 20));
        lp.gravity = Gravity.RIGHT;
        lp.rightMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 14);
        lp.topMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 14);
        addView(closeButton, lp);
        closeButton.setOnClickListener(v -> {
            int index = currentIndex;
            if (listener != null) {
                listener.onClose(index);
            }
        });


        // Added to the frame after contentLayout, so it draws above the column. The title's 100dp
        // top margin leaves room for this 103dp face.
        animationView = new LottieAnimationViewEx(getContext());
        lp = new LayoutParams((int) ResourceUtil.convertDipToPixels(getContext(), 103), (int) ResourceUtil.convertDipToPixels(getContext(), 103));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(animationView, lp);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setGravity(Gravity.START);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER_HORIZONTAL;
        lp2.topMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 100);
        contentLayout.addView(titleView, lp2);

        subtitleView = new TextView(getContext());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        subtitleView.setGravity(Gravity.START);
        lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER_HORIZONTAL;
        lp2.topMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 12);
        contentLayout.addView(subtitleView, lp2);

        contentView = new ContentView(getContext());
        lp2 = new LinearLayout.LayoutParams(DimenUtil.dpToPx(287), DimenUtil.dpToPx(196));
        lp2.gravity = Gravity.CENTER;
        lp2.topMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 12);
        contentLayout.addView(contentView, lp2);

        LinearLayout buttonContainer = new LinearLayout(getContext());
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) ResourceUtil.convertDipToPixels(getContext(), 44));
        lp1.topMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 20);
        lp1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // Anchored to the bottom of the page, with a 34dp bottom margin and 44dp tall buttons.
        buttonContainer.setMinimumHeight((int) ResourceUtil.convertDipToPixels(getContext(), 78));
        lp1.bottomMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 34);
        addView(buttonContainer, lp1);
        primaryButton = new Button(getContext());
        lp2 = new LinearLayout.LayoutParams((int) ResourceUtil.convertDipToPixels(getContext(), 144),
                (int) ResourceUtil.convertDipToPixels(getContext(), 44));
        lp2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp2.rightMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 16);
        primaryButton.setGravity(Gravity.CENTER);
        primaryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        buttonContainer.addView(primaryButton, lp2);

        secondaryButton = new Button(getContext());
        lp2 = new LinearLayout.LayoutParams((int) ResourceUtil.convertDipToPixels(getContext(), 144),
                (int) ResourceUtil.convertDipToPixels(getContext(), 44));
        lp2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp2.leftMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 16);
        secondaryButton.setGravity(Gravity.CENTER);
        secondaryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        buttonContainer.addView(secondaryButton, lp2);

        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        subtitleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        // data is still null here, so this call changes nothing. The buttons get their colours on
        // the first update.
        refreshButtons();
        closeButton.setImageDrawable(
                ResourceUtil.getDrawable("upgrade_dialog_delete.svg"));
        // Order matters: updateDataInner treats position 3, the button row, differently by
        // skipping its slide.
        animatedViews = new View[]{titleView, subtitleView, contentView, buttonContainer};
    }

    /**
     * Static bridge that lets UpdateRunnable reach the private updateDataInner.
     */
    public static void runUpdateData(UpgradePage page, int index, UpgradePageView data) {
        page.updateDataInner(index, data);
    }

    static LinearLayout getContentLayout(UpgradePage page) {
        return page.contentLayout;
    }

    /**
     * Eight equal radii give all four corners a 24dp radius. The null inset arguments make the
     * shape a solid filled rounded rectangle.
     */
    private static Drawable createRoundedBackground(Context context, int color) {
        final float radius = ResourceUtil.convertDipToPixels(context, 24);
        RoundRectShape shape = new RoundRectShape(
                new float[]{radius, radius, radius, radius, radius, radius,
                        radius, radius}, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(color);
        drawable.getPaint().setAntiAlias(true);
        return drawable;
    }

    /**
     * Bundled face animations. A face type number in the data is used as an ordinal, so HAPPY is 0
     * and FROWN is 3.
     */
    public enum Face {
        HAPPY("lottie/upgrade/happy"), FLIRTATIOUS("lottie/upgrade/flirtatious"), LOOK("lottie/upgrade/look"), FROWN(
                "lottie/upgrade/frown");

        private String lottieRootPath;

        Face(@NonNull String rootPath) {
            this.lottieRootPath = rootPath;
        }

        /**
         * Asset path for the current theme. For example, LOOK in night mode gives
         * lottie/upgrade/look/night/data.json. The path is rebuilt on each call, so it follows the
         * theme at load time.
         */
        public String getJson() {
            return lottieRootPath + (ResourceUtil.isNightMode() ? "/night" : "/day") + "/data.json";
        }

        /**
         * Image folder beside that JSON, chosen by the same day/night rule.
         */
        public String getRes() {
            return lottieRootPath + (ResourceUtil.isNightMode() ? "/night" : "/day") + "/images";
        }
    }

    /**
     * A highlighted button gets white text on a purple-blue background, and any other button gets
     * gray text on the bubble colour. Each call builds new 24dp rounded backgrounds.
     */
    private void refreshButtons() {
        UpgradePageView data = this.data;
        if (data != null) {
            if (data.isPrimaryHighlight()) {
                final Button button = primaryButton;
                button.setTextColor(ResourceUtil.getColor("default_button_white"));
                Drawable bg = createRoundedBackground(getContext(), ResourceUtil.getColor("default_purpleblue"));
                button.setBackgroundDrawable(bg);
            } else {
                final Button button = primaryButton;
                button.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
                Drawable bg = createRoundedBackground(getContext(), ResourceUtil.getColor("default_bubble"));
                button.setBackgroundDrawable(bg);
            }
            if (this.data.isSecondaryHighlight()) {
                final Button button = secondaryButton;
                button.setTextColor(ResourceUtil.getColor("default_button_white"));
                Drawable bg = createRoundedBackground(getContext(), ResourceUtil.getColor("default_purpleblue"));
                button.setBackgroundDrawable(bg);
            } else {
                final Button button = secondaryButton;
                button.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
                Drawable bg = createRoundedBackground(getContext(), ResourceUtil.getColor("default_bubble"));
                button.setBackgroundDrawable(bg);
            }
        }
    }

    /**
     * Needs non-null data. The stored data, index and button colours are updated first, so
     * handlers and colours match this page.
     */
    private void updateDataInner(final int index, final UpgradePageView data) {
        this.data = data;
        currentIndex = index;
        refreshButtons();

        //content
        animationView.cancelAnimation();
        // Listeners are detached from the previous face task, so a slow earlier load can't replace
        // the face chosen by this update.
        LottieTask<LottieComposition> oldTask = lottieTask;
        final LottieListener<LottieComposition> compositionListener = this.compositionListener;
        final LottieListener<Throwable> errorListener = this.errorListener;
        if (oldTask != null) {
            oldTask.removeFailureListener(errorListener);
            oldTask.removeListener(compositionListener);
        }
        // Face type 4, one past the bundled faces, selects a network face. Examples: type 2 loads
        // LOOK even if a URL is present. Type 4 with a URL fetches that URL, or the night URL in
        // night mode when one is present. Type 4 without a URL, and types like -1 or 7, fall back
        // to HAPPY.
        if (data.getFaceType() == 4 && !TextUtils.isEmpty(data.getFaceLottieUrl())) {
            final String url = ResourceUtil.isNightMode() && !TextUtils.isEmpty(data.getFaceLottieNightUrl()) ? data.getFaceLottieNightUrl() : data.getFaceLottieUrl();
            lottieTask = NetworkFetcher.fromUrl(getContext(), url);
        } else if (data.getFaceType() < 0 || data.getFaceType() >= Face.values().length) {
            lottieTask = LottieCompositionFactory.fromAsset(getContext(), Face.values()[0].getJson());
        } else {
            lottieTask = LottieCompositionFactory.fromAsset(getContext(), Face.values()[data.getFaceType()].getJson());
        }
        lottieTask.addListener(compositionListener);
        lottieTask.addFailureListener(errorListener);

        if (TextUtils.isEmpty(data.getTitle())) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            // Turns a literal backslash followed by n in the data into a real line break.
            titleView.setText(data.getTitle().replaceAll("\\\\n", "\n"));
        }
        if (TextUtils.isEmpty(data.getSubtitle())) {
            subtitleView.setVisibility(GONE);
        } else {
            // Without a title, the subtitle is shown in the title's place.
            TextView target = TextUtils.isEmpty(data.getTitle()) ? titleView : subtitleView;
            // Hidden first so that, when the subtitle moves into the title slot, a subtitle shown
            // by an earlier page doesn't stay visible.
            subtitleView.setVisibility(GONE);
            target.setVisibility(VISIBLE);
            target.setText(data.getSubtitle().replaceAll("\\\\n", "\n"));
        }

        // A content Lottie URL takes precedence over an image URL. The other media path gets empty
        // input, so ContentView hides it.
        if (TextUtils.isEmpty(data.getContentLottieUrl())) {
            contentView.setImageUrl(data.getContentImageUrl());
            contentView.setAnimation(null, null);
        } else {
            contentView.setImageUrl(null);
            contentView.setAnimation(data.getContentLottieUrl(), data.getContentLottieNightUrl());
        }

        if (TextUtils.isEmpty(data.getPrimaryButtonText())) {
            primaryButton.setVisibility(GONE);
        } else {
            primaryButton.setVisibility(VISIBLE);
            primaryButton.setText(data.getPrimaryButtonText());
        }
        // Handlers are replaced on each update, so clicks report this update's index and data. The
        // data is cast to T, the type that updateData accepts.
        primaryButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPrimaryClick(index, (T) data);
            }
        });
        if (TextUtils.isEmpty(data.getSecondaryButtonText())) {
            secondaryButton.setVisibility(GONE);
        } else {
            secondaryButton.setVisibility(VISIBLE);
            secondaryButton.setText(data.getSecondaryButtonText());
        }
        secondaryButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSecondaryClick(index, (T) data);
            }
        });

        // Staggers entrances over the visible views only; hidden views take no slot. On page index
        // 0 every view waits one extra step. With all four views visible, index 0 starts them at
        // 800, 1600, 2400 and 3200 ms, and any other index starts them at 0, 800, 1600 and 2400
        // ms.
        int delay = index == 0 ? 1 : 0;
        for (int i = 0; i < animatedViews.length; i++) {
            View view = animatedViews[i];
            if (view.getVisibility() == VISIBLE) {
                view.clearAnimation();
                final AnimationSet as = new AnimationSet(true);
                AlphaAnimation aa = new AlphaAnimation(0, 1);
                as.addAnimation(aa);
                // Views other than the button row also slide in from 10dp to the right. The button
                // row only fades.
                if (i != 3) {
                    TranslateAnimation ta = new TranslateAnimation(ResourceUtil.convertDipToPixels(getContext(), 10), 0, 0, 0);
                    as.addAnimation(ta);
                }
                as.setDuration(ANIMATE_DELAY_PER);
                as.setStartOffset(delay * ANIMATE_DELAY_PER);
                final Interpolator in = new CubicBezierInterpolator(.43f, .67f, .15f, .98f);
                as.setInterpolator(in);
                view.startAnimation(as);
                ++delay;
            }
        }
    }

    /**
     * The first call applies data immediately. Later calls fade contentLayout out over 200ms and
     * apply the data when PageFadeListener sees the fade end.
     */
    public void updateData(int index, final @NonNull T data) {
        final UpdateRunnable runnable = new UpdateRunnable(this, index, data);
        if (this.data == null) {
            runnable.run();
        } else {
            final AlphaAnimation anim = new AlphaAnimation(1, 0);
            anim.setDuration(200);
            contentLayout.startAnimation(anim);
            anim.setAnimationListener(new PageFadeListener(this, runnable));
        }
    }


    /**
     * Shared instance, so updateDataInner can remove it from an old task. Unlike ContentView, this
     * class sets no repeat count for the face.
     */
    private final LottieListener<LottieComposition> compositionListener = new LottieListener<LottieComposition>() {
        @Override
        public void onResult(final LottieComposition composition) {
            animationView.setComposition(composition);
            animationView.playAnimation();
        }
    };

    private final LottieListener<Throwable> errorListener = exception -> Log.e("UpgradeDlg", " exception ~~~~~~ ", exception);

    /**
     * Each callback receives the index from the latest update. Button clicks also carry that
     * update's data.
     */
    public interface UpgradeListener<T extends UpgradePageView> {
        void onPrimaryClick(int index, T data);

        void onSecondaryClick(int index, T data);

        void onClose(int index);
    }

    public void setListener(UpgradeListener<T> listener) {
        this.listener = listener;
    }
}
