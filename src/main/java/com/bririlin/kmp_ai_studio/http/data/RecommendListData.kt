package com.bririlin.kmp_ai_studio.http.data

/** The recommend list is the template feed page: the same body under the name its callers use. */
typealias RecommendListData = TemplateFeedData
