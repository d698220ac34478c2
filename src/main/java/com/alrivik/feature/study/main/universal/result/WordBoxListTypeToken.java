/*
 * Subclassing TypeToken keeps the List<WordBoxRectServiceData> element type at runtime, so Gson
 * can deserialize that list type.
 */
package com.alrivik.feature.study.main.universal.result;

import com.google.gson.reflect.TypeToken;
import com.alrivik.feature.study.main.universal.result.model.WordBoxRectServiceData;

import java.util.List;

class WordBoxListTypeToken extends TypeToken<List<WordBoxRectServiceData>> {
    WordBoxListTypeToken(UniversalResultPresenter universalResultPresenter) {
    }
}
