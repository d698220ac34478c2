/*
 * Builds the overlay for the camera's translation mode: a rounded bar with the source label, a
 * swap button and the target label; a centered title that gives way to a StarView after two
 * seconds; and two dropdown lists that share one screen slot. Taps on the labels push the current
 * list from LanguageViewModel into a one-shot event, and the event observers open or close the
 * matching dropdown. Picking an item or tapping swap posts new (list, index) pairs to the view
 * model, and two observers on those pairs repaint the labels. applyViewParams and the camera-ready
 * observer move the bar, lists and pointers down together whenever the top offset or the camera
 * state changes.
 */
package com.alrivik.feature.study.main.effect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.keyboard.StatusBarHelper;

import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ScreenOrientationVModel;
import app.scan.vmodel.TranslationVModel;

import app.sysinfo.DimenUtil;

import app.translate2.LanguageAdapter;
import app.translate2.LanguageItem;
import app.translate2.LanguageViewModel;

import raldetec.RaldeTecReporter;

import app.util5.StringUtils2;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.translation.TranslationAction;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TranslationEffect extends GridTipsEffect {
    /**
     * The view itself, so every observer registered in the constructor is bound to this view's
     * lifecycle.
     */
    private LifecycleOwner lifecycleOwner;

    private final LinearLayout languageBar;
    private final TextView srcLanguageText;
    private final ImageView srcArrowIcon;
    private final TextView dstLanguageText;
    private final ImageView dstArrowIcon;
    private ListView srcListView;
    private ImageView srcIndicator;
    private ListView dstListView;
    private ImageView dstIndicator;
    /**
     * Read only once, to give the labels their first text before the view model's pairs arrive.
     */
    private TranslationAction.LanguageType srcLanguage;
    private TranslationAction.LanguageType dstLanguage;
    /**
     * Last value from applyViewParams, with the status bar height already added; the camera-ready
     * observer reuses it so it can lay out again without new params.
     */
    protected int topBarMargin = 0;
    private final ExtendedViewModelHub viewModelHub;

    public TranslationEffect(@NonNull Context context, @NonNull ExtendedViewModelHub viewModelHub) {
        super(context, "", viewModelHub);
        setWillNotDraw(false);
        lifecycleOwner = this;
        Paint mPaint;
        int DEFAULT_CROSS_COLOR = Color.parseColor("#99FFFFFF");
        mPaint = new Paint();
        mPaint.setColor(DEFAULT_CROSS_COLOR);
        mPaint.setStrokeWidth(1.f);
        this.viewModelHub = viewModelHub;
        LanguageViewModel vmodel = viewModelHub.getViewModel(LanguageViewModel.class);
        TranslationVModel tvmodel = viewModelHub.getViewModel(TranslationVModel.class);
        // The current TranslationAction must already be set, because its languagePair is read
        // without a null check; it only seeds the first label text.
        TranslationAction action = tvmodel.getTranslationAction().getValue();
        Pair<TranslationAction.LanguageType, TranslationAction.LanguageType> languages = action.languagePair;
        srcLanguage = languages.first;
        dstLanguage = languages.second;

        languageBar = new LinearLayout(context);
        languageBar.setOrientation(LinearLayout.HORIZONTAL);
        languageBar.setGravity(Gravity.CENTER);
        int statusBarHeight = StatusBarHelper.getStatusBarHeight();

        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // Starting position only, status bar plus 54dp, until applyViewParams replaces it with an
        // offset based on the top bar.
        lp.topMargin = statusBarHeight + DimenUtil.dpToPx(54);
        addView(languageBar, lp);

        LinearLayout srcLayout = new LinearLayout(context);
        srcLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams srcLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        srcLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        srcLayoutParams.leftMargin = DimenUtil.dpToPx(12);
        srcLayoutParams.topMargin = DimenUtil.dpToPx(2);
        srcLayoutParams.bottomMargin = DimenUtil.dpToPx(2);
        languageBar.addView(srcLayout, srcLayoutParams);
        // Copies the current source list into the one-shot source event, and the sourceLiveData
        // observer further down does the opening or closing; a missing or empty list emits
        // nothing.
        srcLayout.setOnClickListener(view -> {
            Pair<List<LanguageItem>, Integer> pair = vmodel.getLanguagePairsLiveData().getValue();
            if (pair != null && pair.first != null && pair.first.size() > 0) {
                vmodel.getSourceLiveData().emit(pair.first);
                RaldeTecReporter.reportLanguageLeftChange(NorsaNixID.STUDY_TRANSLATION, viewModelHub.getHost());
            }
        });

        LinearLayout.LayoutParams srcTextParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        srcTextParam.gravity = Gravity.CENTER;
        srcLanguageText = new TextView(context);
        srcLanguageText.setGravity(Gravity.CENTER);
        srcLanguageText.setTypeface(Typeface.DEFAULT_BOLD);
        srcLanguageText.setText(getSrcLanguageTitle());
        srcLanguageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        srcLanguageText.setTextColor(0xFF222222);
        srcLayout.addView(srcLanguageText, srcTextParam);

        LinearLayout.LayoutParams arrowIconParam = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(8), DimenUtil.dpToPx(8));
        arrowIconParam.gravity = Gravity.CENTER_VERTICAL;
        arrowIconParam.leftMargin = DimenUtil.dpToPx(4);
        srcArrowIcon = new ImageView(context);
        srcArrowIcon.setImageDrawable(ResourceUtil.getImageDrawable("translation_drop_down_btn.png"));
        srcLayout.addView(srcArrowIcon, arrowIconParam);

        FrameLayout switchIconContainer = new FrameLayout(context);
        // The same rounded background drawable is reused for the bar and for both dropdown lists.
        languageBar.setBackground(context.getResources().getDrawable(R.drawable.home_camera_tranlastion_switch_icon_bg));
        LinearLayout.LayoutParams switchIconContainerLp =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(32));
        switchIconContainerLp.leftMargin = DimenUtil.dpToPx(8);
        switchIconContainerLp.rightMargin = DimenUtil.dpToPx(8);
        languageBar.addView(switchIconContainer, switchIconContainerLp);

        int dp16 = DimenUtil.dpToPx(16);
        FrameLayout.LayoutParams switchIconParams = new LayoutParams(dp16, dp16);
        switchIconParams.gravity = Gravity.CENTER;
        ImageView switchIcon = new ImageView(context);
        switchIcon.setImageDrawable(ResourceUtil.getImageDrawable("home_camera_translation_language_switch.png"));
        switchIconContainer.addView(switchIcon, switchIconParams);

        LinearLayout dstLayout = new LinearLayout(context);
        dstLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams dstLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dstLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        dstLayout.setPadding(0, 0, DimenUtil.dpToPx(12), 0);
        languageBar.addView(dstLayout, dstLayoutParams);
        // Mirror of the source tap, using the selected target pair and the target event instead.
        dstLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Pair<List<LanguageItem>, Integer> pair = vmodel.getSelectedPairLiveData().getValue();
                if (pair != null && pair.first != null && pair.first.size() > 0) {
                    vmodel.getTargetLiveData().emit(pair.first);
                    RaldeTecReporter.reportLanguageRightChange(NorsaNixID.STUDY_TRANSLATION, viewModelHub.getHost());
                }
            }
        });
        LinearLayout.LayoutParams dstTextParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dstTextParam.gravity = Gravity.CENTER;
        dstLanguageText = new TextView(context);
        dstLanguageText.setGravity(Gravity.CENTER);
        dstLanguageText.setText(getDstLanguageTitle());
        dstLanguageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        dstLanguageText.setTextColor(0xFF222222);
        dstLanguageText.setTypeface(Typeface.DEFAULT_BOLD);
        dstLayout.addView(dstLanguageText, dstTextParam);

        LinearLayout.LayoutParams arrowIconParamDst = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(8), DimenUtil.dpToPx(8));
        arrowIconParamDst.gravity = Gravity.CENTER_VERTICAL;
        arrowIconParamDst.leftMargin = DimenUtil.dpToPx(4);
        dstArrowIcon = new ImageView(context);
        dstArrowIcon.setImageDrawable(ResourceUtil.getImageDrawable("translation_drop_down_btn.png"));
        dstLayout.addView(dstArrowIcon, arrowIconParamDst);

        //切换按钮交换两边
        switchIconContainer.setOnClickListener(view -> {
            // Swapping keeps Chinese on one side. With an automatic source the defaults from
            // initDefaultLanguages come back. With a Chinese target, Chinese becomes the source
            // and the target list turns into Chinese's targets. Otherwise all languages become the
            // source list and the target list holds Chinese alone.
            boolean visible = (srcListView.getVisibility() == View.VISIBLE) || (dstListView.getVisibility() == View.VISIBLE);
            srcListView.setVisibility(View.GONE);
            dstListView.setVisibility(View.GONE);
            resetDropdownState();
            // An open dropdown is only closed, the languages are not swapped
            if (visible) {
                return;
            }
            // Both pairs are read without a null check, so this relies on the pairs posted by
            // initDefaultLanguages having been delivered already.
            Pair<List<LanguageItem>, Integer> srcList = vmodel.getLanguagePairsLiveData().getValue();
            Pair<List<LanguageItem>, Integer> dstList = vmodel.getSelectedPairLiveData().getValue();
            if (srcList.first != null && srcList.first.get(srcList.second).getCode().equalsIgnoreCase("auto")) {
                initDefaultLanguages(vmodel);
            } else if (dstList.first != null && dstList.first.get(dstList.second).getCode().equalsIgnoreCase("zh")) {
                LanguageItem chinese = vmodel.findLanguage("zh");
                List<String> targets = chinese.getTargets();
                List<LanguageItem> targetLanguages = new ArrayList<>();
                for (String target : targets) {
                    LanguageItem targetLanguage = vmodel.findLanguage(target);
                    if (targetLanguage != null) {
                        targetLanguages.add(targetLanguage);
                    }
                }
                // Looks for the old source in Chinese's target list using
                // StringUtils2.equalsIgnoreCaseLength. The loop does not break, so the last match
                // wins, and with no match the index stays 0. Example: with targets [en, fr, ja]
                // and a match at fr, the index is 1, so the new pair reads Chinese to French.
                int index = 0;
                for (int i = 0; i < targetLanguages.size(); i++) {
                    if (StringUtils2.equalsIgnoreCaseLength(targetLanguages.get(i).getCode(),
                            srcList.first.get(srcList.second).getCode())) {
                        index = i;
                    }
                }
                // The source keeps its list but points at Chinese. Both posts are delivered later
                // on the main thread, and each title observer reads the other pair, so the labels
                // settle once both posts have landed.
                vmodel.getLanguagePairsLiveData().postValue(new Pair<>(srcList.first, srcList.first.indexOf(chinese)));
                vmodel.getSelectedPairLiveData().postValue(new Pair<>(targetLanguages, index));
            } else {
                // Reverse direction: the old target becomes the source, picked from all languages
                // the same way (last match, else 0), and the target list becomes the single
                // Chinese entry at index 0.
                List<LanguageItem> sourceLanguages = new ArrayList<>();
                sourceLanguages.add(vmodel.findLanguage("zh"));
                List<LanguageItem> allLanguages = new ArrayList<>();
                for (LanguageItem language : vmodel.getLanguages()) {
                    allLanguages.add(language);
                }

                int sourceIndex = 0;
                for (int i = 0; i < allLanguages.size(); i++) {
                    if (StringUtils2.equalsIgnoreCaseLength(allLanguages.get(i).getCode(),
                            dstList.first.get(dstList.second).getCode())) {
                        sourceIndex = i;
                    }
                }
                vmodel.getLanguagePairsLiveData().postValue(new Pair<>(allLanguages, sourceIndex));
                vmodel.getSelectedPairLiveData().postValue(new Pair<>(sourceLanguages, 0));
            }

            RaldeTecReporter.reportLanguageSwitch(NorsaNixID.STUDY_TRANSLATION, viewModelHub.getHost());
        });

        TextView titleView = new TextView(context);
        titleView.setText(ResourceUtil.getString(R.string.TranslationEffect_227cf297));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.WHITE);
        titleView.setShadowLayer(DimenUtil.dpToPx(2), 0, 0, ResourceUtil.getColorWithAlpha(0xFF000000, 0.3f));
        ScreenOrientationVModel orientationVModel = viewModelHub.getViewModel(ScreenOrientationVModel.class);
        orientationVModel.attachPortraitView(titleView);
        FrameLayout.LayoutParams titleViewParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleViewParams.gravity = Gravity.CENTER;
        addView(titleView, titleViewParams);
        //翻译
        srcListView = new ListView(context);
        srcListView.setDivider(null);
        FrameLayout.LayoutParams listViewParams = new LayoutParams(DimenUtil.dpToPx(160+0),
                DimenUtil.dpToPx(238+0));
        // Initial offsets put the pointer 5dp above the lists; updateLayoutMargins later applies
        // its own offsets to both.
        listViewParams.topMargin = StatusBarHelper.getStatusBarHeight() + DimenUtil.dpToPx(50 + 41);
        listViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        srcListView.setBackground(ResourceUtil.getDrawable(R.drawable.home_camera_tranlastion_switch_icon_bg));
        srcListView.setVisibility(View.GONE);
        srcListView.setVerticalScrollBarEnabled(false);
        srcListView.setHorizontalScrollBarEnabled(false);
        srcListView.setPadding(0, 0, 0, 0);
        addView(srcListView, listViewParams);
        // Choosing a source rebuilds the target list from that language's targets. Each code is
        // resolved through findLanguage, codes it cannot resolve are dropped, and the new target
        // index is always 0. If the chosen language yields no targets, neither pair is posted and
        // the old selection stays.
        srcListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                srcListView.setVisibility(View.GONE);
                resetDropdownState();
                Pair<List<LanguageItem>, Integer> pair = vmodel.getLanguagePairsLiveData().getValue();
                if (pair.first != null && pair.first.size() > 0) {
                    LanguageItem languageConfigEntity = pair.first.get(i);
                    RaldeTecReporter.reportLeftLangClick(NorsaNixID.STUDY_TRANSLATION, viewModelHub.getHost(),
                            languageConfigEntity.getEnglishName());
                    List<LanguageItem> languageItems = vmodel.getLanguages();
                    List<LanguageItem> matchingLanguages = new ArrayList<>();
                    // Every language whose code matches contributes its targets, so two entries
                    // with the same code in getLanguages would both add to the list.
                    for (LanguageItem language : languageItems) {
                        if (StringUtils2.equalsIgnoreCaseLength(language.getCode(), languageConfigEntity.getCode())) {
                            List<String> rightLanguageStrings = language.getTargets();
                            if (rightLanguageStrings.size() > 0) {
                                for (String targetString : rightLanguageStrings) {
                                    LanguageItem targetLanguage = vmodel.findLanguage(targetString);
                                    if (targetLanguage != null) {
                                        matchingLanguages.add(targetLanguage);
                                    }
                                }
                            }
                        }
                    }
                    if (matchingLanguages.size() > 0) {
                        vmodel.getSelectedPairLiveData().postValue(new Pair<>(matchingLanguages, 0));
                        // Posted after the target list; it keeps the same source list and marks
                        // row i as the pick.
                        vmodel.getLanguagePairsLiveData().postValue(new Pair<>(pair.first, i));
                    }
                }
            }
        });
        srcIndicator = new ImageView(context);
        srcIndicator.setImageDrawable(ResourceUtil.getImageDrawable("camera_multi_langs_indicator.png"));
        FrameLayout.LayoutParams lp2 = new LayoutParams(DimenUtil.dpToPx(20),
                DimenUtil.dpToPx(6));
        // Places the small pointer 57dp left of the screen center, under the source label, while
        // the target pointer sits 37dp right of center. Both lists fill the same centered 160 by
        // 238dp slot, so the pointer shows which one is open.
        lp2.leftMargin = ScreenMetrics.INSTANCE.getScreenWidth() / 2 - DimenUtil.dpToPx(57);
        lp2.topMargin = StatusBarHelper.getStatusBarHeight() + DimenUtil.dpToPx(50 + 36);
        srcIndicator.setVisibility(View.GONE);
        addView(srcIndicator, lp2);


        //目标语言
        dstListView = new ListView(context);
        dstListView.setDivider(null);
        FrameLayout.LayoutParams dstListViewParams = new LayoutParams(DimenUtil.dpToPx(160 + 0),
                DimenUtil.dpToPx(238 + 0));
        dstListViewParams.topMargin = StatusBarHelper.getStatusBarHeight() + DimenUtil.dpToPx(50 + 41);
        dstListViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        dstListView.setBackground(ResourceUtil.getDrawable(R.drawable.home_camera_tranlastion_switch_icon_bg));
        dstListView.setVisibility(View.GONE);
        dstListView.setPadding(0, 0, 0, 0);
        dstListView.setHorizontalScrollBarEnabled(false);
        dstListView.setVerticalScrollBarEnabled(false);
        addView(dstListView, dstListViewParams);

        dstIndicator = new ImageView(context);
        dstIndicator.setImageDrawable(ResourceUtil.getImageDrawable("camera_multi_langs_indicator.png"));
        FrameLayout.LayoutParams lp3 = new LayoutParams(DimenUtil.dpToPx(20),
                DimenUtil.dpToPx(6));
        lp3.leftMargin = ScreenMetrics.INSTANCE.getScreenWidth() / 2 + DimenUtil.dpToPx(37);
        lp3.topMargin = StatusBarHelper.getStatusBarHeight() + DimenUtil.dpToPx(50 + 36);
        dstIndicator.setVisibility(View.GONE);
        addView(dstIndicator, lp3);

        dstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dstListView.setVisibility(View.GONE);
                resetDropdownState();
                Pair<List<LanguageItem>, Integer> pair = vmodel.getSelectedPairLiveData().getValue();
                if (pair != null && pair.first != null && pair.first.size() > 0) {
                    // The stat report names the clicked target at i.
                    LanguageItem languageConfigEntity = pair.first.get(i);
                    RaldeTecReporter.reportRightLangClick(NorsaNixID.STUDY_TRANSLATION, viewModelHub.getHost(),
                            languageConfigEntity.getEnglishName());
                    // Only the index changes; the target list itself stays as it is.
                    vmodel.getSelectedPairLiveData().postValue(new Pair<>(pair.first, i));
                }
            }
        });
        // Two seconds after construction the title is removed and a StarView is added in its
        // place.
        postDelayed(() -> {
            removeView(titleView);
            StarView starView = new StarView(context);
            addView(starView);
        }, 2000);

        LifecycleOwner owner = lifecycleOwner;
        // Toggles the source dropdown. Lists of one item or fewer are ignored, and the target
        // dropdown is always closed first. A repeat tap on an open list closes it; otherwise a
        // fresh LanguageAdapter is built each time, so the list shows the latest source pair.
        vmodel.getSourceLiveData().observeEvent(owner, list -> {
            if (list.size() > 1) {
                dstListView.setVisibility(View.GONE);
                dstIndicator.setVisibility(View.GONE);
                dstArrowIcon.setImageDrawable(ResourceUtil.getImageDrawable("translation_drop_down_btn.png"));
                if (srcListView.getVisibility() == View.VISIBLE) {
                    srcListView.setVisibility(View.GONE);
                    srcIndicator.setVisibility(View.GONE);
                    srcArrowIcon.setImageDrawable(ResourceUtil.getImageDrawable("translation_drop_down_btn.png"));
                } else {
                    LanguageAdapter adapter = new LanguageAdapter(getContext(), 0, list);
                    srcListView.setAdapter(adapter);
                    srcListView.setVisibility(View.VISIBLE);
                    srcIndicator.setVisibility(View.VISIBLE);

                    srcArrowIcon.setImageDrawable(ResourceUtil.getImageDrawable("translation_drop_up_btn.png"));
                }
            }
        });

        // Same toggle for the target dropdown; the source side is closed first, so at most one
        // list is open.
        vmodel.getTargetLiveData().observeEvent(owner, list -> {
            if (list.size() > 1) {
                srcListView.setVisibility(View.GONE);
                srcIndicator.setVisibility(View.GONE);
                srcArrowIcon.setImageDrawable(ResourceUtil.getImageDrawable("translation_drop_down_btn.png"));
                if (dstListView.getVisibility() == View.VISIBLE) {
                    dstListView.setVisibility(View.GONE);
                    dstIndicator.setVisibility(View.GONE);
                    dstArrowIcon.setImageDrawable(ResourceUtil.getImageDrawable("translation_drop_down_btn.png"));
                } else {
                    LanguageAdapter adapter = new LanguageAdapter(getContext(), 0, list);
                    dstListView.setAdapter(adapter);
                    dstListView.setVisibility(View.VISIBLE);
                    dstIndicator.setVisibility(View.VISIBLE);
                    dstArrowIcon.setImageDrawable(ResourceUtil.getImageDrawable("translation_drop_up_btn.png"));
                }
            }
        });

        // Repaints the source label whenever its pair changes, including the pair that
        // initDefaultLanguages posts at the end of the constructor. A single-item list makes the
        // arrow INVISIBLE, which keeps its space in the bar, whereas the target side uses GONE.
        // When the target pair has a value, both labels are rewritten so setLanguageTitles can pad
        // them toward a similar width.
        vmodel.getLanguagePairsLiveData().observe(owner, pair -> {
            List<LanguageItem> list = pair.first;
            int index = pair.second;
            if (list.size() > 0 && list.size() > index) {
                srcArrowIcon.setVisibility(list.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                String otherTitle = null;
                Pair<List<LanguageItem>, Integer> other = vmodel.getSelectedPairLiveData() == null ? null : vmodel.getSelectedPairLiveData().getValue();
                if (other != null) {
                    otherTitle = other.first.get(other.second).getLabel();
                }
                if (otherTitle != null) {
                    setLanguageTitles(list.get(index).getLabel(), otherTitle);
                } else {
                    srcLanguageText.setText(list.get(index).getLabel());
                }
            }
        });
        // Target counterpart. The source pair it reads may still be the previous one until the
        // source post is delivered; after that, the source observer rewrites both labels.
        vmodel.getSelectedPairLiveData().observe(owner, pair -> {
            List<LanguageItem> list = pair.first;
            int index = pair.second;
            if (list.size() > 0 && list.size() > index) {
                dstArrowIcon.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
                String otherTitle = null;
                Pair<List<LanguageItem>, Integer> other = vmodel.getLanguagePairsLiveData() == null ? null : vmodel.getLanguagePairsLiveData().getValue();
                if (other != null) {
                    otherTitle = other.first.get(other.second).getLabel();
                }
                if (otherTitle != null) {
                    setLanguageTitles(otherTitle, list.get(index).getLabel());
                } else {
                    dstLanguageText.setText(list.get(index).getLabel());
                }
            }
        });
        //初始化
        initDefaultLanguages(vmodel);
        // Tapping the empty overlay closes any open dropdown. This click only arrives through
        // onTouchEvent while a list is visible.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                resetDropdownState();
                srcListView.setVisibility(View.GONE);
                dstListView.setVisibility(View.GONE);
            }
        });
        // This observer is tied to this view's lifecycle. It keeps the margins in step with
        // the camera-ready offset whenever the grid is shown.
        viewModelHub.getViewModel(CameraMainViewModel.class).getCameraReady().observe(owner, ready -> {
            if (gridVisible) {
                updateLayoutMargins(viewModelHub, topBarMargin);
            }
        });
    }

    /**
     * Pads the shorter title with two spaces on each side for every character of difference, which
     * adds four characters per missing one. Example: French (6) and Spanish (7) differ by 1, so
     * the source becomes two spaces, French and two spaces, ten characters in all, and Spanish is
     * left unchanged. Equal lengths or a null title skip the padding, and both texts are set as
     * given.
     */
    private void setLanguageTitles(String srcText, String dstText) {
        if (srcText != null && dstText != null) {
            if (srcText.length() > dstText.length()) {
                int space = srcText.length() - dstText.length();
                for (int i = 0; i < space; i++) {
                    dstText = "  " + dstText + "  ";
                }
            } else if (srcText.length() < dstText.length()) {
                int space = dstText.length() - srcText.length();
                for (int i = 0; i < space; i++) {
                    srcText = "  " + srcText + "  ";
                }
            }
        }
        srcLanguageText.setText(srcText);
        dstLanguageText.setText(dstText);
    }

    /**
     * Resets the source list to a copy of all languages with English selected, and the target list
     * to English's targets with the first one selected. The target pair is posted only when
     * English has targets; otherwise the previous target pair stays in place.
     */
    private void initDefaultLanguages(LanguageViewModel vmodel) {
        List<LanguageItem> languageItems = vmodel.getLanguages();
        List<LanguageItem> sourceLanguages = new ArrayList<>();
        for (LanguageItem item : languageItems) {
            sourceLanguages.add(item);
        }
        List<LanguageItem> rightLanguages = new ArrayList<>();
        LanguageItem languageEn = vmodel.findLanguage("en");
        List<String> rightLanguageStrings = languageEn.getTargets();
        if (rightLanguageStrings != null && rightLanguageStrings.size() > 0) {
            for (String rightString : rightLanguageStrings) {
                rightLanguages.add(vmodel.findLanguage(rightString));
            }
        }
        int srcCurrentIndex = sourceLanguages.indexOf(languageEn);
        vmodel.getLanguagePairsLiveData().postValue(new Pair<>(sourceLanguages, srcCurrentIndex));
        if (rightLanguages.size() > 0) {
            vmodel.getSelectedPairLiveData().postValue(new Pair<>(rightLanguages, 0));
        }
    }

    @Override
    public void applyViewParams(Map<Object, Integer> params) {
        super.applyViewParams(params);
        int topMargin = params.get("TOP_BAR_MARGIN");
        topMargin += StatusBarHelper.getStatusBarHeight();
        topBarMargin = topMargin;
        updateLayoutMargins(viewModelHub, topBarMargin);
    }

    private void resetDropdownState() {
        srcArrowIcon.setImageDrawable(ResourceUtil.getImageDrawable("translation_drop_down_btn.png"));
        dstArrowIcon.setImageDrawable(ResourceUtil.getImageDrawable("translation_drop_down_btn.png"));
        srcIndicator.setVisibility(View.GONE);
        dstIndicator.setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no dropdown open, touches are refused so they reach the views underneath. With a
        // list open, normal View handling runs and delivers the click that closes it.
        if (srcListView.getVisibility() == View.VISIBLE || dstListView.getVisibility() == View.VISIBLE) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Places the bar and the dropdown parts from one base: topBarMargin, plus the dd32 dimension
     * when the camera reports ready. The offsets are 16dp for the bar, 56dp for both lists and
     * 50dp for both pointers, so the 6dp pointer ends at the top of the list. Example at density
     * 2, with topBarMargin 120px and the camera not ready: bar 152px, lists 232px, pointers 220px.
     */
    private void updateLayoutMargins(@NonNull ExtendedViewModelHub viewModelHub, int topBarMargin) {
        // getCameraReady must already hold a value, because it is unboxed into a boolean.
        boolean cameraReady = viewModelHub.getViewModel(CameraMainViewModel.class).getCameraReady().getValue();
        int extraMargin = (int) ResourceUtil.getDimension(R.dimen.dd32);
        View view = languageBar;
        FrameLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.topMargin = DimenUtil.dpToPx(50 - 34) + topBarMargin + (!cameraReady ? 0 : extraMargin);
        view.setLayoutParams(lp);
        FrameLayout.LayoutParams lp2;
        lp2 = (LayoutParams) dstListView.getLayoutParams();
        lp2.topMargin = DimenUtil.dpToPx(50 + 6) + topBarMargin + (!cameraReady ? 0 : extraMargin);
        dstListView.setLayoutParams(lp2);
        lp2 = (LayoutParams) srcListView.getLayoutParams();
        lp2.topMargin = DimenUtil.dpToPx(50 + 6) + topBarMargin + (!cameraReady ? 0 : extraMargin);
        srcListView.setLayoutParams(lp2);
        lp2 = (LayoutParams) srcIndicator.getLayoutParams();
        lp2.topMargin = DimenUtil.dpToPx(50) + topBarMargin + (!cameraReady ? 0 : extraMargin);
        srcIndicator.setLayoutParams(lp2);
        lp2 = (LayoutParams) dstIndicator.getLayoutParams();
        lp2.topMargin = DimenUtil.dpToPx(50) + topBarMargin + (!cameraReady ? 0 : extraMargin);
        dstIndicator.setLayoutParams(lp2);
    }

    private String getDstLanguageTitle() {
        return dstLanguage.desc;
    }

    private String getSrcLanguageTitle() {
        return srcLanguage.desc;
    }
}
