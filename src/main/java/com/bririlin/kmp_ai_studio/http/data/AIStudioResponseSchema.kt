package com.bririlin.kmp_ai_studio.http.data

/** The wire schema of an AI-studio response: callers decode with its serializer into [AIStudioResponse]. */
typealias AIStudioResponseSchema = AIStudioResponse
