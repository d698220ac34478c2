/*
 * Lists the camera sub tabs, each with a unique tab id, a product string that may be null or
 * empty, and an icon drawable id that is 0 for several constants. Lookups by string scan the
 * constants in declaration order and return the first match. The tab, sub-tab and show-name fields
 * start null and are set at run time through setters; since each constant is a single shared
 * instance, those values are seen by every caller. getProvider picks a dedicated request config
 * for five study tabs and DefaultTabProvider for the rest.
 */
package com.alrivik.feature.study.home.tab;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.studytopic.StudyTopicFlowProvider;
import com.alrivik.feature.study.main.studytopic.StudyTopicRequestProvider;
import com.alrivik.feature.study.main.tab.DefaultTabProvider;
import com.alrivik.feature.study.main.tab.TabRequestConfig;

import oralcalc.OralCalculationProvider;

import study.CollegeTab;

import translate.TranslationProvider;

public enum NorsaNixID {
    /**
     * Arguments are the unique tab id, the product string and the icon drawable id, in that order.
     */
    QR_CODE("qrcode", "qrcode", R.drawable.home_camera_qrcode),
    UNIVERSAL("common", "common", R.drawable.icon_common),
    STUDY_TRANSLATION("ocrtranslate", "mit-ocr-trans", R.drawable.icon_translate),
    RARE_WORD("rareword", "hanzi", R.drawable.home_camera_uncommon_words_unselect),
    WORD("word", "duguang", R.drawable.home_camera_words_find_unselect),
    /**
     * WORD, PICTURE_WORD, FORMULA, TABLE and PDF share one product; only their unique ids tell
     * them apart.
     */
    PICTURE_WORD("pictureword", "duguang", R.drawable.icon_word_white),
    FORMULA("formula", "duguang", R.drawable.home_camera_formula_find_unselect),
    TABLE("table", "duguang", R.drawable.home_camera_form_unselect),
    PAPER_SCAN("scan_document", null, R.drawable.home_camera_paper_scan),
    PDF("pdf", "duguang", R.drawable.icon_pdf_tab),
    LINE_DRAW("line_draw",null, R.drawable.home_camera_line_draw),
    TEST_PAPER_SCAN("test_paper_scan",null, R.drawable.icon_test_paper_scan),
    TEST_PAPER_BEAUTY("homework_beautify",null,R.drawable.icon_test_paper_beauty),
    TEST_PAPER_REMOVER_ANSWER("remove_answer",null,R.drawable.icon_test_paper_remove_answer),
    MISTAKE_RECORD("mistake_record",null,R.drawable.icon_wrong_question),
    /**
     * Though deprecated, both lookups still find it by its unique id.
     */
    @Deprecated WRITE_NOTE("writenote", "duguang-shouxie", R.drawable.home_camera_hand_words),
    CERTIFICATE("selfie", "selfie", R.drawable.home_camera_certificate),
    /**
     * The four stub constants repeat CERTIFICATE's product and icon and differ from it only in
     * unique id.
     */
    SELFIE_STUB1("selfie_stub1", "selfie", R.drawable.home_camera_certificate),
    SELFIE_STUB2("selfie_stub2", "selfie", R.drawable.home_camera_certificate),
    SELFIE_STUB3("selfie_stub3", "selfie", R.drawable.home_camera_certificate),
    SELFIE_STUB4("selfie_stub4", "selfie", R.drawable.home_camera_certificate),
    POSE_PHOTO("pose_photo", "", R.drawable.home_camera_pose_photo),
    LICENSE_PHOTO("license", null, R.drawable.home_camera_selfie),
    DRUG("drug", "drug", R.drawable.home_camera_drug_unselect),
    HEALTH("health", "health", R.drawable.home_camera_food_unselect),
    PAPER("paper", "paper", R.drawable.icon_handwrite_erase),
    PAINT_REMOVE("eraser", null, R.drawable.icon_erase),
    SCREEN_RECORDER("screen_recorder", "screen_recorder", R.drawable.home_camera_screen_recorder),
    RESTORATION("restoration", "restoration", 0),
    FACE_SMILE("face_smile", "face_smile", 0),
    SELFIE_ADMISSION("selfie_admission", "selfie_admission", 0),
    SCAN_BOOK("scan_book", null, R.drawable.home_camera_scan_book),
    SEARCH_WORD("search_word", null, R.drawable.home_camera_rt_searrch_wo),
    WATERMARK("watermark", null, 0),
    STICK_COUNTING("stick_counting", "stick_counting", R.drawable.home_camera_stick_counting),
    HUMAN_COUNTING("human_counting", "human_counting", R.drawable.home_camera_human_counting),
    ADD_MORE_PIC("add_more_pic", "add_more_pic", 0),
    MNN("mnn_debug", "mnn_debug", 0),
    SIGN_SEAL("sign_seal", null, 0),
    MATTING_IMAGE("matting_image", null, R.drawable.icon_image_matting),
    STUDY_AI_DEEP_QUESTION("question-deepseek", "question-deepseek", R.drawable.home_camera_ai_deep_question),
    STUDY_QUICK_QUESTION("question-fastsearch", "question-fastsearch", R.drawable.home_camera_quick_question),
    STUDY_ORAL_CALCULATION("kousuan", "duguang-kousuan", R.drawable.home_camera_calculation),

