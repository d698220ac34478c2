package jsonutil

import app.config2.ServiceLazyHolder
import kotlinx.serialization.json.Json

/**
 * The app's shared Json for server data (the tolerant primary instance).
 */
fun appJson(): Json = ServiceLazyHolder.primaryStore

/** Property form of [appJson], for callers that read it as a value. */
val appJson: Json get() = ServiceLazyHolder.primaryStore
