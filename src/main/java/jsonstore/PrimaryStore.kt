package jsonstore

import app.config2.ServiceLazyHolder
import kotlinx.serialization.json.Json

/**
 * The shared Json for responses and cached data.
 */
val primaryStore: Json
    get() = ServiceLazyHolder.primaryStore
