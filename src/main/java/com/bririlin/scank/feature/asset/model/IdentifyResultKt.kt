/*
 * Encodes a Response holding one IdentifyResult or a list of them to JSON via appJson; JvmName
 * fixes the class name Java callers see.
 */
@file:JvmName("IdentifyResultKt")

package com.bririlin.scank.feature.asset.model

import com.bririlin.scank.request.Response
import jsonutil.appJson as json
import kotlinx.serialization.encodeToString

fun identifyResultToJson(data: Response<IdentifyResult>): String =
    json().encodeToString(data)

fun listToJson(data: Response<List<IdentifyResult>>): String =
    json().encodeToString(data)
