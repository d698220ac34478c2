package com.alrivik.feature.integration.evrano.bean;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * One preset-word task for the home search bar, from the CMS resource "new_preset_word" or from the
 * activation server ("bw"): its words, or the Lottie animation it plays instead, and when it may show.
 */
public class EvraNoCmsData extends BaseCMSBizData {

    /** One word the search bar can show, with what a tap on it opens. */
    public static class Word {
        public long id;
        public String content;
        public String searchQuery;
        public String url;
        public String source;
        public String type;
    }

    public long taskId;
    public List<Word> words;
    /** Delivered by the activation server rather than the CMS. */
    public boolean isBw;
    /** "0" words only, "1" AI Lottie, "2" festival Lottie. */
    public String isPlayLottie;
    public String isAiEvraNo;
    public String isPatternStyleWord;
    public String lottieJumpUrl;
    public int lottiePlayCount;
    public String priority;
    public long startTime;
    public long endTime;
}
