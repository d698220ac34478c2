package com.alrivik.feature.study.main.rareword;

import java.util.List;

/**
 * The rare-word service's answer: a wrapper around the looked-up character's details (its name,
 * radical, stroke count, structure, wubi code, readings with meanings) and the photo log of the query.
 */
public class RareWordResponseParser {

    public static class RareWordDataWrapper {
        public RareWordData data;
    }

    public static class RareWordData {
        public RareWordDetailData data;
    }

    public static class RareWordDetailData {
        public String name;
        public String radical;
        public String strokeNum;
        public String structure;
        public String wubi;
        public RareWordMeanings meanings;
        public RareWordExtraData data;
    }

    public static class RareWordMeanings {
        public List<RareWordMeaningsItem> item;
    }

    public static class RareWordMeaningsItem {
        /** The reading in pinyin. */
        public String spell;
        /** URL of the reading's audio. */
        public String pronunciation;
        public String meaning;
    }

    public static class RareWordExtraData {
        public RareWordPhotoLogs photoLogs;
    }

    public static class RareWordPhotoLogs {
        public String querySource;
        public String queryFrom;
        public String resultType;
        public String source;
        public String score;
    }
}
