/*
 * Builds a new SharedPrefsHistoryStore on every invoke, from two list serializers of SearchHistory
 * and the string "ai_studio_ugc_search_history".
 */
package com.bririlin.kmp_ai_studio.search.vm;

import kotlinx.serialization.builtins.BuiltinSerializersKt;

import app.search4.SearchHistory;

import common.gate.SharedPrefsHistoryStore;

import kotlin.jvm.functions.Function0;

public final class SearchHistoryStoreProvider implements Function0 {
    @Override
    public final Object invoke() {
        return new SharedPrefsHistoryStore(BuiltinSerializersKt.ListSerializer(SearchHistory.Companion.serializer()), BuiltinSerializersKt.ListSerializer(SearchHistory.Companion.serializer()), "ai_studio_ugc_search_history");
    }
}
