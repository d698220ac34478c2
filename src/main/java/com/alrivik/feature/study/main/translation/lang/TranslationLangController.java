/*
 * Reacts to the language view model's events and turns them into new source and target codes.
 * Source and target clicks load the matching code list into the picker, a picked code becomes the
 * new pair, and the swap event exchanges the two with a special rule for an auto source. Every
 * change goes through setLangs, which updates the view model and, after the initial call, also the
 * result view model and langChange when they are set. Statistics are sent only after setPageInfo
 * has stored a non-null value.
 */
package com.alrivik.feature.study.main.translation.lang;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;

import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.translate2.LanguageItem;
import app.translate2.LanguageRepository;
import app.translate2.NodeBuilder;
import app.translate2.TranslateViewModel;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class TranslationLangController {
    private LangViewModel viewModel;
    private NodeBuilder pageInfo;
    private TranslateViewModel resultData;

    public TranslationLangController(LangViewModel viewModel, String srcLang, String targetLang) {
        this.viewModel = viewModel;
        // isFirst true applies the initial pair to this view model only; resultData is still null
        // at this point anyway.
        setLangs(srcLang, targetLang, true);

        this.viewModel.getPickedLang().observeForever(lang -> {
            // The initial empty pickedLang and a null pickingSource both make this a no-op;
            // LiveData delivers a repeated pick of the same code again.
            if (this.viewModel.getPickingSource().getValue() != null && !StringUtils2.isBlank(lang)) {
                if (this.viewModel.getPickingSource().getValue()) {
                    if (pageInfo != null) {
                        // The old code is read before setLangs posts the new one, so the event
                        // records both values.
                        String oldSourceLang = this.viewModel.getSourceLang().getValue();
                        StatEvent ev = StatEvent.create("page_visual_result", "change_source_lang_click",
                                SpmUtils.build("visual", "result", "change_source_lang", "click"));
                        HashMap<String, String> map = new HashMap<>();
                        map.put("ev_ct", "visual");
                        map.put("source_lang", oldSourceLang);
                        map.put("new_source_lang", lang);
                        StatAgent.statClick(ev, map);
                    }
                    // A picked source also resets the target to the first code in that language's
                    // target list; a code unknown to LanguageRepository changes nothing.
                    LanguageItem languageItem = LanguageRepository.getInstance().findByCode(lang);
                    if (languageItem != null) {
                        List<String> targetLangs = languageItem.getTargets();
                        setLangs(lang, targetLangs.get(0), false);
                    }
                } else {
                    if (pageInfo != null) {
                        String oldTargetLang = this.viewModel.getTargetLang().getValue();
                        StatEvent ev = StatEvent.create("page_visual_result", "change_target_lang_click",
                                SpmUtils.build("visual", "result", "change_target_lang", "click"));
                        HashMap<String, String> map = new HashMap<>();
                        map.put("ev_ct", "visual");
                        map.put("target_lang", oldTargetLang);
                        map.put("new_target_lang", lang);
                        StatAgent.statClick(ev, map);
                    }
                    // The target list comes from the targets of zh, which is why a picked target
                    // always resets the source to zh.
                    setLangs("zh", lang, false);
                }
            }
        });
        // Worked cases: en to zh becomes zh to en, auto to zh becomes zh to en, and auto to en
        // becomes en to zh; values are read with getValue, so a pair still pending in postValue is
        // not seen.
        this.viewModel.getSwapEvent().observeEvent(o -> {
            if (o != null) {
                String srcLang2 = this.viewModel.getSourceLang().getValue();
                String tgtLang = this.viewModel.getTargetLang().getValue();
                if (StringUtils2.equalsIgnoreCaseLength(srcLang2, "auto")) {
                    srcLang2 = StringUtils2.equalsIgnoreCaseLength(tgtLang, "zh") ? "en" : "zh";
                }
                setLangs(tgtLang, srcLang2, false);
            }
        });
        this.viewModel.getSourceClickEvent().observeEvent(o -> {
            if (o != null) {
                // Lists every code LanguageRepository knows; with no languages nothing is posted
                // and no statistics are sent.
                List<LanguageItem> languages = LanguageRepository.getInstance().getLanguages();
                if (languages != null && !languages.isEmpty()) {
                    ArrayList<String> langs = new ArrayList<>();
                    for (LanguageItem lang : languages) {
                        langs.add(lang.getCode());
                    }
                    this.viewModel.getLangList().postValue(langs);
                    // A click event and an exposure event for the picker panel are sent together.
                    if (pageInfo != null) {
                        String srcLang2 = this.viewModel.getSourceLang().getValue();
                        String targetLang2 = this.viewModel.getTargetLang().getValue();
                        StatEvent ev = StatEvent.create("page_visual_result", "source_lang_click",
                                SpmUtils.build("visual", "result", "source_lang", "click"));
                        HashMap<String, String> map = new HashMap<>();
                        map.put("ev_ct", "visual");
                        map.put("source_lang", srcLang2);
                        map.put("target_lang", targetLang2);
                        StatAgent.statClick(ev, map);
                        StatEvent ev2 = StatEvent.create("page_visual_result", "change_source_lang_show",
                                SpmUtils.build("visual", "result", "change_source_lang", "show"));
                        HashMap<String, String> map2 = new HashMap<>();
                        map2.put("ev_ct", "visual");
                        StatAgent.statExposure(ev2, map2);
                    }
                }
            }
        });
        this.viewModel.getTargetClickEvent().observeEvent(o -> {
            if (o != null) {
                LanguageItem language = LanguageRepository.getInstance().findByCode("zh");
                // Unlike the source list, the target list is the target codes of zh, posted
                // without an empty check.
                this.viewModel.getLangList().postValue(language.getTargets());
                if (pageInfo != null) {
                    String srcLang2 = this.viewModel.getSourceLang().getValue();
                    String targetLang2 = this.viewModel.getTargetLang().getValue();
                    StatEvent ev = StatEvent.create("page_visual_result", "target_lang_click",
                            SpmUtils.build("visual", "result", "target_lang", "click"));
                    HashMap<String, String> map = new HashMap<>();
                    map.put("ev_ct", "visual");
                    map.put("source_lang", srcLang2);
                    map.put("target_lang", targetLang2);
                    StatAgent.statClick(ev, map);
                    StatEvent ev2 = StatEvent.create("page_visual_result", "change_target_lang_show",
                            SpmUtils.build("visual", "result", "change_target_lang", "show"));
                    HashMap<String, String> map2 = new HashMap<>();
                    map2.put("ev_ct", "visual");
                    StatAgent.statExposure(ev2, map2);
                }
            }
        });
        // This matches the flag set in setLangs, where "zh" gives true here as well.
        // Both are posted, and the last one delivered is the value that stays.
        viewModel.getTargetLang().observeForever(lang -> {
            if (!StringUtils2.isBlank(lang)) {
                if (StringUtils2.equalsIgnoreCaseLength("zh", lang)) {
                    viewModel.getTargetIsChinese().postValue(true);
                } else {
                    viewModel.getTargetIsChinese().postValue(false);
                }
            }
        });
    }

    /**
     * postValue hands values to the main thread later, so callers must not read them back right
     * after this returns.
     */
    private void setLangs(String sourceLang, String targetLang, boolean isFirst) {
        viewModel.getSourceLang().postValue(sourceLang);
        viewModel.getTargetLang().postValue(targetLang);
        viewModel.getSourceEnabled().postValue(true);
        if (StringUtils2.equalsIgnoreCaseLength(targetLang, "zh")) {
            viewModel.getTargetIsChinese().postValue(true);
        } else {
            viewModel.getTargetIsChinese().postValue(false);
        }
        // Only user-driven changes reach this point: the new pair is copied into resultData, an
        // empty string is posted as its error event, and langChange receives the pair below.
        if (!isFirst) {
            if (resultData != null) {
                resultData.getSourceLang().postValue(sourceLang);
                resultData.getTargetLang().postValue(targetLang);
                resultData.getErrorMessage().postEvent("");
            }
        }
        if (!isFirst) {
            if (viewModel.getLangChange() != null) {
                viewModel.getLangChange().postValue(new TranslateArgs(sourceLang,
                        targetLang, false));
            }
        }
    }

    /**
     * When set, later language changes are mirrored into this result view model.
     */
    public void setResultData(TranslateViewModel resultData) {
        this.resultData = resultData;
    }

    /**
     * The stored value is used only as a switch: any non-null value enables the statistics calls
     * in the observers.
     */
    public void setPageInfo(NodeBuilder pageInfo) {
        this.pageInfo = pageInfo;
    }
}
