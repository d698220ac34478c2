package jsonutil

import app.config2.ServiceLazyHolder
import kotlinx.serialization.json.Json

/**
 * The app's shared Json for server data (the tolerant primary instance).
 */
fun appJson(): Json = ServiceLazyHolder.primaryStore
