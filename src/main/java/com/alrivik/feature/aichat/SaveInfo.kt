/*
 * Holds a mutable id and optional cache id for a fixed path.
 */
package com.alrivik.feature.aichat

data class SaveInfo(var id: String, var cacheId: String?, val path: String)
