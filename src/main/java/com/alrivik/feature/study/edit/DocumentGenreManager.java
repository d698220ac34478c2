package com.alrivik.feature.study.edit;

import android.text.TextUtils;

import com.alrivik.feature.study.edit.result.PaperClassify;

import java.util.HashMap;

/**
 * The document genres of an edit session (CyleRioContext.getGenreManager), one per page
 * classification, looked up by the classification's name; an unknown classification has none.
 */
public class DocumentGenreManager {
    private final HashMap<String, DocumentGenre> genres = new HashMap<>();

    public DocumentGenreManager() {
        for (PaperClassify classify : PaperClassify.values()) {
            if (classify != PaperClassify.UNKNOWN) {
                genres.put(classify.name(), new DocumentGenre(classify.name().toLowerCase()));
            }
        }
    }

    public DocumentGenre findGenre(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return genres.get(key);
    }
}