    STUDY_TOPIC("questionsearch", "question-search", R.drawable.home_camera_math_unselect),

    STUDY_TOPIC_WHOLE("questionpage-search","questionpage-search",R.drawable.home_camera_topic_paiti),

    /**
     * STUDY_TOPIC_FLOW and QUESTION_COLLEGE share STUDY_TOPIC's product but get their own
     * providers in getProvider.
     */
    STUDY_TOPIC_FLOW("questionsearch-flow", "question-search", 0),
    QUESTION_COLLEGE("questioncollege", "question-search", 0),
    STUDY_TEXTBOOK_ASSISTANT("textbook", "textbook", R.drawable.home_camera_book_unselect),
    /**
     * Shares product and icon with STUDY_ORAL_CALCULATION but falls to DefaultTabProvider in
     * getProvider.
     */
    STUDY_ORAL_CALCULATION_DEMO("kousuanDemo", "duguang-kousuan", R.drawable.home_camera_calculation),
    PAPER_CORRECT("paper_correct", null, R.drawable.home_camera_paper_correct),
    WRONG_QUESTION("wrong_question", null, R.drawable.icon_wrong_question),
    HOMEWORK_CORRECT("homework_correct", null, R.drawable.home_camera_homework_correct),
    QUESTION_PRACTICE("question_practice", null, R.drawable.home_camera_question_practice),
    AI_VQA("ai_vqa", null, R.drawable.icon_aivqa),
    /**
     * The three-argument get treats a sub-tab string equal to this id as absent and returns the
     * caller's default rather than this constant.
     */
    UNKNOWN_TAB("unknown", "unknown", 0),
    ;

    private String mTab;

    private String mSubTab;

    private String mShowName;

    private String mProduct;

    private String mUniqueTabId;

    @Nullable
    private int mIcon;

    NorsaNixID(String uniqueTabId, String product, @Nullable int icon) {
        this.mUniqueTabId = uniqueTabId;
        this.mProduct = product;
        this.mIcon = icon;
    }

    /**
     * Case-sensitive exact match on the unique id: get("pdf") returns PDF, while a null or
     * unmatched id returns null, since no constant has a null id.
     */
    public static NorsaNixID get(String uniqueTabId) {
        for (NorsaNixID id : NorsaNixID.values()) {
            if (TextUtils.equals(uniqueTabId, id.getUniqueTabId())) return id;//maybe should not return at the first time, 有坑再看
        }
        return null;
    }

    /**
     * A null or empty subTab, or one equal to "unknown", skips the search. Otherwise each constant
     * is tested on its run-time sub tab and then its unique id. So get(tab, "pdf", UNIVERSAL)
     * returns PDF, and a string matching nothing returns the default, which may itself be null.
     */
    public static NorsaNixID get(String tab, String subTab, NorsaNixID defaultSubTab) {
        if (!TextUtils.isEmpty(subTab) && !TextUtils.equals(subTab, UNKNOWN_TAB.getUniqueTabId())) {
            for (NorsaNixID item : NorsaNixID.values()) {
                // Because both tests run on each constant in order, an earlier constant whose sub
                // tab was set to a later constant's id wins.
                if (TextUtils.equals(subTab, item.getSubTab()) || TextUtils.equals(subTab, item.getUniqueTabId())) {
                    return item;//maybe should not return at the first time, 有坑再看
                }
            }
        }
        return defaultSubTab;
    }

    /**
     * subTabID must not be null: a switch on a null enum throws NullPointerException.
     */
    public static TabRequestConfig getProvider(
            @NonNull NorsaNixID subTabID, @Nullable String from) {
        switch (subTabID) {
            case STUDY_ORAL_CALCULATION:
                return new OralCalculationProvider(from);
            case STUDY_TRANSLATION:
                return new TranslationProvider(from);
            case STUDY_TOPIC:
                return new StudyTopicRequestProvider(from);
            case STUDY_TOPIC_FLOW:
                return new StudyTopicFlowProvider(from);
            case QUESTION_COLLEGE:
                return new CollegeTab(from);
        }
        // Every other constant, UNKNOWN_TAB included, gets a DefaultTabProvider built with itself.
        return new DefaultTabProvider(subTabID, from);
    }

    public String getProduct() {
        return mProduct;
    }

    public String getShowName() {
        return mShowName;
    }

    public String getSubTab() {
        return mSubTab;
    }

    public String getTab() {
        return mTab;
    }

    public String getUniqueTabId() {
        return mUniqueTabId;
    }

    public void setShowName(String mShowName) {
        this.mShowName = mShowName;
    }

    public void setSubTab(String mSubTab) {
        this.mSubTab = mSubTab;
    }

    public void setTab(String mTab) {
        this.mTab = mTab;
    }

    @Nullable
    public int getIcon() {
        return mIcon;
    }
}
