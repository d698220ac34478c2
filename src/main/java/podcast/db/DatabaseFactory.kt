/*
 * Builds a PodCastDatabase on the given SQLDelight driver and returns it as the Schema.
 */
package podcast.db

import app.db.Schema
import app.cash.sqldelight.db.SqlDriver as Driver
import kotlin.reflect.KClass

fun KClass<Schema>.createDatabase(driver: Driver): Schema {
    return PodCastDatabase(driver)
}
