/*
 * Decodes each element into a LocalBookHistoryModel. A null array gives null, and one element that
 * fails to decode fails the whole call.
 */
package com.bririlin.novelsdk.kmp.history.data

import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import jsonutil.appJson
import kotlinx.serialization.json.JsonArray

suspend fun localBookHistoryModels(array: JsonArray?): List<LocalBookHistoryModel>? {
    return array?.map {
        appJson().decodeFromJsonElement(LocalBookHistoryModel.serializer(), it)
    }
}
